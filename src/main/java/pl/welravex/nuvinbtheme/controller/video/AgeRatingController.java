/*
 * Applies an age rating from the player to the theme's rating view. It first sets the image size
 * for normal and VR modes, then picks one image source, and it passes visibility changes straight
 * to ViewComponents.
 */
package pl.welravex.nuvinbtheme.controller.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.listener.out.ui.video.AgeRatingOutListener;
import pl.welravex.nuviplayer.types.RatingRange;

class AgeRatingController implements AgeRatingOutListener {
    private final ViewComponents viewComponents;

    AgeRatingController(ViewComponents viewComponents) {
        this.viewComponents = viewComponents;
    }
    @Override
    public void setAgeRating(RatingRange ageRating) {
        viewComponents.setRatingImageSize(ageRating.getWidth(), ageRating.getHeight(),ageRating.getVrWidth(), ageRating.getVrHeight());
        // Source priority is a resource id that is neither null nor -1, then a ready Drawable,
        // then a URL loaded by Glide. With none of them the size still changes and the previous
        // image stays.
        if(ageRating.getImageResourceId() != null && ageRating.getImageResourceId() != -1){
            viewComponents.setRatingDrawableId(ageRating.getImageResourceId());
        }else if(ageRating.getDrawable() != null){
            viewComponents.setRatingImage(ageRating.getDrawable());
        }else if(ageRating.getImageUrl() != null){
            // Glide is bound to the application context, so the load is not tied to an activity.
            // The image is set later, when the bitmap is ready, and a failed load sets nothing.
            Glide.with(NuviApp.getAppContext())
                    .asBitmap()
                    .load(ageRating.getImageUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable d = new BitmapDrawable(NuviApp.getAppContext().getResources(), resource);
                            viewComponents.setRatingImage(d);
                        }
                    });
        }
    }

    @Override
    public void setAgeRatingVisibility(boolean visibility) {
    viewComponents.setRatingVisibility(visibility);
    }
}
