package pl.welravex.adoceanvastlib.model.adself;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons and views of a layer; both lists start empty.
 */
public class Subviews
{
    private final List<Button> buttons = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    public List<Button> getButtons()
    {
        return buttons;
    }

    public List<View> getViews()
    {
        return views;
    }

    @Override
    public String toString()
    {
        return "Subviews{buttons=" + buttons + ", views=" + views + '}';
    }
}
