package uk.co.beldanor.lib.view.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with text in its middle. setProgress fills the ring clockwise from the top by the given
 * number of degrees (360 is the full ring); incrementProgress instead turns a segment of
 * barLength pixels around the ring by one degree per call, for as long as something is loading.
 */
public class ProgressWheel extends View {

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    private int mRimWidth;
    private int mBarWidth;
    private int mBarLength;
    private int mProgress = 0;
    private boolean mSpinning = false;
    private String mText = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRimWidth = Math.round(density);
        mBarWidth = Math.round(2 * density);
        mBarLength = Math.round(60 * density);

        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.LTGRAY);
        mRimPaint.setStrokeWidth(mRimWidth);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.BLACK);
        mBarPaint.setStrokeWidth(mBarWidth);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        mTextPaint.setTextSize(textSizePx);
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setRimWidth(int rimWidthPx) {
        mRimWidth = rimWidthPx;
        mRimPaint.setStrokeWidth(rimWidthPx);
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setBarLength(int barLengthPx) {
        mBarLength = barLengthPx;
        invalidate();
    }

    public void setBarWidth(int barWidthPx) {
        mBarWidth = barWidthPx;
        mBarPaint.setStrokeWidth(barWidthPx);
        invalidate();
    }

    /**
     * Shows a fixed arc of the given degrees, ending any spinning.
     */
    public void setProgress(int degrees) {
        mSpinning = false;
        mProgress = degrees;
        invalidate();
    }

    /**
     * Turns the spinning segment one degree further, wrapping after a full turn.
     */
    public void incrementProgress() {
        mSpinning = true;
        mProgress = (mProgress + 1) % 360;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(mRimWidth, mBarWidth) / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f - stroke;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        mCircleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        if (mSpinning) {
            // The segment's length along the ring, turned into the angle it spans.
            float sweep = radius > 0 ? (float) Math.toDegrees(mBarLength / radius) : 0;
            canvas.drawArc(mCircleBounds, mProgress - 90, Math.min(sweep, 360), false, mBarPaint);
        } else {
            canvas.drawArc(mCircleBounds, -90, mProgress, false, mBarPaint);
        }

        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, centerX, textY, mTextPaint);
    }
}
