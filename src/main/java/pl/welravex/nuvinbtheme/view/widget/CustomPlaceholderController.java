/*
 * Attaches a click listener to the play placeholder image taken from ViewComponents. The
 * constructor stores the button and listener, then prepare binds them. A null button is skipped
 * without error.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.view.View;
import android.widget.ImageView;

import pl.welravex.nuvinbtheme.view.ViewComponents;

public class CustomPlaceholderController {
    private ImageView mPlaceholderButton;
    private View.OnClickListener mPlaceholderClickListener;

    public CustomPlaceholderController(ViewComponents viewComponents, View.OnClickListener onPlaceholderClickListener) {
        mPlaceholderButton = viewComponents.getPlaceHolderButtonPlay();
        this.mPlaceholderClickListener = onPlaceholderClickListener;
        prepare();
    }

    /**
     * Both steps attach the stored listener to the stored button, so either order leaves the same
     * listener attached.
     */
    private void prepare() {
        setPlaceHolderButtonView(mPlaceholderButton);
        setOnPlaceholderButtonClickListener(mPlaceholderClickListener);
    }

    private void setOnPlaceholderButtonClickListener(View.OnClickListener listener) {
        this.mPlaceholderClickListener = listener;
        if (mPlaceholderButton != null) {
            mPlaceholderButton.setOnClickListener(mPlaceholderClickListener);
        }
    }

    private void setPlaceHolderButtonView(ImageView view) {
        this.mPlaceholderButton = view;
        if (mPlaceholderButton != null) {
            mPlaceholderButton.setOnClickListener(mPlaceholderClickListener);
        }
    }
}
