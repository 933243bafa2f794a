/*
 * Drives a pair of image buttons that scroll a PlaylistSliderView horizontally. A tap moves the
 * list by one item, and a long press starts a repeating runnable that scrolls a fixed pixel step
 * every few milliseconds until the finger is released or the list reaches an end. The shared flags
 * mIsLongPress and additionalScroll connect the listeners. onLongClick sets them and posts the
 * runnable, onTouch clears them on release, and changedCurrentItem reuses the last direction to
 * hide the button at the end being approached.
 */
package pl.welravex.nuvinbtheme.view.fragment.playlist;

import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.utils.ImageButtonHelper;
import pl.welravex.nuvinbtheme.view.widget.playlist.PlaylistSliderView;

public class ScrollButtonHelper implements View.OnTouchListener, View.OnLongClickListener, View.OnClickListener {
    /**
     * Delay in milliseconds before the first long-press step and between every later step.
     */
    private static final int LONG_PRESS_TIMEOUT = 50;
    /**
     * Horizontal pixels per long-press step; it is passed as dx to smoothScrollBy, negated when
     * scrolling backward.
     */
    private static final int SCROLL_STEP = 100;
    private final PlaylistSliderView playlistEpisodeList;
    private final ImageButton nextButton;
    private final ImageButton previousButton;
    private final int size;
    /**
     * Direction of the last long press: true moves toward index size, false toward 0. It starts
     * false and keeps its value after release, so changedCurrentItem still sees the last direction
     * used.
     */
    private boolean additionalScroll;
    /**
     * Set by onLongClick and cleared by onTouch on up or cancel. The runnable stops when it is
     * false, and onClick ignores taps while it is true.
     */
    private boolean mIsLongPress;
    private final Handler mHandler = new Handler();
    /**
     * Each run either stops at an end or scrolls one step and reposts itself. For example, holding
     * next at item 3 with size 5 scrolls 100 px every 50 ms until getCurrentItem() returns 5; then
     * next is hidden and nothing is reposted.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (mIsLongPress) {
                if (!additionalScroll && playlistEpisodeList.getCurrentItem() == 0) {
                    previousButton.setVisibility(View.GONE);
                } else if (additionalScroll && playlistEpisodeList.getCurrentItem() == size) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    playlistEpisodeList.smoothScrollBy(additionalScroll ? SCROLL_STEP : -SCROLL_STEP, 0);
                    // Both buttons are made visible again while scrolling, because the opposite
                    // button may have been hidden at the other end.
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(this, LONG_PRESS_TIMEOUT);
                }
            }
        }
    };

    /**
     * size is the item index at which the list counts as being at its forward end. Listeners and
     * tint are attached at once through init.
     */
    public ScrollButtonHelper(ImageButton nextButton, ImageButton previousButton, PlaylistSliderView playlistEpisodeList, int size) {
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.playlistEpisodeList = playlistEpisodeList;
        this.size = size;
        init();
    }

    /**
     * One instance serves as click, long-click and touch listener for both buttons; onClick and
     * onLongClick tell the buttons apart by view id.
     */
    private void init() {
        ImageButtonHelper.filterButton(nextButton, ImageButtonHelper.WHITE_COLOR_FILTER);
        nextButton.setOnClickListener(this);
        nextButton.setOnLongClickListener(this);
        nextButton.setOnTouchListener(this);

        ImageButtonHelper.filterButton(previousButton, ImageButtonHelper.WHITE_COLOR_FILTER);
        previousButton.setOnClickListener(this);
        previousButton.setOnLongClickListener(this);
        previousButton.setOnTouchListener(this);
    }

    private void filterButtonOnLightBlue(ImageButton button) {
        // Context.getColor exists only from API 23, so older devices read the color through
        // Resources. The same color is passed as both the multiply and the add value of the
        // LightingColorFilter.
        ImageButtonHelper.filterButton(button, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new LightingColorFilter(button.getContext().getColor(R.color.nb_skip_hover_border_color), button.getContext().getColor(R.color.nb_skip_hover_border_color)) : new LightingColorFilter(button.getContext().getResources().getColor(R.color.nb_skip_hover_border_color), button.getContext().getResources().getColor(R.color.nb_skip_hover_border_color)));
    }

    private void filterButtonOnWhite(ImageButton button) {
        ImageButtonHelper.filterButton(button, ImageButtonHelper.WHITE_COLOR_FILTER);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes the event on to the view's own handling so click and long-click detection still
        // run; returning true keeps the view from handling the event a second time.
        v.onTouchEvent(event);
        // Releasing or cancelling after a long press restores the white tint and cancels any
        // pending repeat before clearing the flag.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mIsLongPress) {
                filterButtonOnWhite((ImageButton) v);
                mHandler.removeCallbacks(longPress);
                mIsLongPress = false;
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click, so the normal click does not also fire when the
        // button is released.
        mIsLongPress = true;
        filterButtonOnLightBlue((ImageButton) v);
        // The first step is posted before the direction is chosen below. It still sees the new
        // direction because the handler runs it later on this same thread.
        mHandler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
        int id = v.getId();
        if (id == R.id.playlist_scroll_next_nb) {
            additionalScroll = true;
        } else if (id == R.id.playlist_scroll_previous_nb) {
            additionalScroll = false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tap scrolls exactly one item with smoothScrollToPosition. The guards stop next at
        // index size and previous at index 0.
        if (!mIsLongPress) {
            int id = v.getId();
            if (id == R.id.playlist_scroll_next_nb && playlistEpisodeList.getCurrentItem() != size) {
                filterButtonOnLightBlue((ImageButton) v);
                playlistEpisodeList.smoothScrollToPosition(playlistEpisodeList.getCurrentItem() + 1);
                filterButtonOnWhite((ImageButton) v);
            } else if (id == R.id.playlist_scroll_previous_nb && playlistEpisodeList.getCurrentItem() != 0) {
                filterButtonOnLightBlue((ImageButton) v);
                playlistEpisodeList.smoothScrollToPosition(playlistEpisodeList.getCurrentItem() - 1);
                filterButtonOnWhite((ImageButton) v);
            }

        }
    }

    /**
     * Called with the list's new current item, and uses the last long-press direction. With the
     * default false direction, item 0 hides previous, but reaching size falls through to the last
     * branch and shows both buttons.
     */
    public void changedCurrentItem(int currentItem) {
        if (!additionalScroll && currentItem == 0) {
            previousButton.setVisibility(View.GONE);
        } else if (additionalScroll && currentItem == size) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
    }
}
