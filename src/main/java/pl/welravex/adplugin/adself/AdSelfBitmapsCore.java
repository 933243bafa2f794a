/*
 * Static bitmap helpers for the camera photo and its overlays. convertFirstPhotoCamera decodes the
 * captured bytes, mirrors the image and rotates it. addBackgroundsToBitmap then draws each overlay
 * onto a copy, each one rotated by rotateBitmap and scaled to its user size.
 */
package pl.welravex.adplugin.adself;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Background;

public class AdSelfBitmapsCore {

    public static Bitmap convertFirstPhotoCamera(byte[] data, int rotationDegrees) {

        // decodeByteArray returns null for bytes it cannot decode, and rotate would then fail on
        // the null bitmap.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        return rotate(bitmap, rotationDegrees);
    }

    private static Bitmap rotate(final Bitmap bitmap, final int rotationDegrees) {

        Matrix matrix = new Matrix();

        // The horizontal flip is applied before the rotation, so the image is mirrored in its own
        // orientation and then turned.
        matrix.preScale(-1f, 1f);
        matrix.postRotate(rotationDegrees);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap addBackgroundsToBitmap(Bitmap bitmap, List<Background> backgrounds) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        // Overlays are drawn in list order, so later ones cover earlier ones; null entries and
        // entries without a bitmap are skipped.
        for (Background background : backgrounds) {
            if(background != null && background.getImage() != null && background.getImage().getImage() !=null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(
                        rotateBitmap(background.getRotation(),
                                background.getImage().getImage().getWidth(),
                                background.getImage().getImage().getHeight(),
                                background.getImage().getImage()),
                        background.getUserWidth(),
                        background.getUserHeight(), false),
                        background.getUserRealX(), background.getUserRealY(), null);
            }
        }
        return result;
    }

    public static Bitmap rotateBitmap(float rotation, int w, int h , Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // For angles that are not multiples of 90 the result grows to the rotated bounds, and the
        // caller then scales it to the user width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }

}
