/*
 * Draws an on/off switch as a round-ended track with a thumb bitmap, twice as wide as it is tall,
 * and reports changes to an optional ToggleButtonCallback. The thumb's left x runs from a small
 * padding (off) to that padding plus the view height (on), and the track colour is blended between
 * the off and on colours by that position. A tap flips the state at once; a drag moves the thumb
 * with the finger, and on release an animation carries it to one end before setToggleEnable
 * commits the state. After init, setToggleEnable is the only writer of mIsEnable.
 */
package com.torbenor.sppiano.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.modules.callback.ToggleButtonCallback;
import com.torbenor.sppiano.utils.BitmapUtils;

/**
 * 开关自定义控件
 */
public class MyToggleButton extends View {

    /**
     * 用于测试重绘区域而添加的测试代码。
     */
    private static final boolean IS_DEBUG = false;

    /**
     * 前景值-启用状态-颜色色值
     */
    private static final int[] VALUE_ENABLE = new int[]{0xf7, 0x48, 0x70};

    /**
     * 前景值-未启用状态-颜色色值
     */
    private static final int[] VALUE_DISABLE = new int[]{0xB4, 0xB5, 0xC2};

    /**
     * 最终前景色-已启用
     */
    private static final int COLOR_ENABLE = Color.rgb(VALUE_ENABLE[0], VALUE_ENABLE[1], VALUE_ENABLE[2]);

    /**
     * 最终前景色-未启用
     */
    private static final int COLOR_DISABLE = Color.rgb(VALUE_DISABLE[0], VALUE_DISABLE[1], VALUE_DISABLE[2]);

    /**
     * onMeasure makes the width this many times the height.
     */
    private static final int WIDTH_HEIGHT_SCALE = 2;
    /**
     * 画笔-绘制背景
     */
    private Paint mPaintBackground;
    /**
     * 画笔-绘制测试边距
     */
    private Paint mPaintDebug;
    /**
     * 屏幕的密度
     */
    private float mScreenDensity;
    /**
     * 原图
     */
    private Bitmap mSrcBitmap;
    /**
     * 按钮控点图-选取
     */
    private Bitmap mBitmapThumb;
    /**
     * Optional; callback() notifies nobody while it is null.
     */
    private ToggleButtonCallback mListener;
    /**
     * 当前开关状态-默认是true
     */
    private boolean mIsEnable;
    /**
     * 控点图片距边框(上、下)边距多少个屏幕密度
     */
    private static final int THUMB_PADDING = 2;

    /**
     * Set once a drag passes the 7 px threshold; on up it decides between snapping and treating
     * the gesture as a tap.
     */
    private boolean mIsMoving;
    private float mTouchDownY;
    private float mTouchDownX;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // 默认打开
        mIsEnable = true;

        // Used to turn THUMB_PADDING into pixels.
        mScreenDensity = getResources().getDisplayMetrics().density;
        // 获取资源
        mSrcBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.toggle_thumb);
        mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Round caps on a line as thick as the view turn it into a capsule; see onDraw.
        mPaintBackground.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored, and the width always follows the height.
        mViewHeight = getHeight(heightMeasureSpec);
        mViewWidth = WIDTH_HEIGHT_SCALE * mViewHeight;
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * 默认高度等于图片高度加上下边距，宽度等于两倍的高度
     */
    private int getHeight(int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int size = MeasureSpec.getSize(heightMeasureSpec);
        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // E.g. a 40 px thumb at density 2 gives 40 + 2*2*2 = 48 px of height and a 96 px
            // width.
            result = (int) (mSrcBitmap.getHeight() + mScreenDensity * THUMB_PADDING * 2 + 0.5f);
        }
        return result;
    }

    private int mViewWidth;
    private int mViewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 缩放按钮bitmap，让按钮大小等于控件高度减去上/下边距
        int resize = (int) (mViewHeight - mScreenDensity * THUMB_PADDING * 2);
        // E.g. height 48 at density 2 gives a 40 px square thumb; at the on position 2*density +
        // height, its right edge lies at 2*height - 2*density, the same margin as on the left.
        mBitmapThumb = BitmapUtils.resizeBitmap(mSrcBitmap, resize, resize);
        mPaintBackground.setStrokeWidth(mViewHeight);
        // Places the thumb and sets the colour for the current state now that the height is known.
        updateFinalUI();
    }

    private float mThumbPositionX;  // 按钮控点左边的x坐标


    /**
     * 原则上只需要绘制动画效果变化部分的区域
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 清屏
        canvas.drawColor(Color.TRANSPARENT);

        // 绘制背景
        float x_start = mViewHeight / 2.f;
        float y_start = mViewHeight / 2.f;
        float x_stop = mViewWidth - mViewHeight / 2.f;
        float y_stop = mViewHeight / 2.f;
        // The ends are inset by half the height so the round caps reach the view's edges exactly.
        canvas.drawLine(x_start, y_start, x_stop, y_stop, mPaintBackground);

        // 绘制按钮图片
        canvas.drawBitmap(mBitmapThumb, mThumbPositionX, (mViewHeight - mBitmapThumb.getHeight()) * 0.5f, null);
    }

    private float mTouchDownPosX;   // 按下时控点的x坐标


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mIsMoving = false;

                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                // The thumb's start x is kept so each move is applied as a finger offset from it.
                mTouchDownPosX = mThumbPositionX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mIsMoving) {
                    mIsMoving = checkMoving(event);
                }
                // The thumb follows the finger even before the threshold is passed; the flag
                // affects only what happens on up.
                startMoving(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsMoving) {
                    // 计算当前位置，判断手势松开时，自动归位在那个位置
                    moveAndUp();
                } else {
                    // A tap flips the state and reports it as a user action.
                    setToggleEnable(!mIsEnable, true);
                }
                break;
            }
        }
        return true;
    }

    private void moveAndUp() {
        // Snaps to the on end when the left edge plus 35 px passes half the width; e.g. width 96:
        // x 20 gives 55 > 48, so on. The flag passed means arriving changes the state only when it
        // differs from the current one.
        if (mThumbPositionX + 35.f > mViewWidth * 0.5f) {
            // 运动到终点
            autoDestination(mThumbPositionX, mScreenDensity * THUMB_PADDING + mViewHeight, !mIsEnable);
        } else {
            // 运动到起点
            autoDestination(mThumbPositionX, mScreenDensity * THUMB_PADDING, mIsEnable);
        }
    }

    private void autoDestination(final float startPos, final float endPos, final boolean isStateChanged) {
        // Duration scales with travel: 48 px on a 96 px view takes 200 ms, and no travel gives 0
        // ms.
        int duration = (int) (Math.abs(endPos - startPos) / mViewWidth * 400.f);
        final ValueAnimator animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                // f(x) = kx + b;
                mThumbPositionX = startPos + (endPos - startPos) * cur;
                updateBgColor();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both branches go through setToggleEnable, so the listener is called even when
                // the state stays the same (with false as its first argument), and updateFinalUI
                // snaps the thumb to the exact end.
                if (isStateChanged) {
                    setToggleEnable(!mIsEnable, true);
                } else {
                    setToggleEnable(mIsEnable, true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 开始移动
     */
    private void startMoving(MotionEvent event) {
        final float nowDx = event.getX();
        final float distance = mTouchDownPosX + (nowDx - mTouchDownX);
        mThumbPositionX = distance;

        // Clamped to the off and on resting positions.
        if (distance < mScreenDensity * THUMB_PADDING) {
            mThumbPositionX = mScreenDensity * THUMB_PADDING;
        } else if (distance > mScreenDensity * THUMB_PADDING + mViewHeight) {
            mThumbPositionX = mScreenDensity * THUMB_PADDING + mViewHeight;
        }
        updateBgColor();
        invalidate();
    }

    private void updateBgColor() {
        // coef is 0 at the off position and rises linearly with the thumb's travel; each channel
        // moves from the off value toward the on value. The exact resting colours are set by
        // updateFinalUI.
        float coef = (mThumbPositionX - mScreenDensity * THUMB_PADDING) / (mViewHeight + mScreenDensity * THUMB_PADDING);
        int vr = (int) ((VALUE_ENABLE[0] - VALUE_DISABLE[0]) * coef + VALUE_DISABLE[0]);
        int vg = (int) ((VALUE_ENABLE[1] - VALUE_DISABLE[1]) * coef + VALUE_DISABLE[1]);
        int vb = (int) ((VALUE_ENABLE[2] - VALUE_DISABLE[2]) * coef + VALUE_DISABLE[2]);
        int color = Color.rgb(vr, vg, vb);
        mPaintBackground.setColor(color);
    }

    private boolean checkMoving(MotionEvent event) {
        // Squared distance against 49, a 7 px threshold.
        return (event.getX() - mTouchDownX) * (event.getX() - mTouchDownX)
                + (event.getY() - mTouchDownY) * (event.getY() - mTouchDownY) > 49;
    }

    /**
     * 切换按钮的状态
     *
     * @param able 新的开关状态
     */
    private void setToggleEnable(final boolean able, boolean callback) {

        // The listener runs before mIsEnable is updated, so getState() inside it still returns the
        // old state; its first argument is whether the state changes.
        callback(mIsEnable != able, able, callback);

        mIsEnable = able;
        updateFinalUI();
        invalidate();
    }

    public void setState(boolean state) {
        // Setting the current state does nothing and notifies nobody; any other value is reported
        // with the user-action flag false.
        if (state == mIsEnable) {
            return;
        }

        setToggleEnable(state, false);
    }

    private void updateFinalUI() {
        mPaintBackground.setColor(mIsEnable ? COLOR_ENABLE : COLOR_DISABLE);
        // Off rests at the padding, on at the padding plus the height.
        mThumbPositionX = mIsEnable ? mViewHeight + mScreenDensity * THUMB_PADDING : mScreenDensity * THUMB_PADDING;
    }

    private void callback(boolean originState, boolean currentState, boolean usrAction) {
        if (mListener == null) {
            return;
        }
        mListener.toggleButtonStateChange(originState, currentState, usrAction);
    }

    public void setStateListener(ToggleButtonCallback listener) {
        mListener = listener;
    }

    public boolean getState() {
        return mIsEnable;
    }
}
