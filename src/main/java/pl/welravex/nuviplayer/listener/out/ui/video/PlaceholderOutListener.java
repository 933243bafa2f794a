/*
 * Sets the placeholder image from a Uri, a Drawable or a boxed resource id, and toggles its
 * visibility; the Integer parameter can hold null.
 */
package pl.welravex.nuviplayer.listener.out.ui.video;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface PlaceholderOutListener {
    void setPlaceHolderUri(Uri uri);
    void setPlaceHolderDrawable(Drawable drawable);
    void setPlaceHolderImage(Integer imageId);
    void setPlaceHolderVisibility(boolean visibility);
}
