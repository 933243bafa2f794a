package pl.welravex.nuviplayer.base;

import android.view.View;

public class BaseComponents {

    private View mainLayout;
    protected View view;

    // Shows or hides the main layout, if it was found
    public void setEnabled(boolean value){
        if (mainLayout != null) {
            mainLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Must run before setEnabled has any effect. If the id is not found, mainLayout stays null and
     * setEnabled does nothing.
     */
    protected void init(View view, int id){
        this.view = view;
        mainLayout = view.findViewById(id);
    }

}
