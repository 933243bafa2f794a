// Stand-in for pl.redcdn.player.RedCdnSubtitlesLayout of the media player library (a renderer, not
// served): the view over the video where subtitles show, with the caption style and text size.
package pl.redcdn.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer.text.CaptionStyleCompat;

public class RedCdnSubtitlesLayout extends FrameLayout {
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
    private float fractionalTextSize;

    public RedCdnSubtitlesLayout(Context context) {
        super(context);
    }

    public RedCdnSubtitlesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
    }

    public void setFractionalTextSize(float fractionalTextSize) {
        this.fractionalTextSize = fractionalTextSize;
    }
}
