/*
 * Draws an Android slider made of a rounded label box, a scale line with a triangular notch at the
 * current position, and a thumb bitmap below it. The position is an int from 0 to mMaxPosition and
 * sets the horizontal placement of all three parts. Touching the line band, or dragging after any
 * accepted touch down, moves the position from the touch x and reports it through the listener.
 * The vertical layout is computed by resetTopPositions and shared with onDraw through the mTopOf
 * fields. The label shows either the position number or, when mIsControlText is set, text taken
 * from the attribute and later from the listener's getScaleText.
 */
package com.torbenor.sppiano.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.modules.callback.ScaleSliderChangeCallback;

public class ScaleSliderView extends View {

    // height of the scale line
    private static final int LINE_HEIGHT = 30;
    // The margin between the text box and the scale line
    private static final int MARGIN_SCALE = 20;
    // margin between the slide and the left and right edges
    private static final int PADDING = 5;

    /**
     * Vertical gap between the bottom of the line box and the top of the thumb. It is also reused
     * as a horizontal offset when measuring width and when placing the thumb.
     */
    private static final int MARGIN_THUMB = 30;
    // The left and right border of the text
    private static final int TEXT_L_R_PADDING = 30;
    /**
     * Space above and below the text inside the label box, so the box height is text height plus
     * twice this.
     */
    private static final int TEXT_T_B_PADDING = 25;

    private Paint mPaintText, mPaintTextBg, mPaintLine;
    private RectF mRectTextBox, mRectLineBox;
    /**
     * Label text; never null after init, because both branches of init leave it set (a null
     * attribute becomes a single space).
     */
    private String mDrawScale;

    //Text bounds temp variable
    private Rect mTextRect;

    private Path mLinePath;

    //Current position
    private int mCurrentPosition;
    //maximum position
    private int mMaxPosition;

    /**
     * When true, the label text comes from the attribute and the listener instead of the position
     * number.
     */
    private boolean mIsControlText;

    // the width and height of the View, unit px
    private int mViewWidth, mViewHeight;

    private Bitmap mBitmapThumb;

    /**
     * Vertical offsets in px, filled by resetTopPositions and read by onDraw, isTouchThumb and
     * isTouchLine.
     */
    private int mTopOfText, mTopOfLine, mTopOfThumb;

    private ScaleSliderChangeCallback mListener;

    public ScaleSliderView(Context context) {
        this(context, null);
    }

    public ScaleSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleSliderView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTextBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setStyle(Paint.Style.STROKE);
        // Created without XML attributes: hard-coded colours, sizes and range 0..100 are used
        // instead.
        if (attrs == null) {
            mPaintText.setTextSize(50);
            mPaintText.setColor(Color.BLUE);
            mPaintTextBg.setColor(Color.RED);
            mPaintLine.setColor(Color.GRAY);
            mPaintLine.setStrokeWidth(5);
            mCurrentPosition = 0;
            mMaxPosition = 100;
            mBitmapThumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.slider_thumb_circle);

            mIsControlText = false;
        } else {
            // Values are read by index from the ScaleSliderView styleable array; each call's
            // second argument is the default when the attribute is absent.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScaleSliderView);

            float textSize = attributes.getDimension(8, 50);
            int textColor = attributes.getColor(7, Color.WHITE);
            int textBackground = attributes.getColor(6, Color.BLACK);
            int lineColor = attributes.getColor(2, Color.GRAY);
            float lineWidth = attributes.getDimension(3, 5);
            int thumb = attributes.getResourceId(9, R.mipmap.slider_thumb_circle);
            mIsControlText = attributes.getBoolean(0, false);
            mCurrentPosition = attributes.getInteger(5, 0);
            mMaxPosition = attributes.getInteger(4, 100);
            String setupStr = attributes.getString(1);
            Log.e("Log", "Get str:" + setupStr);
            // A missing string becomes a space so later length() and getTextBounds calls have
            // something to measure.
            if (setupStr == null) {
                setupStr = " ";
            }
            mDrawScale = setupStr;

            mPaintText.setColor(textColor);
            mPaintTextBg.setColor(textBackground);
            mPaintText.setTextSize(textSize);
            mPaintLine.setColor(lineColor);
            mPaintLine.setStrokeWidth(lineWidth);
            mBitmapThumb = BitmapFactory.decodeResource(getResources(), thumb);

            // The TypedArray must be recycled once all values are read.
            attributes.recycle();
        }
        // Clamps the start state: negative position becomes 0, negative max falls back to 100, and
        // a position above max is cut to max (150 with max 100 gives 100).
        if (mCurrentPosition < 0) mCurrentPosition = 0;
        if (mMaxPosition < 0) mMaxPosition = 100;
        if (mCurrentPosition > mMaxPosition) mCurrentPosition = mMaxPosition;
        if (!mIsControlText) {
            mDrawScale = mCurrentPosition + "";
        }
        mTextRect = new Rect();
        mRectTextBox = new RectF();
        mRectLineBox = new RectF();

        mLinePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Measure the width
        mViewWidth = getViewWidth(widthMeasureSpec);
        //measuring height
        mViewHeight = getViewHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int getViewWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the parent's size as is; otherwise the width is built from the bounds of
        // the sample "TEXT" plus fixed paddings and 2 * MARGIN_THUMB, with no reference to the
        // spec's size limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            result = widthMeasureSize;
        } else if (widthMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.UNSPECIFIED) {
            mPaintText.getTextBounds("TEXT", 0, 4, mTextRect);
            result = mTextRect.height() + 2 * TEXT_T_B_PADDING + mTextRect.width() +
                    2 * (MARGIN_THUMB);
        }
        return result;
    }

    private int getViewHeight(int heightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            result = heightMeasureSize;
        } else if (heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED) {

            mPaintText.getTextBounds("TEXT", 0, 4, mTextRect);
            // The same stack as resetTopPositions, plus PADDING at the bottom, sized with the
            // sample "TEXT".
            result = 2 * PADDING + mTextRect.height() + 2 * TEXT_T_B_PADDING
                    + MARGIN_SCALE + LINE_HEIGHT
                    + MARGIN_THUMB + mBitmapThumb.getHeight();
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertical offsets depend on the current label text height, so they are recomputed
        // whenever the view is resized.
        resetTopPositions();
    }

    /**
     * Stacks the parts top to bottom. Example with a 36 px text height: text top 5, line top 5 +
     * 36 + 50 + 20 = 111, thumb top 111 + 30 + 30 = 171.
     */
    private void resetTopPositions() {
        mPaintText.getTextBounds(mDrawScale, 0, mDrawScale.length(), mTextRect);
        mTopOfText = PADDING;
        mTopOfLine = mTopOfText + mTextRect.height() + 2 * TEXT_T_B_PADDING + MARGIN_SCALE;
        mTopOfThumb = mTopOfLine + LINE_HEIGHT + MARGIN_THUMB;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // Listener text can change height between draws, so the offsets are rebuilt; otherwise the
        // label is simply refreshed to the current number.
        if (mIsControlText) {
            resetTopPositions();
        } else {
            mDrawScale = mCurrentPosition + "";
        }
        //Draw text
        mPaintText.getTextBounds(mDrawScale, 0, mDrawScale.length(),
                mTextRect);

        // Box width is text width plus 30 px each side; box height is text height plus 25 px above
        // and below.
        float textBgWidth = mTextRect.width() + (2 * TEXT_L_R_PADDING);
        float textBgHeight = TEXT_T_B_PADDING + mTextRect.height() + TEXT_T_B_PADDING;

        // Centre moves across a track reduced by both view paddings, the thumb width and 60 px.
        // Example: width 500, thumb 40, position 50 of 100 gives 5 + 20 + 0.5 * 390 = 220.
        float centerOfTextBox = PADDING + mBitmapThumb.getWidth() / 2.0f
                + 1.0f * mCurrentPosition / mMaxPosition
                * (mViewWidth - 2 * PADDING - mBitmapThumb.getWidth() - 2 * TEXT_L_R_PADDING);


        // Left edge of the box rectangle, which is the centre minus half the box width, shifted
        // right by TEXT_L_R_PADDING.
        float leftOfTextBox = centerOfTextBox - textBgWidth / 2.0f + TEXT_L_R_PADDING;

        // The rounded caps extend half the box height beyond each end of the rectangle. Clamping
        // keeps both caps PADDING away from the view edges.
        float radiousOfBottom = (textBgHeight / 2.0f) + PADDING;
        // Example: a box 86 px high gives a minimum left of 48; on the right the left edge is
        // capped so the right cap ends PADDING from the view edge.
        if (leftOfTextBox < radiousOfBottom) {
            leftOfTextBox = radiousOfBottom;
        } else if (leftOfTextBox > (mViewWidth - PADDING - textBgHeight / 2.0f - textBgWidth)) {
            leftOfTextBox = mViewWidth - PADDING - textBgHeight / 2.0f - textBgWidth;
        }

        mRectTextBox.left = leftOfTextBox;
        mRectTextBox.top = mTopOfText;
        mRectTextBox.right = mRectTextBox.left + textBgWidth;
        mRectTextBox.bottom = mTopOfText + textBgHeight;

        // Circles centred on the left and right edges with radius half the box height form the
        // rounded caps; the rectangle drawn next fills between them.
        canvas.drawCircle(mRectTextBox.left, mRectTextBox.centerY(), mRectTextBox.height() / 2.0f, mPaintTextBg);
        canvas.drawCircle(mRectTextBox.right, mRectTextBox.centerY(), mRectTextBox.height() / 2.0f, mPaintTextBg);
        canvas.drawRect(mRectTextBox, mPaintTextBg);

        // Text starts TEXT_L_R_PADDING inside the rectangle and its baseline sits TEXT_T_B_PADDING
        // above the box bottom.
        canvas.drawText(mDrawScale, mRectTextBox.left + TEXT_L_R_PADDING,
                mRectTextBox.bottom - TEXT_T_B_PADDING, mPaintText);

        //Scale line box
        mRectLineBox.left = PADDING + mBitmapThumb.getWidth() / 2.0f;
        // The line box spans from half a thumb inside the left padding to half a thumb inside the
        // right padding, LINE_HEIGHT tall.
        mRectLineBox.top = mTopOfLine;
        mRectLineBox.right = mViewWidth - PADDING - mBitmapThumb.getWidth() / 2.0f;
        mRectLineBox.bottom = mRectLineBox.top + LINE_HEIGHT;


        //Scale line path
        resetPoints(1.0f * mCurrentPosition / mMaxPosition,
                mRectLineBox.width(), mRectLineBox);
        // mPaintLine is in stroke style, so the path is drawn as an outline, not filled.
        canvas.drawPath(mLinePath, mPaintLine);

        //Draw the thumb
        canvas.drawBitmap(
                mBitmapThumb,
                1.0f * mCurrentPosition / mMaxPosition * (mRectLineBox.width() - 2 * TEXT_L_R_PADDING) + MARGIN_THUMB + PADDING,
                mTopOfThumb, null);
    }

    /**
     * Builds the scale path along the bottom of rectF: flat to left + len, up to an apex 30 px
     * higher at left + len + 30, down at left + len + 60, then flat to the right. len scales over
     * width - 60 so the notch ends at the right edge at percent 1; width 440 at 0.5 gives len 190
     * and the apex at left + 220. Returns 0 on every path.
     */
    private int resetPoints(float percent, float width, RectF rectF) {
        mLinePath.reset();

        float len = percent * (width - 2 * TEXT_L_R_PADDING);
        mLinePath.moveTo(rectF.left, rectF.bottom);
        mLinePath.lineTo(rectF.left + len, rectF.bottom);
        mLinePath.lineTo(rectF.left + TEXT_L_R_PADDING + len, rectF.bottom - TEXT_L_R_PADDING);
        mLinePath.lineTo(rectF.left + TEXT_L_R_PADDING + len + TEXT_L_R_PADDING, rectF.bottom);
        mLinePath.lineTo(rectF.right, rectF.bottom);

        return 0;
    }

    /**
     * Alternative notch whose apex sits at left + len, with percent below 0.0001 or above 0.9999
     * drawing only a half notch at an end. Returns 0 on every path.
     */
    private int resetPoints2(float percent, float width, RectF rectF) {
        mLinePath.reset();
        float len = percent * width;
        if (percent < 0.0001) {
            mLinePath.moveTo(rectF.left, rectF.bottom - TEXT_L_R_PADDING);
            mLinePath.lineTo(rectF.left + TEXT_L_R_PADDING, rectF.bottom);
            mLinePath.lineTo(rectF.right, rectF.bottom);
        } else if (percent > 0.9999) {
            mLinePath.moveTo(rectF.left, rectF.bottom);
            mLinePath.lineTo(rectF.right - TEXT_L_R_PADDING, rectF.bottom);
            mLinePath.lineTo(rectF.right, rectF.bottom - TEXT_L_R_PADDING);
        } else {
            // Left slope would start before rectF.left, so the path starts partway up it. Example:
            // len 10 gives diff 20, starting 20 px above the bottom, on the line that reaches the
            // apex at left + 10.
            if (len < TEXT_L_R_PADDING) {
                float diff = TEXT_L_R_PADDING - len;
                mLinePath.moveTo(rectF.left, rectF.bottom - diff);
                mLinePath.lineTo(rectF.left + len, rectF.bottom - TEXT_L_R_PADDING);
                mLinePath.lineTo(rectF.left + len + TEXT_L_R_PADDING, rectF.bottom);
                mLinePath.lineTo(rectF.right, rectF.bottom);
            } else if (len + TEXT_L_R_PADDING > width) {
                float diff = len + TEXT_L_R_PADDING - width;
                mLinePath.moveTo(rectF.left, rectF.bottom);
                mLinePath.lineTo(rectF.right - 2 * TEXT_L_R_PADDING + diff, rectF.bottom);
                mLinePath.lineTo(rectF.right - (TEXT_L_R_PADDING - diff), rectF.bottom - TEXT_L_R_PADDING);
                mLinePath.lineTo(rectF.right, rectF.bottom - diff);
            } else {
                mLinePath.moveTo(rectF.left, rectF.bottom);
                mLinePath.lineTo(rectF.left + len - TEXT_L_R_PADDING, rectF.bottom);
                mLinePath.lineTo(rectF.left + len, rectF.bottom - TEXT_L_R_PADDING);
                mLinePath.lineTo(rectF.left + len + TEXT_L_R_PADDING, rectF.bottom);
                mLinePath.lineTo(rectF.right, rectF.bottom);
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On DOWN, a touch on the line band jumps and notifies, a touch on the thumb is accepted
        // without moving, and anything else returns false so the view gets no more events of that
        // gesture. Every MOVE after an accepted DOWN repositions and notifies; UP does nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchLine(event)) {
                    jumpToPosition(event);
                    callback(true);
                    invalidate();
                } else if (isTouchThumb(event)) {
                    //click on the slider
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                jumpToPosition(event);
                callback(true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return true;
    }

    /**
     * Hit test against a circle around the thumb centre, comparing squared distances so no square
     * root is needed. The centre x here moves across the view width minus paddings and thumb
     * width.
     */
    private boolean isTouchThumb(MotionEvent event) {
        float px = 1.0f * mCurrentPosition / mMaxPosition;
        float cx = PADDING + mBitmapThumb.getWidth() / 2.0f+ px * (mViewWidth - 2 * PADDING - mBitmapThumb.getWidth());
        float cy = mTopOfThumb + mBitmapThumb.getHeight() / 2.0f;
        float touchx = event.getX();
        float touchy = event.getY();

        // 1.414 approximates the square root of two, so the hit radius reaches the thumb's
        // corners, plus 3 * PADDING of slack. Example: a 40 px thumb gives 20 * 1.414 + 15 ≈ 43.3
        // px.
        float maxBitmapSize= Math.max(mBitmapThumb.getWidth(), mBitmapThumb.getHeight()) / 2.0f * 1.414f;
        float size = maxBitmapSize + PADDING * 3;
        float distance = (touchx - cx) * (touchx - cx) + (touchy - cy) * (touchy - cy);
        if (distance < size * size) {
            return true;
        }
        return false;
    }

    /**
     * Maps touch x to a position: left of the first thumb centre gives 0, right of the last gives
     * max, otherwise it is proportional and rounded by adding 0.5. Example: width 500, thumb 40, x
     * 250 gives 225 / 450 * 100 + 0.5 = 50.5, truncated to 50.
     */
    private void jumpToPosition(MotionEvent event) {
        float x = event.getX();
        if (x < (PADDING + mBitmapThumb.getWidth() / 2.0f)) {
            mCurrentPosition = 0;
        } else if (x > (mViewWidth - PADDING - mBitmapThumb.getWidth() / 2.0f)) {
            mCurrentPosition = mMaxPosition;
        } else {
            float minLocationX = (PADDING + mBitmapThumb.getWidth() / 2.0f);
            float maxLength = (mViewWidth - 2 * PADDING - mBitmapThumb.getWidth());
            mCurrentPosition = (int) (((x - minLocationX) / maxLength) * mMaxPosition + 0.5f);
        }
    }

    private boolean isTouchLine(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The hit band reaches MARGIN_SCALE above the line box and MARGIN_THUMB below it, across
        // the whole width inside PADDING.
        RectF rect = new RectF();
        rect.left = PADDING;
        rect.top = mTopOfLine - MARGIN_SCALE;
        rect.right = mViewWidth - PADDING;
        rect.bottom = mTopOfLine + LINE_HEIGHT + MARGIN_THUMB;

        return rect.contains(x, y);
    }


    /**
     * Out-of-range values are clamped to 0..max. The listener is notified with fromUser false even
     * if the position did not change.
     */
    public void setPosition(int position) {
        //check the validity of position
        if (position < 0) {
            position = 0;
        } else if (position > mMaxPosition) {
            position = mMaxPosition;
        }
        mCurrentPosition = position;
        callback(false);
        invalidate();
    }

    public int getPosition() {
        return mCurrentPosition;
    }

    public int getMax() {
        return mMaxPosition;
    }

    /**
     * <p>Sets the listener that is notified when the position changes.
     * </p>
     *
     * @param listener Listener to set
     */
    public void setSliderChangeListener(final ScaleSliderChangeCallback listener) {
        mListener = listener;
    }

    /**
     * <p>Sets the maximum position for the slider.
     * </p>
     *
     * @param mMaxPosition Maximum position value.
     */
    public void setMax(final int mMaxPosition) {
        // Negative or unchanged max is ignored without a callback. A smaller max pulls the current
        // position down to it before notifying.
        if (mMaxPosition < 0 || mMaxPosition == this.mMaxPosition) {
            return;
        }
        this.mMaxPosition = mMaxPosition;
        if (mCurrentPosition > mMaxPosition) {
            mCurrentPosition = mMaxPosition;
        }
        callback(false);
        invalidate();
    }

    /**
     * <p>This method is called everytime the position is set to the view. Once this
     * value is set, the listener is notified about the new position.
     * </p>
     * @param fromUser {@code true} if the change came from a touch event
     */
    private void callback(final boolean fromUser) {
        // With no listener set nothing happens, so in control-text mode the label keeps its old
        // text. getScaleText runs before onSliderChange, and a null result becomes a space so
        // drawing can still measure it.
        if (mListener != null) {
            if (mIsControlText) {
                mDrawScale = mListener.getScaleText(this, mCurrentPosition, mMaxPosition);
                if (mDrawScale == null) {
                    mDrawScale = " ";
                }
            }
            mListener.onSliderChange(this, mCurrentPosition, fromUser);
        }
    }
}
