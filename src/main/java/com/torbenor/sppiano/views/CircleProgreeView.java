/*
 * Draws a square ring gauge. A pale full circle forms the track, and a coloured arc starts at the
 * bottom and sweeps clockwise in proportion to mProgress over mMaxValue. The number is centred
 * with a small label beneath it. init builds density-scaled paints, and onMeasure chooses the
 * square side. onSizeChanged derives the arc rectangle from that side, and onDraw uses both.
 * setProgress clamps the value and asks for a redraw.
 */
package com.torbenor.sppiano.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbenor.sppiano.utils.StringUtils;

public class CircleProgreeView extends View {

    /**
     * Extra factor applied to the gap below the label when computing the wrap_content size.
     */
    private final static float BOTTOM_TOP_SCALE = 1.1f;
    /**
     * Number text size in dp, multiplied by density. The label uses a quarter of it.
     */
    private final static int TEXT_SIZE = 40;
    private final static int TEXT_LINE_SPACE = 13;
    /**
     * Ring stroke width in dp, converted to pixels in mLineWidth.
     */
    private final static int CIRCLE_WIDTH = 12;
    /**
     * Chosen once per instance from the current locale. Field initialisers run after the View
     * constructor, so getContext() is already set here.
     */
    private final String TEXT = StringUtils.isZhLanguage(getContext()) ? "已用" : "Used";
    private Paint mPaintBg;
    private Paint mPaintFg;
    private RectF mRectCircle;
    private int mMaxValue;
    private int mProgress;
    private Paint mPaintProgress;
    private Paint mPaintText;
    private Paint mPaintDebug;

    private Rect mRectProgress;
    private Rect mRectText;
    /**
     * Side length in pixels chosen by onMeasure. The ring and text positions are all derived from
     * it.
     */
    private int mViewWidthHeight;
    private float mScreenDensity;
    private int mLineWidth;

    public CircleProgreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleProgreeView(Context context) {
        this(context, null);
    }

    public CircleProgreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mScreenDensity = getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives a 24 px stroke.
        mLineWidth = (int)(CIRCLE_WIDTH * mScreenDensity);
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.setColor(Color.rgb(255, 236, 240));
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaintBg.setStrokeWidth(mLineWidth);

        mPaintFg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFg.setColor(Color.rgb(255, 75, 113));
        mPaintFg.setStyle(Paint.Style.STROKE);
        mPaintFg.setStrokeWidth(mLineWidth);
        mPaintFg.setStrokeCap(Paint.Cap.ROUND);

        mRectCircle = new RectF();

        mRectProgress = new Rect();
        mRectText = new Rect();

        // With a maximum of 16, each progress unit sweeps 22.5 degrees of the ring.
        mMaxValue = 16;
        mProgress = 0;

        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setTextSize(mScreenDensity * TEXT_SIZE);
        mPaintProgress.setColor(Color.rgb(160, 160, 160));

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(mScreenDensity * TEXT_SIZE * 0.25f);
        mPaintText.setColor(Color.rgb(200, 200, 200));

        mPaintDebug = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDebug.setColor(Color.BLUE);
        mPaintDebug.setStyle(Paint.Style.STROKE);
        mPaintDebug.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int theWidth = getTheWidth(widthMeasureSpec);
        int theHeight = getTheHeight(heightMeasureSpec);
        // The larger dimension is used for both, so the view is always square. For example, an
        // exact width of 300 with a wrap height of 250 becomes 300x300.
        int maxWidthHeight = Math.max(theWidth, theHeight);

        mViewWidthHeight = maxWidthHeight;

        setMeasuredDimension(maxWidthHeight, maxWidthHeight);
    }

    private int getTheHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if( specMode == MeasureSpec.EXACTLY ) {// 表示设置了精确的值
            result = specSize;
        } else {
            if( specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED ) {// 表示wrap_content或未指定
                // The large paint's bounds are taken from the label string, because the number to
                // be shown is not known at measure time.
                mPaintProgress.getTextBounds(TEXT, 0, TEXT.length(), mRectProgress);
                mPaintText.getTextBounds(TEXT, 0, TEXT.length(), mRectText);
                // The result is twice the sum of half the number height, a gap, the label height,
                // 1.1 gaps and the stroke width. At density 1 with heights 30 and 8, that is
                // 2*(15+13+8+14.3+12)=124.6, truncated to 124.
                result = (int)(2 * (mRectProgress.height() / 2.0f +
                        TEXT_LINE_SPACE * mScreenDensity +
                        mRectText.height() +
                        TEXT_LINE_SPACE * mScreenDensity * BOTTOM_TOP_SCALE +
                        CIRCLE_WIDTH * mScreenDensity));
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Mirrors getTheHeight exactly, so in wrap mode both axes get the same size.
     */
    private int getTheWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if( specMode == MeasureSpec.EXACTLY ) {// 表示设置了精确的值
            result = specSize;
        } else {
            if( specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED ) {// 表示wrap_content或未指定
                mPaintProgress.getTextBounds(TEXT, 0, TEXT.length(), mRectProgress);
                mPaintText.getTextBounds(TEXT, 0, TEXT.length(), mRectText);
                result = (int)(2 * (mRectProgress.height() / 2.0f +
                        TEXT_LINE_SPACE * mScreenDensity +
                        mRectText.height() +
                        TEXT_LINE_SPACE * mScreenDensity * BOTTOM_TOP_SCALE +
                        CIRCLE_WIDTH * mScreenDensity));
            } else {
                result = 0;
            }
        }

        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the arc rectangle by half the stroke so the stroke stays inside the view. For
        // example, side 300 and stroke 24 give a rectangle from 12 to 288.
        mRectCircle.top = mLineWidth / 2.0f;
        mRectCircle.left = mLineWidth / 2.0f;
        mRectCircle.right = mViewWidthHeight - mLineWidth / 2.0f;
        mRectCircle.bottom = mViewWidthHeight - mLineWidth / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The radius matches the arc rectangle, so the track and the progress arc overlap exactly.
        canvas.drawCircle(mViewWidthHeight * 0.5f, mViewWidthHeight * 0.5f,
                mViewWidthHeight * 0.5f - mLineWidth * 0.5f, mPaintBg);
        // 90 degrees is the bottom of the circle. For example, progress 4 of 16 sweeps 360*4/16=90
        // degrees, from the bottom to the left side.
        canvas.drawArc(mRectCircle, 90f, 360f * mProgress / mMaxValue, false, mPaintFg);
        // Bounds are measured for the actual number on every draw, so one or two digits both
        // centre correctly.
        mPaintProgress.getTextBounds(mProgress + "", 0, (mProgress + "").length(), mRectProgress);
        mPaintText.getTextBounds(TEXT, 0, TEXT.length(), mRectText);
        // The baseline at (side + 0.92h)/2 sits 0.46 of the text height below centre, which
        // visually centres the digits. The 1.08 factor shifts the number slightly left.
        canvas.drawText(mProgress + "", (mViewWidthHeight - mRectProgress.width() * 1.08f) / 2.0f,
                (mViewWidthHeight + mRectProgress.height() * 0.92f) / 2.0f,
                mPaintProgress);
        // The label is centred horizontally. Its baseline sits one gap plus its own height below
        // the number's baseline.
        canvas.drawText(TEXT, (mViewWidthHeight - mRectText.width()) / 2.0f,
                (mViewWidthHeight + mRectProgress.height() * 0.92f) / 2.0f +
                        TEXT_LINE_SPACE * mScreenDensity + mRectText.height(),
                mPaintText);
    }

    /**
     * Clamps to 0..mMaxValue. For example, -3 becomes 0 and 20 becomes 16. invalidate then
     * schedules onDraw.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > mMaxValue) {
            progress = mMaxValue;
        }
        mProgress = progress;
        invalidate();
    }
}
