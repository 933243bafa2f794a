package pl.welravex.nuvinbtheme.view.widget.playlist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import pl.welravex.nuvinbtheme.view.widget.playlist.util.SliderViewLayoutManager;

/**
 * Horizontal list of playlist items whose current item is the one nearest its centre.
 */
public class PlaylistSliderView extends RecyclerView {

    private final SliderViewLayoutManager layoutManager;

    public PlaylistSliderView(Context context) {
        this(context, null);
    }

    public PlaylistSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public PlaylistSliderView(Context context, AttributeSet attrs, SliderViewLayoutManager.ScrollStateListener scrollStateListener) {
        super(context, attrs);
        layoutManager = new SliderViewLayoutManager(context, scrollStateListener);
        setLayoutManager(layoutManager);
    }

    /**
     * NO_POSITION (-1) while nothing is laid out.
     */
    public int getCurrentItem() {
        return layoutManager.getCurrentPosition();
    }
}
