package pl.welravex.adplugin.adself.camera.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adplugin.adself.AdSelfGifDrawable;
import pl.welravex.adplugin.adself.camera.AdSelfVideoRecorder;

/**
 * The layer's backgrounds drawn over each recorded frame, where the viewer left them: screen
 * coordinates (the config's camera video size) mapped onto the video. GIF backgrounds show their
 * current frame. init and draw run on the encoder thread with its context current.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoScene {
    private final AdSelfVideoRecorder.CameraVideoCoreConfig config;
    private List<Background> backgrounds = new ArrayList<>();
    private List<AdSelfGifDrawable> animationBackgrounds = new ArrayList<>();
    private final List<Background> drawnBackgrounds = new ArrayList<>();
    private final List<Integer> textures = new ArrayList<>();
    private final List<Integer> animationTextures = new ArrayList<>();
    private TextureDrawer drawer;
    private final float[] projection = new float[16];
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];

    public VideoScene(AdSelfVideoRecorder.CameraVideoCoreConfig config) {
        this.config = config;
    }

    public void setBackgrounds(List<Background> backgrounds) {
        this.backgrounds = backgrounds != null ? backgrounds : new ArrayList<Background>();
    }

    public void setAnimationBackgrounds(List<AdSelfGifDrawable> animationBackgrounds) {
        this.animationBackgrounds = animationBackgrounds != null ? animationBackgrounds : new ArrayList<AdSelfGifDrawable>();
    }

    /**
     * Makes a texture of each background bitmap, and one for each GIF to take its frames.
     */
    public void init() {
        drawer = new TextureDrawer(false);
        Matrix.orthoM(projection, 0, 0f, config.cameraVideoSize.getWidth(), config.cameraVideoSize.getHeight(), 0f, -1f, 1f);
        for (Background background : backgrounds) {
            Bitmap bitmap = background != null && background.getImage() != null ? background.getImage().getImage() : null;
            if (bitmap != null && !bitmap.isRecycled() && background.getImage().getGif() == null) {
                int texture = drawer.createTexture();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                textures.add(texture);
                drawnBackgrounds.add(background);
            }
        }
        for (int i = 0; i < animationBackgrounds.size(); i++) {
            animationTextures.add(drawer.createTexture());
        }
    }

    public void draw() {
        if (drawer == null) {
            return;
        }
        for (int i = 0; i < drawnBackgrounds.size(); i++) {
            drawBackground(textures.get(i), drawnBackgrounds.get(i));
        }
        for (int i = 0; i < animationBackgrounds.size(); i++) {
            AdSelfGifDrawable gif = animationBackgrounds.get(i);
            Bitmap frame = gif.getCurrentFrame();
            if (frame != null && gif.getBackground() != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, animationTextures.get(i));
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
                drawBackground(animationTextures.get(i), gif.getBackground());
            }
        }
    }

    /**
     * As the layer's view shows it: base size at the user position, scaled and turned about its
     * centre.
     */
    private void drawBackground(int texture, Background background) {
        float width = background.getWidth();
        float height = background.getHeight();
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, background.getUserX() + width / 2f, background.getUserY() + height / 2f, 0f);
        Matrix.rotateM(model, 0, background.getRotation(), 0f, 0f, 1f);
        Matrix.scaleM(model, 0, background.getScale() * width, background.getScale() * height, 1f);
        Matrix.translateM(model, 0, -0.5f, -0.5f, 0f);
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        drawer.draw(texture, mvp, TextureDrawer.IDENTITY);
    }
}
