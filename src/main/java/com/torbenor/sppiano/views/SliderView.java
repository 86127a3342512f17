/*
 * A plain horizontal progress slider. It draws a thin bar in the background colour, fills the part
 * left of a thumb bitmap in the foreground colour, and caps both ends with small circles.
 * onSizeChanged computes the bar rectangle mRect from the measured size, and onDraw, the hit tests
 * and jumpToTouch all read it. Touch input moves the slider only while RemoteManager reports
 * hardware connected and MainActivity.sPianoIsRecording is false. During a drag the position
 * changes only cause redraws; the listener hears of a user change once, on ACTION_UP.
 */
package com.torbenor.sppiano.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.callback.SliderViewChangeCallback;

public class SliderView extends View {
    //自定义尺寸
    private static final int PADDING = 5;
    /**
     * 显示图片的Bitmap
     */
    private Bitmap mThumbBitmap;
    /**
     * 画笔
     */
    private Paint mPaintBackground;
    private Paint mPaintForeground;
    /**
     * Bar thickness in px, fixed at 5 in both init branches.
     */
    private int mSliderHeight;
    /**
     * Bar rectangle whose left and right edges are the thumb centre at position 0 and at the
     * maximum. It stays null until onSizeChanged runs.
     */
    private RectF mRect;
    private int mCurrentPos;
    private int mViewHeight;
    private int mViewWidth;
    private int mMaxPos;

    private SliderViewChangeCallback mListener;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Colours, thumb and range come from the SliderView styleable by index when attributes exist.
     * Otherwise fixed defaults apply. The range is normalised afterwards in both cases.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.slider_thumb_write);
            mSliderHeight = 5;
            mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintBackground.setColor(Color.rgb(0, 0, 0));
            mPaintForeground = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintForeground.setColor(Color.rgb(200, 70, 70));
            mCurrentPos = 0;
            mMaxPos = 100;
        } else {
            //获取资源id
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SliderView);
            int thumbId = array.getResourceId(4, R.mipmap.slider_thumb_write);
            mThumbBitmap = BitmapFactory.decodeResource(getResources(), thumbId);

            //设置滑动条的颜色
            mSliderHeight = 5;
            mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintForeground = new Paint(Paint.ANTI_ALIAS_FLAG);
            int sliderColorBackground = array.getColor(0, Color.rgb(0, 0, 0));
            int sliderColorForeground = array.getColor(1, Color.rgb(200, 70, 70));
            mPaintBackground.setColor(sliderColorBackground);
            mPaintForeground.setColor(sliderColorForeground);

            //获取默认值
            mMaxPos = array.getInt(2, 100);
            mCurrentPos = array.getInt(3, 0);
            array.recycle();
        }

        //如果获取到的mMaxPos小于0，自定义为100
        if (mMaxPos < 0) {
            mMaxPos = 100;
        }
        if (mCurrentPos < 0) {
            mCurrentPos = 0;
        }
        if (mCurrentPos > mMaxPos) {
            mCurrentPos = mMaxPos;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In wrap mode both dimensions are the thumb size plus PADDING on each side.
        mViewWidth = getTheWidth(widthMeasureSpec);
        mViewHeight = getTheHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int getTheHeight(int heightMeasureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = PADDING * 2 + mThumbBitmap.getHeight();
                break;
        }
        return height;
    }

    private int getTheWidth(int widthMeasureSpec) {
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                width = PADDING * 2 + mThumbBitmap.getWidth();
                break;
        }
        return width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is vertically centred with height mSliderHeight. With view height 70, the top is
        // (70 − 5) / 2 = 32 by integer division and the bottom is 75 / 2.0 = 37.5.
        mRect = new RectF(
                PADDING + mThumbBitmap.getWidth()/2.0f,//left
                (mViewHeight - mSliderHeight)/2, //top
                mViewWidth - PADDING - mThumbBitmap.getWidth()/2, //right
                (mViewHeight + mSliderHeight)/2.0f //bottom
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        //进度条两端会显示圆圈 进度条有进度的时候显示前景色的圆
        canvas.drawCircle(mRect.left, mViewHeight/2.0f, mSliderHeight/2.0f, (mCurrentPos > 0 ? mPaintForeground : mPaintBackground));
        canvas.drawCircle(mRect.right, mViewHeight/2.0f, mSliderHeight/2.0f, (mCurrentPos == mMaxPos? mPaintForeground : mPaintBackground));
        //进度条背景色区域
        canvas.drawRect(mRect, mPaintBackground);

        //左半部分区域
        canvas.drawRect(mRect.left, mRect.top,
                mRect.left + mCurrentPos * 1.0f/mMaxPos * mRect.width(),//当前进度在总线条的百分比*条的长度 = 左半边前景色长度
                mRect.bottom, mPaintForeground);
        //画图片
        canvas.drawBitmap(mThumbBitmap,
                mRect.left + mCurrentPos * 1.0f/mMaxPos * mRect.width() - mThumbBitmap.getWidth()/2.0f,
                mViewHeight/2 - mThumbBitmap.getHeight()/2,
                null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN outside the bar's vertical band returns false and drops the rest of the
        // gesture. On the bar but off the thumb it jumps to the finger. On the thumb nothing
        // moves, so the drag starts from where the thumb is. When touch is not allowed, the method
        // still returns true, so the gesture is consumed but ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (RemoteManager.getInstance().isHardwareConnected() && !MainActivity.sPianoIsRecording) {
                    if (!isTouchRect(event)) {
                        return false;
                    }
                    if (!isTouchThumb(event)) {
                        jumpToTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (RemoteManager.getInstance().isHardwareConnected() && !MainActivity.sPianoIsRecording) {
                    jumpToTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release position is applied once more, and only here is the listener told of
                // a user change.
                if (RemoteManager.getInstance().isHardwareConnected() && !MainActivity.sPianoIsRecording) {
                    jumpToTouch(event);
                    if (mListener != null) {
                        mListener.onSliderChange(this, mCurrentPos, true);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The fraction can fall below 0 or above 1 when the finger is outside the bar, so the value is
     * clamped before rounding. With left 35 and width 530, x = 300 gives 0.5 × 100 = 50.
     */
    private void jumpToTouch(MotionEvent event) {
        float touchX = event.getX();
        float progressDecimal = (touchX - mRect.left)/mRect.width();
        //进度任意变换
        float currentPos = progressDecimal * mMaxPos;

        if (currentPos < 0) {
            currentPos = 0;
        } else if (currentPos > mMaxPos) {
            currentPos = mMaxPos;
        }
        mCurrentPos = (int) (currentPos + 0.5f);
        invalidate();
    }

    /**
     * 首先得到图片中间点在进度条上的位置，再计算手指按下的位置到中间点的距离，判断是否在20px的半径里面
     * @param event
     * @return
     */
    private boolean isTouchThumb(MotionEvent event) {
        // The thumb centre sits at the end of the filled part, vertically at mid-height. Squared
        // distances are compared to skip the square root.
        float thumbPosX = mRect.left + mCurrentPos * 1.0f/mMaxPos * mRect.width();
        float thumbPosY = mViewHeight/2.0f;

        float touchX = event.getX();
        float touchY = event.getY();
        if ((touchX - thumbPosX)*(touchX - thumbPosX) + (touchY - thumbPosY)*(touchY - thumbPosY)
                < 400.0f) {
            return true;
        } else {
            return false;
        }
    }
    //大概可以识别整个进度条
    private boolean isTouchRect(MotionEvent event) {
        float touchY = event.getY();
        if (Math.abs(touchY - mViewHeight/2.0f) < mThumbBitmap.getHeight()/2.0f + PADDING + 3) {
            return true;
        }
        return false;
    }

    /**
     * Clamps to [0, max], redraws, then notifies with isFromUser false, even when the value is
     * unchanged.
     */
    public void setPosition(int newPosition) {
        if (newPosition < 0) {
            newPosition = 0;
        } else if (newPosition > mMaxPos) {
            newPosition = mMaxPos;
        }
        mCurrentPos = newPosition;
        invalidate();
        if (mListener != null) {
            mListener.onSliderChange(this, mCurrentPos, false);
        }
    }

    public void setSliderChangeListener(SliderViewChangeCallback listener) {
        mListener = listener;
    }

    /**
     * A negative maximum, or one equal to the current maximum, is ignored. Shrinking the maximum
     * clamps the position. Unlike setPosition, this sends no listener call.
     */
    public void setMaxPos(int maxPos) {
        if (maxPos<0 || maxPos==mMaxPos) {
            return;
        }
        else {
            mMaxPos = maxPos;
        }
        if (mCurrentPos > mMaxPos) {
            mCurrentPos = mMaxPos;
        }
        invalidate();
    }
}
