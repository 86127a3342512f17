/*
 * Draws a horizontal slider whose value runs from 0 to a maximum. A pill-shaped label on top shows
 * either the position number or text from the listener, a polyline below it has a triangular peak
 * at the current position, and a thumb bitmap sits under the peak. init sets up the paints, the
 * range and the label, and onMeasure sizes the view from the text and thumb. resetTopPositions
 * computes the vertical bands that onDraw, the hit tests and jumpToPosition share. A touch on the
 * line band jumps the position and drags it, and changes from touch, setPosition or setMax go
 * through callback, which refreshes the label before notifying the listener.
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
import com.torbenor.sppiano.modules.callback.ScaleSlider2ChangeCallback;

/**
 * A custom slider drawn with {@link android.graphics.Paint} and {@link android.graphics.Path}:
 * a rounded text box above a zigzag line, and a thumb bitmap below the line.<br><br>
 *
 * If isControlText is true, the displayed text is taken from the listener's
 * {@code getScaleText} whenever the position changes through the listener callback;
 * otherwise the current position number is shown.
 */
public class ScaleSliderView2 extends View {

    /**
     * Both rectangles are rewritten in place on every onDraw rather than allocated per frame.
     */
    private RectF mRectTextBox;
    private RectF mRectLineBox;
    /**
     * Label text. In non-control mode every onDraw overwrites it with the current position;
     * otherwise only callback changes it after init.
     */
    private String mDrawScale;
    //画笔
    private Paint mPaintLine;
    private Paint mPaintText;
    private Paint mPaintTextBg;
    // view size
    private int mViewWidth;
    private int mViewHeight;
    // 最大位置
    private int mMaxPosition;
    // 当前位置
    private int mCurrentPosition;
    // 是否控制显示的文字，如果不控制，则显示当前位置的值
    private boolean mIsControlText;
    // 显示bitmap的thumb
    private Bitmap mBitmapThumb;
    /**
     * Optional. While it is null, callback does nothing, so in control mode the label keeps
     * whatever text it last had.
     */
    private ScaleSlider2ChangeCallback mListener;
    /**
     * 底部折线的path
     */
    private Path mLinePath;

    /**
     * 间隔值（px）
     */
    private static final int PADDING = 5;
    /**
     * Horizontal inner padding of the label box, on each side of the text.
     */
    private static final int TEXT_L_R_PADDING = 30;
    /**
     * Vertical inner padding of the label box, above and below the text.
     */
    private static final int TEXT_T_B_PADDING = 25;
    /**
     * 所有的折线的宽度（或折线最低点距离底部的高度）
     */
    private static final int LINE_HEIGHT = 30;
    /**
     * Gap between the bottom of the label box and the top of the line band.
     */
    private static final int MARGIN_SCALE = 20;
    /**
     * Gap between the bottom of the line band and the top of the thumb.
     */
    private static final int MARGIN_THUMB = 30;
    //文字边界及各部分的顶部位置
    private Rect mTextRect;
    /**
     * Filled by resetTopPositions and read by onDraw, isTouchThumb and isTouchLine.
     */
    private int mTopOfText;
    private int mTopOfThumb;
    private int mTopOfLine;

    public ScaleSliderView2(Context context) {
        this(context, null);
    }

    public ScaleSliderView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleSliderView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Without attributes, fixed defaults are used. With attributes from XML, each value is read by
     * index from the ScaleSliderView styleable and falls back to the given default when it is
     * absent. The range is then normalised, and the shared rectangles and path are allocated once.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTextBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setStyle(Paint.Style.STROKE);

        if (attrs == null) {
            mPaintText.setTextSize(50);
            mPaintText.setColor(Color.BLUE);
            mPaintTextBg.setColor(Color.RED);
            mPaintLine.setColor(Color.GRAY);
            mPaintLine.setStrokeWidth(5);
            mCurrentPosition = 0;
            mMaxPosition = 100;
            mBitmapThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.slider_thumb_circle);
            mIsControlText = false;
        } else {
            // Every TypedArray read must happen before recycle at the end of this branch.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleSliderView);
            float textSize = array.getDimension(8, 50);
            int textColor = array.getColor(7, Color.WHITE);
            int textBgColor = array.getColor(6, Color.BLACK);
            int lineColor = array.getColor(2, Color.GRAY);
            float lineWidth = array.getDimension(3, 5);
            int thumbId = array.getResourceId(9, R.mipmap.slider_thumb_circle);

            mIsControlText = array.getBoolean(0, false);
            mCurrentPosition = array.getInteger(5, 0);
            mMaxPosition = array.getInteger(4, 100);
            String scaleTextStr = array.getString(1);
            Log.e("Log", "Get str:" + scaleTextStr);
            // A single space stands in for a missing string, so getTextBounds and drawText never
            // receive null.
            mDrawScale = scaleTextStr == null ? " " : scaleTextStr;

            mPaintText.setColor(textColor);
            mPaintTextBg.setColor(textBgColor);
            //返回可能指定的单位为px（sp）
            mPaintText.setTextSize(textSize);
            mPaintLine.setColor(lineColor);
            mPaintLine.setStrokeWidth(lineWidth);

            mBitmapThumb = BitmapFactory.decodeResource(getResources(), thumbId);

            array.recycle();
        }


        // The maximum is repaired before the position is clamped against it. For example, current
        // -5 with max -1 ends as current 0 and max 100, and current 150 with max 100 ends as 100.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mMaxPosition < 0) {
            mMaxPosition = 100;
        }
        if (mCurrentPosition > mMaxPosition) {
            mCurrentPosition = mMaxPosition;
        }
        // In non-control mode the initial label is the position itself, so a start of 0 shows "0".
        if (!mIsControlText) {
            mDrawScale = mCurrentPosition + "";
        }
        mTextRect = new Rect();
        mRectTextBox = new RectF();
        mRectLineBox = new RectF();
        mLinePath = new Path();
    }

    /**
     * mPaintText 必须先初始化
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mViewWidth and mViewHeight are stored here and used for all drawing and touch math in
        // place of getWidth and getHeight.
        mViewWidth = getViewWidth(widthMeasureSpec);
        mViewHeight = getViewHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int getViewWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // The sample string "TEXT" stands in for the label. The width is the box width
                // (text plus both horizontal paddings) plus the box height, which leaves room for
                // the two round caps of radius boxHeight/2.
                mPaintText.getTextBounds("TEXT", 0, 4, mTextRect);
                width = mTextRect.width() + TEXT_L_R_PADDING * 2 + mTextRect.height()  // text width
                        + TEXT_T_B_PADDING * 2;
                break;
        }
        return width;
    }

    private int getViewHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                mPaintText.getTextBounds("TEXT", 0, 4, mTextRect);
                // The wrap height stacks every band. With 36 px text and a 60 px thumb this is 10
                // + (36 + 50) + (20 + 30) + (30 + 60) = 236.
                height = PADDING*2 + mTextRect.height() + TEXT_T_B_PADDING * 2 // text height
                        + MARGIN_SCALE + LINE_HEIGHT      // line&marginScale height
                        + MARGIN_THUMB + mBitmapThumb.getHeight();// thumb height
                break;
        }
        return height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetTopPositions();
    }

    /**
     * The tops depend on the height of the current label text. With 36 px text, mTopOfLine = 5 +
     * 36 + 50 + 20 = 111 and mTopOfThumb = 111 + 30 + 30 = 171. It runs on size change and, in
     * control mode, on every draw, because listener text can change the label's height.
     */
    private void resetTopPositions() {
        mPaintText.getTextBounds(mDrawScale, 0, mDrawScale.length(), mTextRect);
        mTopOfText = PADDING;
        mTopOfLine = PADDING + mTextRect.height() + TEXT_T_B_PADDING * 2 + MARGIN_SCALE;
        mTopOfThumb = mTopOfLine + LINE_HEIGHT + MARGIN_THUMB;
    }

    /**
     * The {@link #onDraw(Canvas)} method is used to draw slider,
     * which is composed by multiple polygons that is finished by {@link android.graphics.Path}.
     * And some necessary points are calculated by {@link #resetPoints(float, float, RectF)}
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        //如果可以设置scaleSlider的text，则需要实时计算drawText的宽高
        if (mIsControlText) {
            resetTopPositions();
        } else {
            mDrawScale = mCurrentPosition + "";
        }
        mPaintText.getTextBounds(mDrawScale, 0, mDrawScale.length(), mTextRect);
        float textBoxWidth = mTextRect.width() + TEXT_L_R_PADDING * 2;
        float textBoxHeight = mTextRect.height() + TEXT_T_B_PADDING * 2;
        // The box is centred over the thumb centre. The thumb centre is PADDING + thumbWidth/2 +
        // travel × fraction, where travel = viewWidth − 2×PADDING − thumbWidth. With width 600, a
        // 60 px thumb and position 50 of 100: travel 530, centre 300, and a 100 px box starts at
        // 250.
        float textBoxCurrentX = ((mViewWidth - PADDING*2 - mBitmapThumb.getWidth()) * (mCurrentPosition * 1.0f / mMaxPosition)
                + mBitmapThumb.getWidth()/2.0f + PADDING) // left
                - textBoxWidth / 2.0f;
        // The box's rounded ends are circles of radius textBoxHeight/2 centered on its left and
        // right edges. The box is clamped so those caps stay inside PADDING on both sides.
        if (textBoxCurrentX < PADDING + textBoxHeight / 2.0f) {
            textBoxCurrentX = PADDING + textBoxHeight / 2.0f;
        } else if (textBoxCurrentX > mViewWidth - PADDING - textBoxWidth - textBoxHeight / 2.0f){
            textBoxCurrentX = mViewWidth - PADDING - textBoxWidth - textBoxHeight / 2.0f;
        }
        mRectTextBox.left = textBoxCurrentX;
        mRectTextBox.top = mTopOfText;
        mRectTextBox.right = mRectTextBox.left + textBoxWidth;
        mRectTextBox.bottom = mTopOfText + textBoxHeight;
        //start draw
        //绘制text背景(2个圆+1个窄长方形)
        //W.R.T 左侧圆
        canvas.drawCircle(mRectTextBox.left, mRectTextBox.centerY(), mRectTextBox.height()/2.0f, mPaintTextBg);
        //W.R.T 右侧圆
        canvas.drawCircle(mRectTextBox.right, mRectTextBox.centerY(), mRectTextBox.height()/2.0f, mPaintTextBg);
        //绘制text背景
        canvas.drawRect(mRectTextBox, mPaintTextBg);
        //draw 文字
        canvas.drawText(mDrawScale, mRectTextBox.left+ TEXT_L_R_PADDING, mRectTextBox.bottom-TEXT_T_B_PADDING, mPaintText);

        //画线
        mRectLineBox.left = mBitmapThumb.getWidth()/2.0f + PADDING;
        // The line box runs from the thumb centre at position 0 to the thumb centre at the
        // maximum, so the peak lines up with the thumb. Its 30 px height matches LINE_HEIGHT.
        mRectLineBox.top = mTopOfLine;
        mRectLineBox.right = mViewWidth - PADDING - mBitmapThumb.getWidth()/2.0f;
        mRectLineBox.bottom = mRectLineBox.top + 30;
        // The peak's x offset inside the box is fraction × box width, the same fraction used to
        // place the label and thumb.
        resetPoints(mCurrentPosition*1.0f / mMaxPosition, mRectLineBox.width(), mRectLineBox);
        canvas.drawPath(mLinePath, mPaintLine);

        //画thumb bitmap
        canvas.drawBitmap(mBitmapThumb, mRectLineBox.width() * (mCurrentPosition*1.0f / mMaxPosition) + PADDING, mTopOfThumb, null);
    }

    /**
     * 获得底部线段的点坐标，并连接成mLinePath
     * @param percent
     * @param lineWidth
     * @param boxLineBox
     * @return error code: 0 success
     */
    private int resetPoints(float percent, float lineWidth, RectF boxLineBox) {
        // Rebuilds mLinePath as a flat baseline with a 30 px high peak whose slopes each span 30
        // px. Near the ends the peak is cut off at the box edge instead of being shifted. It
        // returns 0 on every branch.
        mLinePath.reset();
        float clipPosition = percent *  lineWidth;;
        // Fractions under 0.0001 count as position 0. The path starts at the peak on the left edge
        // and runs down to the baseline.
        if (percent < 0.0001 ) {
            //在左侧划线
            mLinePath.moveTo(boxLineBox.left,                           boxLineBox.bottom - 30);
            mLinePath.lineTo(boxLineBox.left + 30,                      boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right,                          boxLineBox.bottom);
            return 0;
        } else if (percent > 0.9999) {
            //在右侧划线
            mLinePath.moveTo(boxLineBox.left,                           boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right - 30,                     boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right,           boxLineBox.bottom - 30);
        } else if (clipPosition < 30) {
            //区域在1~29
            //划线(左边的第一段线比较矮)
            mLinePath.moveTo(boxLineBox.left,                           boxLineBox.bottom - (30 - clipPosition));
            mLinePath.lineTo(boxLineBox.left + clipPosition,            boxLineBox.bottom - 30);
            mLinePath.lineTo(boxLineBox.left + clipPosition + 30,       boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right,                          boxLineBox.bottom);
        } else if (clipPosition + 30 > lineWidth) {
            //区域在靠近右端
            //划线(右边的第一段线比较矮)
            float delta = clipPosition + 30 - lineWidth;
            mLinePath.moveTo(boxLineBox.left,                           boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right - 30*2 + delta,                boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right - (30 - delta),            boxLineBox.bottom - 30);
            mLinePath.lineTo(boxLineBox.right,      boxLineBox.bottom - delta);
        } else {
            // Full peak: flat to clip − 30, up to the peak at clip, down at clip + 30, then flat
            // to the right edge.
            mLinePath.moveTo(boxLineBox.left,                           boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.left + clipPosition - 30,       boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.left + clipPosition,            boxLineBox.bottom - 30);
            mLinePath.lineTo(boxLineBox.left + clipPosition+ 30,        boxLineBox.bottom);
            mLinePath.lineTo(boxLineBox.right,                          boxLineBox.bottom);
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, a touch in the line band jumps straight to the finger and reports a user
        // change. A touch on the thumb is consumed without moving, so the following MOVE events
        // drag it. Anything else returns false, so the view gets no further events from that
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果在直线区域,直接跳转位置；不是则判断是否在thumb上
                if (isTouchLine(event)) {
                    jumpToPosition(event);
                    callback(true);
                    invalidate();
                    return true;
                }
                if (isTouchThumb(event)) {
                    return true;
                }
                return false;

            // Every move jumps, notifies the listener as a user change and redraws, then falls
            // through to ACTION_UP's break. ACTION_UP itself sends no callback.
            case MotionEvent.ACTION_MOVE:
                jumpToPosition(event);
                callback(true);
                invalidate();
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /**
     * Uses the same thumb-centre formula as the label placement in onDraw.
     */
    private boolean isTouchThumb(MotionEvent event) {
        //计算thumb的中间点
        float thumbCenterX = (mViewWidth - PADDING * 2 - mBitmapThumb.getWidth()) * (mCurrentPosition*1f/mMaxPosition) + PADDING + mBitmapThumb.getWidth()/2f;
        float thumbCenterY = mTopOfThumb + mBitmapThumb.getHeight()/2f;
        //点击点
        float fingerX = event.getX();
        float fingerY = event.getY();
        //计算点击点到thumbCenter的距离,和thumb的外接半径进行比较，accuracy设为15px
        float ouaccuracy = Math.max(mBitmapThumb.getWidth(), mBitmapThumb.getHeight())/2f * 1.414f + 15.0f;
        if ((fingerX - thumbCenterX)*(fingerX - thumbCenterX) + (fingerY - thumbCenterY) * (fingerY - thumbCenterY)
                < ouaccuracy * ouaccuracy) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is the inverse of the thumb-centre formula, rounded to the nearest step. With width 600
     * and a 60 px thumb, the track runs from 35 to 565. x = 300 gives 265 / 530 × 100 + 0.5 =
     * 50.5, which becomes 50. Touches left or right of the track snap to 0 or the maximum.
     */
    private void jumpToPosition(MotionEvent event) {
        float x = event.getX();
        //在左侧界线内(结合在移动到左右边界的情况)
        if (x < PADDING + mBitmapThumb.getWidth()/2.0f) {
            mCurrentPosition = 0;
        //在右侧界线内
        } else if (x > mViewWidth - PADDING - mBitmapThumb.getWidth()/2.0f) {
            mCurrentPosition = mMaxPosition;
        } else {
            mCurrentPosition = (int) ((x - (PADDING + mBitmapThumb.getWidth()/2.0f)) / // 在条中的位置x-(左边界+半个thumb)
                    (mViewWidth - PADDING*2 - mBitmapThumb.getWidth()) // 条的总长度
                    * mMaxPosition  + 0.5f);
        }
    }

    /**
     * The band reaches 20 px above the line top and 60 px below it, covering the line and the gap
     * to the thumb, across the full width inside PADDING. A new RectF is built on each call.
     */
    private boolean isTouchLine(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return new RectF(PADDING,   //left
                mTopOfLine - 20,    //top
                mViewWidth - PADDING, //right
                mTopOfLine + 30 + 30)//bottom(线高 + thumb间距)
                .contains(x, y);
    }

    /**
     * Clamps to [0, max], then notifies with isFromUser false and redraws. The listener is called
     * even when the position does not change.
     */
    public void setPosition(int position) {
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

    public void setSliderChangeListener(ScaleSlider2ChangeCallback listener) {
        mListener = listener;
    }

    /**
     * A negative maximum, or one equal to the current maximum, is ignored and sends no callback.
     * Shrinking the maximum clamps the position: at position 80, setMax(50) gives position 50 and
     * a callback.
     */
    public void setMax(int mMax) {
        if (mMax < 0 || mMax == this.mMaxPosition) {
            return;
        } else {
            mMaxPosition = mMax;
        }
        if (mCurrentPosition > mMaxPosition) {
            mCurrentPosition = mMaxPosition;
        }
        callback(false);
        invalidate();
    }

    /**
     * In control mode the label text is fetched before onSliderChange, so the listener's text is
     * ready for the redraw that every caller triggers next. A null result becomes a single space.
     */
    private void callback(boolean isFromUser) {
        if (mListener != null) {
            if (mIsControlText) {
                mDrawScale = mListener.getScaleText(this, mCurrentPosition, mMaxPosition);
                if (mDrawScale == null) {
                    mDrawScale = " ";
                }
            }
            mListener.onSliderChange(this, mCurrentPosition, isFromUser);
        }
    }
}
