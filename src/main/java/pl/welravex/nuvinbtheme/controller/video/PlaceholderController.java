/*
 * Passes the player's placeholder requests straight to ViewComponents: visibility, and an image
 * given as a Uri, a resource id or a Drawable. No state is kept here.
 */
package pl.welravex.nuvinbtheme.controller.video;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.listener.out.ui.video.PlaceholderOutListener;

public class PlaceholderController implements PlaceholderOutListener {
    private final ViewComponents viewComponents;

    /**
     * Package-private, so only code in this package can create it.
     */
    PlaceholderController(ViewComponents viewComponents){
        this.viewComponents = viewComponents;
    }

    @Override
    public void setPlaceHolderVisibility(boolean visibility) {
        viewComponents.setPlaceHolderVisibility(visibility);
    }

    @Override
    public void setPlaceHolderUri(Uri uri) {
        viewComponents.setPlaceHolderUri(uri);
    }

    @Override
    public void setPlaceHolderImage(Integer id) {
        viewComponents.setPlaceHolderImage(id);
    }

    @Override
    public void setPlaceHolderDrawable(Drawable drawable) {
        viewComponents.setPlaceHolderDrawable(drawable);
    }

}
