/*
 * GIF drawable decoded from bytes that also carries the Background model it was built for, so code
 * that holds only the drawable can reach that model.
 */
package pl.welravex.adplugin.adself;

import androidx.annotation.NonNull;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.welravex.adoceanvastlib.model.adself.Background;

public class AdSelfGifDrawable extends GifDrawable {

    private Background background;

    public AdSelfGifDrawable(@NonNull byte[] bytes, Background background) throws IOException {
        super(bytes);
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }
}
