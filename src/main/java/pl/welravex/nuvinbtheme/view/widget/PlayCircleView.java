/*
 * Draws a full shadow ring and, over it, an arc whose sweep is the angle field, starting at
 * startAngle. The stroke width, angles, a fallback color resource and an optional pair of gradient
 * colors come from XML attributes, and applyTheme can replace the gradient colors. The paints and
 * rectangles are built once, on the first layout, from the view size at that moment, so later
 * changes to size, stroke width or colors do not rebuild them.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.Util;

public class PlayCircleView extends View {

    private int strokeWidth;
    private int startAngle;
    private int endAngle;
    /**
     * The sweep in degrees passed to drawArc, measured from startAngle; it starts at 0, so only
     * the shadow ring shows until setAngle is called.
     */
    private float angle;
    /**
     * -1 marks a missing resource id, matching the default passed to getResourceId.
     */
    private int strokeEndGradientColorId = -1;
    private int strokeBeginGradientColorId = -1;
    private Integer strokeBeginGradientColor;
    private Integer strokeEndGradientColor;
    /**
     * Set on the first onLayout so that the shapes are built only once.
     */
    private boolean isShapeInit = false;
    private Paint paint;
    private RectF rectF;
    private Paint paintShadow;
    private RectF rectFShadow;
    private int colorRef = -1;

    public PlayCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.PlayCircleView, 0, 0);
            this.endAngle = ta.getInteger(R.styleable.PlayCircleView_endAngle, 0);
            this.startAngle = ta.getInteger(R.styleable.PlayCircleView_startAngle, 0);
            // Defaults to 2 dp converted to pixels when the attribute is absent.
            this.strokeWidth = ta.getDimensionPixelSize(R.styleable.PlayCircleView_strokeWidth,
                    (int) Util.dpToPx(getContext(), 2));
            this.colorRef = ta.getResourceId(R.styleable.PlayCircleView_strokeColorName, -1);

            this.strokeBeginGradientColorId =
                    ta.getResourceId(R.styleable.PlayCircleView_strokeBeginGradientColor, -1);
            this.strokeEndGradientColorId =
                    ta.getResourceId(R.styleable.PlayCircleView_strokeEndGradientColor, -1);

            // Both gradient resources are required; if either is missing, neither color is
            // resolved and the stroke uses the solid color.
            if (strokeBeginGradientColorId != -1 && strokeEndGradientColorId != -1) {
                strokeBeginGradientColor = ContextCompat.getColor(getContext(),
                        strokeBeginGradientColorId);
                strokeEndGradientColor = ContextCompat.getColor(getContext(),
                        strokeEndGradientColorId);
            }
        }
    }

    /**
     * Only stores the colors; they reach the paint only if this runs before the first layout,
     * because intiShape creates the shader just once.
     */
    public void applyTheme(ThemeTypeColor theme) {
        strokeBeginGradientColor = theme.getColorSeekbarStart();
        strokeEndGradientColor = theme.getColorSeekbarEnd();
    }

    private void intiShape() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Without strokeColorName the solid color is red; when both gradient colors exist, the
        // shader covers it.
        if (colorRef == -1) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(getResources().getColor(colorRef));
        }
        if (strokeBeginGradientColor != null && strokeEndGradientColor != null) {
            // The sweep gradient is centered on the view, so the color runs around the circle from
            // the begin color to the end color, starting at 0 degrees (3 o'clock).
            SweepGradient shader = new SweepGradient(getWidth()/2, getHeight()/2, strokeBeginGradientColor, strokeEndGradientColor);
            paint.setShader(shader);
        }
        // Insetting by strokeWidth on every side keeps the centered stroke inside the view; for
        // example, a 100 px view with a 4 px stroke gives a rect from 4 to 96, and the stroke
        // reaches out to 2 px.
        rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
    }


    private void initShapeShadowCircle(){
        paintShadow = new Paint();
        paintShadow.setAntiAlias(true);
        paintShadow.setStyle(Paint.Style.STROKE);
        paintShadow.setStrokeWidth(strokeWidth);
        paintShadow.setColor(getContext().getResources().getColor(R.color.nb_colorShadow));
        rectFShadow = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isShapeInit) {
            isShapeInit = true;
            intiShape();
            initShapeShadowCircle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full 360-degree shadow ring is drawn first so the arc paints over it.
        canvas.drawArc(rectFShadow, 0, 360, false, paintShadow);
        canvas.drawArc(rectF, (float) startAngle, angle, false, paint);
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /**
     * Takes effect only if called before the first layout, since both paints and rectangles copy
     * the width once.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getEndAngle() {
        return endAngle;
    }

    public float getAngle() {
        return angle;
    }

}
