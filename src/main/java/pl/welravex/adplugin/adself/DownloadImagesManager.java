/*
 * Loads every image an AdSelfModel references through Glide and stores each result back on its Img
 * model, then reports success or failure through DownloadImageInterface. downloadAllImages first
 * counts the expected images with countImgs, then starts one asynchronous load per image. Each
 * successful callback decrements the shared counter and subtracts the loaded size from a
 * free-memory estimate, and the success callback fires when the counter reaches zero. The first
 * load failure, or an estimate that falls below the threshold, clears canDownload, reports one
 * error and makes all later callbacks do nothing. Background images whose URL contains ".gif" are
 * kept as raw GIF bytes, and everything else is kept as a Bitmap.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Img;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adoceanvastlib.model.adself.View;
import pl.welravex.adplugin.adself.exceptions.MemoryException;
import pl.welravex.adplugin.adself.utils.ResourcesUsageResolver;

class DownloadImagesManager {

    /**
     * Matched anywhere in a background URL, so a URL such as one ending in .gif?v=2 also takes the
     * GIF path.
     */
    public static final String GIF = ".gif";
    private AdSelfModel adSelfModel;
    private DownloadImageInterface downloadImageInterface;
    /**
     * Number of loads still outstanding. countImgs sets it, each successful callback decrements
     * it, and success is reported when it returns to zero.
     */
    private int counter;
    private Context context;
    /**
     * Gate shared by all pending callbacks: once false, no new loads start, and results that
     * arrive later are dropped without touching the model or the listener.
     */
    private boolean canDownload = true;
    /**
     * Running estimate of free memory, seeded from ResourcesUsageResolver.checkFreeMemory and
     * reduced by the size of each loaded bitmap or GIF.
     */
    private long memory;

    public DownloadImagesManager(AdSelfModel adSelfModel, Context context) {
        this.adSelfModel = adSelfModel;
        this.context = context;
    }

    /**
     * Starts loads for backgrounds, views, buttons, boards and the timer, in that order. Results
     * arrive asynchronously, so this returns before any of them are stored.
     */
    public void downloadAllImages(DownloadImageInterface downloadImageInterface) {
        this.downloadImageInterface = downloadImageInterface;
        // Counting must finish before any load starts, because a callback that brought the counter
        // to zero early would report success with images still missing.
        countImgs();
        // With nothing to load, the listener is told at once and the memory estimate is never
        // read.
        if (counter == 0) {
            downloadImageInterface.onDownloadImages(adSelfModel);
            return;
        }
        memory = ResourcesUsageResolver.checkFreeMemory();
        if (adSelfModel != null && adSelfModel.getLayers() != null) {
            List<Layer> layers = adSelfModel.getLayers().getLayers();
            for (int i = 0; i < layers.size(); i++) {
                Layer layerModel = layers.get(i);
                for (Background background : layerModel.getBackgrounds()) {
                    if (background != null && background.getImage() != null) {
                        String imgUrl = background.getImage().getImgUrl();
                        if (imgUrl.contains(GIF)) {
                            downloadGif(imgUrl, background.getImage());
                        } else {
                            downloadImage(imgUrl, background.getImage());
                        }

                    }
                }
                for (View view : layerModel.getSubviews().getViews()) {
                    if (view.getImage() != null) {
                        downloadImage(view.getImage().getImgUrl(), view.getImage());
                    }
                }
                for (Button button : layerModel.getSubviews().getButtons()) {
                    // Only a shutter AnimatingButton has a second, on-click image, so one such
                    // button starts two loads where any other button starts one, matching
                    // countImgs.
                    if (button instanceof AnimatingButton && "shutter".equals(button.getAction())) {
                        AnimatingButton videoAnimatingButton = (AnimatingButton) button;
                        downloadImage(videoAnimatingButton.getOnClickImg().getImgUrl(), videoAnimatingButton.getOnClickImg());
                        downloadImage(videoAnimatingButton.getImage().getImgUrl(), videoAnimatingButton.getImage());
                    } else {
                        downloadImage(button.getImage().getImgUrl(), button.getImage());
                    }
                }
            }
        }

        for (Board board : adSelfModel.getBoards()) {
            downloadImage(board.getImg().getImgUrl(), board.getImg());
        }

        Timer timer = adSelfModel.getTimer();
        if (timer != null) {
            downloadImage(timer.getImgPlay().getImgUrl(), timer.getImgPlay());
            downloadImage(timer.getImgPause().getImgUrl(), timer.getImgPause());
        }
    }

    /**
     * Walks the same model parts as downloadAllImages and adds one per image that is present, so
     * every started load is matched by one count. Example: a layer with one background, two views
     * and one shutter AnimatingButton with both images, plus a timer with play and pause images,
     * gives 1 + 2 + 2 + 2 = 7.
     */
    private void countImgs() {
        if (adSelfModel != null && adSelfModel.getLayers() != null) {
            List<Layer> layers = adSelfModel.getLayers().getLayers();
            for (int i = 0; i < layers.size(); i++) {
                Layer layerModel = layers.get(i);
                for (Background background : layerModel.getBackgrounds()) {
                    if (background != null && background.getImage() != null) {
                        counter++;
                    }
                }
                for (View view : layerModel.getSubviews().getViews()) {
                    if (view.getImage() != null) {
                        counter++;
                    }
                }
                for (Button button : layerModel.getSubviews().getButtons()) {
                    if (button instanceof AnimatingButton && "shutter".equals(button.getAction())) {
                        AnimatingButton videoAnimatingButton = (AnimatingButton) button;
                        if (videoAnimatingButton.getOnClickImg() != null) {
                            counter++;
                        }
                        if (videoAnimatingButton.getImage() != null) {
                            counter++;
                        }
                    } else {
                        if (button.getImage() != null) {
                            counter++;
                        }
                    }
                }
            }
        }

        for (Board board : adSelfModel.getBoards()) {
            if (board.getImg() != null) {
                counter++;
            }
        }

        Timer timer = adSelfModel.getTimer();
        if (timer != null) {
            if (timer.getImgPlay() != null) {
                counter++;
            }
            if (timer.getImgPause() != null) {
                counter++;
            }
        }
    }

    /**
     * Loads a URL as a Bitmap into the Img model. The anonymous target is held by Glide, and its
     * callbacks are the only way results reach the model and the listener.
     */
    private void downloadImage(final String img, final Img imageModel) {
        if (!canDownload) return;
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (canDownload) {
                    counter--;
                    imageModel.setImage(bitmap);
                    int size = ResourcesUsageResolver.sizeOf(bitmap);
                    memory = memory - size;
                    // Memory is checked after the bitmap is already stored, so the image that
                    // crosses the threshold is still kept on the model.
                    checkMinMemory();
                    // canDownload is read again because checkMinMemory may have just cleared it;
                    // in that case the error has already been reported and success must not
                    // follow.
                    if (counter == 0 && canDownload && downloadImageInterface != null) {
                        downloadImageInterface.onDownloadImages(adSelfModel);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (canDownload) {
                    // Cleared before notifying, so later failures or successes from other pending
                    // loads stay silent and the listener hears only one error.
                    canDownload = false;
                    if (downloadImageInterface != null) {
                        downloadImageInterface.onDownloadImagesError(new IOException());
                    }
                }
            }
        };
        Glide.with(context).asBitmap().load(img).into(simpleTarget);
    }

    private void downloadGif(final String gifUrl, final Img imageModel) {
        if (!canDownload) return;
        SimpleTarget<GifDrawable> simpleTarget = new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                if (canDownload) {
                    counter--;
                    // The decoded GIF's source buffer is copied into a byte array, which is what
                    // the model stores and what the pager adapter later turns back into a
                    // drawable.
                    ByteBuffer gifBuffer = resource.getBuffer();
                    BytesResource resources = new BytesResource(ByteBufferUtil.toBytes(gifBuffer));
                    byte[] gif = resources.get();
                    // A GIF of 500000 bytes lowers the estimate by 500000.
                    memory = memory - gif.length;
                    checkMinMemory();
                    imageModel.setGif(gif);
                    if (counter == 0 && canDownload && downloadImageInterface != null) {
                        downloadImageInterface.onDownloadImages(adSelfModel);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (canDownload) {
                    canDownload = false;
                    if (downloadImageInterface != null) {
                        downloadImageInterface.onDownloadImagesError(new IOException());
                    }
                }
            }
        };
        Glide.with(context).asGif().load(gifUrl).into(simpleTarget);
    }

    /**
     * Lets the owner stop the process from outside: false blocks new loads and silences callbacks
     * still in flight.
     */
    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public interface DownloadImageInterface {
        void onDownloadImages(AdSelfModel adSelfModel);

        void onDownloadImagesError(Exception e);
    }

    private void checkMinMemory() {
        // Once the estimate drops below 60000000, loading stops and a MemoryException is reported
        // in place of the success callback.
        if (memory < 60000000L) {
            canDownload = false;
            downloadImageInterface.onDownloadImagesError(new MemoryException());
        }
    }
}
