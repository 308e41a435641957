/*
 * Draws three dots in a row that lift and settle one after another, and grow more opaque, as a
 * single progress value moves. setCurrentProgress can be called directly or by an animator through
 * DOTS_PROGRESS. It recomputes each dot's vertical offset and paint alpha, then requests a redraw,
 * and onDraw reads those fields. onSizeChanged sets the anchor point, so drawing relies on a size
 * having been assigned. Sizes are given in dp in an initializer and converted to pixels for the
 * current display.
 */
package uk.co.beldanor.lib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.utils.UiUtils;

public class DotsView extends View {

    /**
     * Exposes progress as an animatable Float property, so an ObjectAnimator can drive the dots
     * through setCurrentProgress.
     */
    public static final Property<DotsView, Float> DOTS_PROGRESS = new Property<DotsView, Float>(Float.class, "dotsProgress") {
        @Override
        public Float get(DotsView object) {
            return object.getCurrentProgress();
        }

        @Override
        public void set(DotsView object, Float value) {
            object.setCurrentProgress(value);
        }
    };

    /**
     * This is not final because init replaces it with the resource colour, and since it is static,
     * every instance shares the new value.
     */
    private static int COLOR_1 = 0xFFFFFFFF;
    private static final int COLOR_2 = 0xFFFF9800;
    private static final int COLOR_3 = 0xFFFF5722;
    private static final int COLOR_4 = 0xFFF44336;
    private static final int DOTS_COUNT = 3;
    private static final int OUTER_DOTS_POSITION_ANGLE = 360/DOTS_COUNT;

    private final Paint[] circlePaints = new Paint[4];

    private int centerX;
    private int centerY;


    private float maxInnerDotsRadius;
    private float maxDotSize;

    /**
     * These are vertical offsets of the first, second and third dot. They are stored negated, so a
     * positive mapped value lifts a dot, because canvas y grows downward.
     */
    private float currentY = 0;
    private float currentY2 =  0;
    private float currentY3 = 0;

    /**
     * These are the source and target ranges handed to each mapping call; the initializer replaces
     * toHigh with 1.63dp in pixels.
     */
    private float fromLow = 0;
    private float fromHigh = 0.10f;
    private float toLow = 0;
    private float toHigh = 6.5f;

    private float currentProgress = 0;

    /**
     * The initializer below replaces these starting values with dp sizes converted to pixels.
     */
    private float currentRadius1 = 0f;
    private float currentDotSize1 = 0f;
    private float currentDotSize2 = 11;
    private float currentRadius2 = 0.4f;

    {
        // Instance initializers run after the View superclass constructor, so getResources works
        // here, and they run before each constructor calls init. On a 2x density screen a 2.75dp
        // dot radius becomes 5.5 pixels and the 8.75dp spacing becomes 17.5 pixels.
        currentDotSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.75f, getResources().getDisplayMetrics());
        currentRadius2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
        currentRadius1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        currentDotSize1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.75f, getResources().getDisplayMetrics());
        fromLow = 0;
        fromHigh = 0.10f;
        toLow = 0;
        toHigh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.63f, getResources().getDisplayMetrics());
    }


    public DotsView(Context context) {
        super(context);
        init();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DotsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {

        COLOR_1 = getContext().getResources().getColor(R.color.fontcolor);

        // Every paint starts fully transparent, so nothing shows until setCurrentProgress sets the
        // alpha.
        for (int i = 0; i < circlePaints.length; i++) {
            circlePaints[i] = new Paint();
            circlePaints[i].setStyle(Paint.Style.FILL);
            circlePaints[i].setColor(COLOR_1);
            circlePaints[i].setAlpha(0);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is the anchor of the first dot, a quarter of the width across and a fifth of the
        // height up from the bottom; a 200 by 100 view gives (50, 80).
        centerX = w / 4;
        centerY = h - (h / 5);
        maxDotSize = currentDotSize2;
        maxInnerDotsRadius = currentRadius2;
    }


    @Override
    protected void onDraw(Canvas canvas) {


        drawInnerDotsFrame(canvas);

    }



    private void drawInnerDotsFrame(Canvas canvas) {
        for (int i = 0; i < DOTS_COUNT; i++) {
            float pY = i == 0 ? currentY : (i == 1 ? currentY2 : currentY3);
			
            // The cosine and sine terms are scaled by currentRadius2, only 0.1dp, so they move a
            // dot by at most that much. The spacing comes from i * currentDotSize1, and the int
            // casts truncate to whole pixels.
            int cX = (int) (centerX + (currentRadius2 * Math.cos(((i * OUTER_DOTS_POSITION_ANGLE)-10) * Math.PI / currentRadius1)) + i * currentDotSize1);
            int cY = (int) (centerY + (currentRadius2 * Math.sin(((i * OUTER_DOTS_POSITION_ANGLE)-10) * Math.PI / currentRadius1)) + pY);


            float cS = currentDotSize2;

            // Dots 0, 1 and 2 are drawn with paints 1, 2 and 3.
            canvas.drawCircle(cX, cY, cS, circlePaints[(i+1) % circlePaints.length]);
        }
    }



    /**
     * Positions and alphas are updated before the redraw request, and postInvalidate lets this be
     * called from an animator or another thread.
     */
    public void setCurrentProgress(float progress) {
        this.currentProgress = progress;
        updateInnerDotsPosition();
        updateDotsAlpha();
        postInvalidate();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }



    private void updateInnerDotsPosition() {

        // Progress is split into bands 0.16 wide. Each dot's mapping input climbs with progress
        // and falls again on later bands, so the lift passes from the first dot to the third;
        // outside its bands a dot is held at 0. At progress 0.4 the third dot maps 0.08, and the
        // second and first each map 0.24. Inputs above fromHigh (0.10) are still passed to the
        // mapping call.
        if (currentProgress <= 0.16f) {
            currentY = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress, fromLow, fromHigh, toLow, toHigh);
            currentY2 = 0;
            currentY3 = 0;
        } else if (currentProgress <= 0.16f * 2f) {
            currentY = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress, fromLow, fromHigh, toLow, toHigh);
			currentY2 = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress - 0.16, fromLow, fromHigh, toLow, toHigh);
            currentY3 = 0;

        } else if (currentProgress <= 0.16f * 3) {
            currentY3 = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress - 0.32, fromLow, fromHigh, toLow, toHigh);
            currentY2 = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress - 0.16, fromLow, fromHigh, toLow, toHigh);
            currentY = (float) -UiUtils.mapValueFromRangeToRange(
                    0.16f * 4 - currentProgress, fromLow, fromHigh, toLow, toHigh);

        } else if (currentProgress <= 0.16f * 4) {
            currentY3 = (float) -UiUtils.mapValueFromRangeToRange(
                    currentProgress - 0.32, fromLow, fromHigh, toLow, toHigh);
            currentY2 = (float) -UiUtils.mapValueFromRangeToRange(
                    0.8 - currentProgress, fromLow, fromHigh, toLow, toHigh);
            currentY = (float) -UiUtils.mapValueFromRangeToRange(
                    0.16f * 4 - currentProgress, fromLow, fromHigh, toLow, toHigh);
        } else if (currentProgress <= 0.8f) {
            currentY = 0;
            currentY3 = (float) -UiUtils.mapValueFromRangeToRange(
                    1 - currentProgress, fromLow, fromHigh, toLow, toHigh);
            currentY2 = (float) -UiUtils.mapValueFromRangeToRange(
                    0.8 - currentProgress, fromLow, fromHigh, toLow, toHigh);
        } else {
            currentY = 0;
            currentY2 = 0;
            currentY3 = (float) -UiUtils.mapValueFromRangeToRange(
                    1 - currentProgress, fromLow, fromHigh, toLow, toHigh);
        }

    }




    private void updateDotsAlpha() {
        // Each alpha goes through UiUtils.clamp and a mapping onto 130 to 255, with lower progress
        // ends of 0, 0.32 and 0.48, so later dots start brightening later. Paints 0 and 1 share
        // the first value.
        float p1 = (float) UiUtils.clamp(currentProgress, 0, 1);
        float p2 = (float) UiUtils.clamp(currentProgress, 0.16f * 2, 1);
        float p3 = (float) UiUtils.clamp(currentProgress, 0.16f * 3, 1);
        int a1 = (int) UiUtils.mapValueFromRangeToRange(p1, 0, 1, 130, 255);
        int a2 = (int) UiUtils.mapValueFromRangeToRange(p2, 0.16f * 2, 1, 130, 255);
        int a3 = (int) UiUtils.mapValueFromRangeToRange(p3, 0.16f * 3, 1, 130, 255);
        circlePaints[0].setAlpha(a1);
        circlePaints[1].setAlpha(a1);
        circlePaints[2].setAlpha(a2);
        circlePaints[3].setAlpha(a3);
    }

}
