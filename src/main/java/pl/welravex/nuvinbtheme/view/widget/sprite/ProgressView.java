package pl.welravex.nuvinbtheme.view.widget.sprite;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.widget.CustomSeekBar;

/**
 * While the seek bar is dragged without sprites, shows above its thumb the time of the dragged
 * position, in a text view added to the root view, a ViewGroup.
 */
public class ProgressView {

    private final CustomSeekBar seekBar;
    private View rootView;
    private TextView textView;
    private long position;

    public ProgressView(CustomSeekBar seekBar, View rootView) {
        this.seekBar = seekBar;
        setRootView(rootView);
    }

    public void setRootView(View rootView) {
        if (this.rootView == rootView) {
            return;
        }
        if (textView != null && textView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        this.rootView = rootView;
        textView = null;
        if (rootView instanceof ViewGroup) {
            textView = new TextView(rootView.getContext());
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0x99000000);
            textView.setPadding(8, 4, 8, 4);
            textView.setVisibility(View.GONE);
            ((ViewGroup) rootView).addView(textView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void updateProgress(long positionMs) {
        this.position = positionMs;
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            showProgressTime();
        }
    }

    public void showShowProgress(boolean show) {
        if (textView != null && (textView.getVisibility() == View.VISIBLE) != show) {
            textView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showProgressTime() {
        if (textView == null) {
            return;
        }
        String text = Util.formatTime((int) position, position >= 3600000);
        if (!text.contentEquals(textView.getText())) {
            textView.setText(text);
        }
        ThumbnailView.place(textView, seekBar, rootView, true);
        showShowProgress(true);
    }
}
