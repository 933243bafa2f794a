/*
 * Scales an ad model's geometry and frame images to a phone screen, and derives preview and photo
 * bitmap sizes from the same kind of factor. scaleAdSelfModel must run first: it stores the ad's
 * base size in adSelfSize, which scalDown, findBestNumberToScale, getpreViewSize and
 * rescalBitmapToPhoto all read. The factor is the target-to-ad ratio of one axis, picked by
 * whether the photo covers the ad on both axes. Static helpers resize bitmaps by a ratio and
 * choose a camera size whose aspect ratio matches a target.
 */
package pl.welravex.adplugin.adself.scale;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.BaseModel;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Subviews;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adoceanvastlib.model.adself.View;

public class AdSelfScaleCore {

    /**
     * Camera photo size; scalDown compares it with the ad's base size to choose which axis ratio
     * findBestNumberToScale returns.
     */
    private Size photoSize;
    private Size phoneSize;
    /**
     * Ad base size, set in scaleAdSelfModel and null before that call, so scalDown and every
     * method reaching it need that call to have run.
     */
    private Size adSelfSize;

    public AdSelfScaleCore(Size photoSize, Size phoneSize) {
        this.photoSize = photoSize;
        this.phoneSize = phoneSize;
    }

    /**
     * Requires scaleAdSelfModel to have run first: the scale factor goes through scalDown(), which
     * reads adSelfSize. The size scaled against is the phoneSize field, not the phoneSize
     * parameter.
     */
    public Size getpreViewSize(Size photoSize, Size phoneSize) {
        float scalRatio = findBestNumberToScale(this.phoneSize, photoSize);
        // Passes the scaled height first and then the width, the same argument order used for
        // adSelfSize and in getBestSizeForPhoto.
        return new Size((int) (photoSize.getHeight() * scalRatio),
                (int) (photoSize.getWidth() * scalRatio));
    }

    /**
     * Mutates the given model in place and returns that same instance after scaling it by the
     * phone-to-ad factor.
     */
    public AdSelfModel scaleAdSelfModel(AdSelfModel model) {
        // Each ratio is the larger side over the smaller, so it is at least 1 for positive sizes.
        float ration1 = getRatio(phoneSize.getWidth(), phoneSize.getHeight());
        getRatio(photoSize.getWidth(), photoSize.getHeight());
        float ration3 = getRatio(model.getBaseHeight(), model.getBaseWidth());
        // Must be set before findBestNumberToScale below, whose scalDown check reads it.
        adSelfSize = new Size(model.getBaseHeight(), model.getBaseWidth());
        isRatioSimilar(ration1, ration3);
        float scale = findBestNumberToScale(this.phoneSize, adSelfSize);
        model = rescaleModel(model, scale);
        return model;

    }

    /**
     * Multiplies all geometry by scale when the phone is at least the ad's base size on both axes.
     * Otherwise only button and view geometry is multiplied by scale. Fractions are truncated by the
     * int casts.
     */
    private AdSelfModel rescaleModel(AdSelfModel model, float scale) {
        // This test uses the phone size, while the factor's choice of axis inside
        // findBestNumberToScale uses the photo size, so the two decisions can differ.
        if (phoneSize.getHeight() >= adSelfSize.getHeight() && phoneSize.getWidth() >= adSelfSize.getWidth()) {
            if (model != null && model.getLayers() != null) {
                model.setBaseHeight((int) (model.getBaseHeight() * scale));
                model.setBaseWidth((int) (model.getBaseWidth() * scale));

                if (model.getTimer() != null) {
                    Timer timer = model.getTimer();
                    if (timer.getImgPlay() != null) {
                        // The play and pause images are vertical strips of square frames; the
                        // frames keep the strip's pixel width and are not multiplied by scale.
                        List<BitmapDrawable> img = splitImageIntoFrames(timer.getImgPlay().getImage());
                        timer.setImgPlayList(img);
                    }
                    if (timer.getImgPause() != null) {
                        List<BitmapDrawable> img = splitImageIntoFrames(timer.getImgPause().getImage());
                        timer.setImgPauseList(img);
                    }
                    timer.setWidth((int) (timer.getWidth() * scale));
                    timer.setHeight((int) (timer.getHeight() * scale));
                    timer.setX((int) (timer.getX() * scale));
                    timer.setY((int) (timer.getY() * scale));
                }

                // Boards get the same truncated position and size scaling as the timer.
                scaleBoards(model.getBoards(), scale);

                for (Layer l : model.getLayers().getLayers()) {
                    Subviews s = l.getSubviews();

                    if (s.getButtons() != null) {
                        for (Button but : s.getButtons()) {
                            but.setHeight((int) (but.getHeight() * scale));
                            but.setWidth((int) (but.getWidth() * scale));
                            but.setY((int) (but.getY() * scale));
                            but.setX((int) (but.getX() * scale));
                            if (but instanceof AnimatingButton) {
                                AnimatingButton aBut = (AnimatingButton) but;
                                if (aBut != null) {
                                    // Only the click image is split into frames, and its frames
                                    // are not resized by scale.
                                    List<BitmapDrawable> img = splitImageIntoFrames(aBut.getOnClickImg().getImage());
                                    aBut.setImageOnClickList(img);
                                }
                            }
                        }
                    }

                    if (s.getViews() != null) {
                        for (View view : s.getViews()) {
                            view.setHeight((int) (view.getHeight() * scale));
                            view.setWidth((int) (view.getWidth() * scale));
                            view.setY((int) (view.getY() * scale));
                            view.setX((int) (view.getX() * scale));
                        }
                    }

                    List<Background> backgroundList = l.getBackgrounds();

                    for (Background backg : backgroundList) {
                        if (backg != null) {
                            // Computed once and written to both the displayed and the user fields
                            // below, so all of them hold the same scaled values.
                            int width = (int) (backg.getWidth() * scale);
                            int height = (int) (backg.getHeight() * scale);
                            int x = (int) (backg.getX() * scale);
                            int y = (int) (backg.getY() * scale);
                            if (backg.getImage() != null && backg.getImage().getImage() != null) {
                                Bitmap backgImage = backg.getImage().getImage();
                                // A mutable copy is made first; createScaledBitmap then builds a
                                // new bitmap at the truncated size with filtering off, and that
                                // bitmap replaces the model's image.
                                Bitmap newBackgImage = backgImage.copy(backgImage.getConfig(), true);
                                backg.getImage().setImage(Bitmap.createScaledBitmap(newBackgImage, width, height, false));
                            }
                            backg.setHeight(height);
                            backg.setUserHeight(height);
                            backg.setWidth(width);
                            backg.setUserWidth(width);
                            backg.setX(x);
                            backg.setUserX(x);
                            backg.setUserRealX(x);
                            backg.setY(y);
                            backg.setUserY(y);
                            backg.setUserRealY(y);
                        }
                    }

                }
            }

        } else {
            // In this branch no frame lists are built and the base size, timer, boards and
            // backgrounds keep their unscaled values.
            if (model != null && model.getLayers() != null) {
                for (Layer l : model.getLayers().getLayers()) {
                    Subviews s = l.getSubviews();

                    if (s.getButtons() != null) {
                        for (Button but : s.getButtons()) {
                            but.setHeight((int) (but.getHeight() * scale));
                            but.setWidth((int) (but.getWidth() * scale));
                            but.setY((int) (but.getY() * scale));
                            but.setX((int) (but.getX() * scale));
                        }
                    }
                    if (s.getViews() != null) {
                        for (View view : s.getViews()) {
                            view.setHeight((int) (view.getHeight() * scale));
                            view.setWidth((int) (view.getWidth() * scale));
                            view.setY((int) (view.getY() * scale));
                            view.setX((int) (view.getX() * scale));
                        }
                    }
                }
            }
        }

        return model;
    }

    /**
     * Each value is truncated after multiplying, e.g. a width of 101 at scale 1.5 becomes 151.
     */
    private void scaleBoards(List<Board> boards, float scale) {
        for (BaseModel board : boards) {
            board.setHeight((int) (board.getHeight() * scale));
            board.setWidth((int) (board.getWidth() * scale));
            board.setX((int) (board.getX() * scale));
            board.setY((int) (board.getY() * scale));
        }
    }

    /**
     * Cuts a vertical strip into square frames whose side is the bitmap width; the count is height
     * divided by width rounded down, so a 100 by 350 strip gives three frames at y 0, 100 and 200
     * and its last 50 rows are dropped. A null bitmap or zero height gives an empty list.
     */
    @NonNull
    private List<BitmapDrawable> splitImageIntoFrames(Bitmap bitmap) {
        List<BitmapDrawable> imgList = new LinkedList<>();
        if (bitmap != null) {
            // frames are square and stacked vertically
            int frames = bitmap.getHeight() > 0 ? bitmap.getHeight() / bitmap.getWidth() : 0;
            for (int i = 0; i < frames; i++) {
                int y = i > 0 ? bitmap.getWidth() * i : 0;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), bitmap.getWidth()));
                imgList.add(bitmapDrawable);
            }
        }
        return imgList;

    }

    /**
     * Divides both sides by ratio, so a ratio below 1 enlarges, e.g. 200 pixels wide at 0.5
     * becomes 400.
     */
    public static Bitmap scalBitmaUp(Bitmap bitmap, float ratio) {
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio), (int) (bitmap.getHeight() / ratio), false);

        return bitmap;
    }

    /**
     * Multiplies both sides by ratio, the inverse of scalBitmaUp, truncating fractions.
     */
    public static Bitmap scalBitmaDown(Bitmap bitmap, float ratio) {
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), false);

        return bitmap;
    }

    /**
     * True when the photo is at least the ad's base size on both axes, including equal sizes.
     */
    public boolean scalDown() {
        if (photoSize.getHeight() >= adSelfSize.getHeight() && photoSize.getWidth() >= adSelfSize.getWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the last camera size whose aspect ratio exactly equals the target's, or null when
     * none does; with float equality, 1920 by 1080 and 1280 by 720 both give 16/9 and match, while
     * near ratios do not.
     */
    public static Size getBestSizeForPhoto(List<Camera.Size> sizes, Size addjustSize) {
        float ratio1 = getRatio(addjustSize.getWidth(), addjustSize.getHeight());
        Size picSize = null;
        for (Camera.Size size : sizes) {
            if (ratio1 == getRatio(size.width, size.height)) {
                picSize = new Size(size.height, size.width);
            }
        }

        return picSize;
    }

    /**
     * Scales by the photo-to-ad factor, whether or not the photo fits the ad.
     */
    public Bitmap rescalBitmapToPhoto(Bitmap bitmap) {
        // Passes photoSize where the other callers pass the phone size, so the factor maps the
        // ad's base size onto the photo.
        float scale = findBestNumberToScale(this.photoSize, adSelfSize);
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
    }

    /**
     * Divides target by ad on each axis; when scalDown is true the smaller ratio is returned,
     * otherwise the larger. E.g. a target 1920 high and 1080 wide against an ad 1000 by 500 gives
     * 1.92 and 2.16, so 1.92 if the photo covers the ad, else 2.16.
     */
    private float findBestNumberToScale(Size phoneSize, Size adSelfSize) {
        float ration1 = (float) phoneSize.getHeight() / adSelfSize.getHeight();
        float ration2 = (float) phoneSize.getWidth() / adSelfSize.getWidth();

        if (scalDown()) {
            if (ration1 > ration2) {
                return ration2;
            } else {
                return ration1;
            }
        } else {
            if (ration1 < ration2) {
                return ration2;
            } else {
                return ration1;
            }
        }
    }

    /**
     * Argument order does not matter: 1080 and 1920 give 1.7777778 either way.
     */
    public static float getRatio(float height, float width) {
        return height > width ? height / width : width / height;
    }

    /**
     * True only when the first ratio is an exact float multiple of the second, e.g. 2.0 and 1.0,
     * but not 1.78 and 1.77.
     */
    private boolean isRatioSimilar(float ration1, float ration2) {
        return ration1 % ration2 == 0;
    }


}
