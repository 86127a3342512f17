/*
 * Lays out children in a horizontal row and scrolls it sideways so that, when a drag or fling
 * ends, one child sits centred in the view. onLayout derives an equal per-child width and the side
 * padding that centres one child, and centres the first child on the first layout.
 * onInterceptTouchEvent takes a gesture from the children once the finger has moved far enough,
 * replaying the event to onTouchEvent as a down. onTouchEvent then follows the finger through
 * startMoving, and on release scrollByVelocity animates to a position snapped by checkValidate,
 * between -mPaddingX and the position that centres the last child.
 */
package com.torbenor.sppiano.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 可左右滑动的滚动条
 */
public class MyScrollView extends LinearLayout {

    /**
     * Down position used by isMoving for the drag threshold; onTouchEvent reuses mTouchDownX with
     * the scroll offset added, which turns it into a content coordinate for startMoving.
     */
    private float mTouchDownY;
    private float mTouchDownX;
    /**
     * True once the current gesture has been taken from the children; cleared on every ACTION_DOWN
     * in dispatchTouchEvent, so each gesture is taken over at most once.
     */
    private boolean mIsInterceptor;
    private int mViewWidth;
    /**
     * Obtained lazily on the first touch event of a gesture, then recycled and nulled on up or
     * cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Last snap animation, kept so that a new touch-down can cancel it and take over the scroll
     * position.
     */
    private ValueAnimator mAnimator;
    // 等宽布局中，每个子控件的平均宽度
    private int mPreChildVWidth;
    /**
     * 让一个子控件居中所需的左右边距
     */
    private int mPaddingX;
    /** Set once the first layout has centred the first child. */
    private boolean mFirstChildCentred;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 依据最后一个子控件的右边坐标计算子控件宽度。（必须得放到 onLayout 方法）
        int childCount = getChildCount();
        // Nothing to measure or centre before children are added.
        if (childCount == 0) {
            return;
        }
        // The last child's right edge divided by the count gives the average width, assuming
        // equal-width children laid out from x 0; e.g. five children ending at 500 give 100 each.
        View child = getChildAt(childCount - 1);
        mPreChildVWidth = child.getRight() / childCount;
        mViewWidth = getWidth();
        // With a 300 px view and 100 px children, mPaddingX is 100, and scrolling to -100 shifts
        // the first child from 0..100 to 100..200, the centre of the view.
        mPaddingX = (mViewWidth - mPreChildVWidth) / 2;
        // 初始时让第一个子控件居中; later layouts keep the user's scroll position
        if (!mFirstChildCentred) {
            scrollTo(-mPaddingX, 0);
            mFirstChildCentred = true;
        }
        showChildren();
    }

    /**
     * 在触屏时默认设置不拦截事件，直到手动触发[onInterceptTouchEvent]
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new gesture starts unintercepted, so children get the first chance at it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsInterceptor = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Past the threshold, the event is rewritten as ACTION_DOWN and fed to
                // onTouchEvent so the drag starts here: it records the start point plus the scroll
                // offset and stops any running animation. Returning true routes the rest of the
                // gesture to onTouchEvent.
                if (isMoving(ev) && !mIsInterceptor) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    onTouchEvent(ev);
                    mIsInterceptor = true;
                    return true;
                }
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 如果发出的移动事件与[MotionEvent.ACTION_DOWN]的坐标位置超过阀值距离。则认为在移动。
     */
    private boolean isMoving(MotionEvent ev) {
        // Compared with the squared distance, so the threshold is 7 px; e.g. a move of 5 px right
        // and 5 px down gives 50 and counts as moving.
        final float TRIGGER_DISTANCE_FLOAT = 49.0f;
        float moveX = ev.getX();
        float moveY = ev.getY();
        return (moveX - mTouchDownX) * (moveX - mTouchDownX)
                + (moveY - mTouchDownY) * (moveY - mTouchDownY)
                > TRIGGER_DISTANCE_FLOAT;
    }

    /**
     * 处理左右滑动，取依据手势滑动的距离派生的过滑动距离。
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownX = event.getX();
                // Adding the current scroll makes the difference computed in startMoving equal the
                // new absolute scroll position.
                mTouchDownX += getScrollX();

                // Stops a snap in flight so the finger takes control from wherever the animation
                // left the content.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }

            }
            break;
            case MotionEvent.ACTION_MOVE: {
                startMoving(event);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second; a positive value means the finger moved
                // right.
                mVelocityTracker.computeCurrentVelocity(1000);  // 1000px/s
                float velocity = mVelocityTracker.getXVelocity();
                Log.e("Log", "速度：" + velocity + ", 当前滑动位置：" + getScrollX());
                scrollByVelocity(velocity);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }

        // Always consuming keeps move and up events coming to this view for the rest of the
        // gesture.
        return true;
    }

    /**
     * 依据移动速度滑动一段距离。
     */
    private void scrollByVelocity(float velocity) {
        // Duration is |velocity|/10 ms clamped to 100..3000; e.g. 5000 px/s gives 500 ms, and 500
        // px/s is raised to 100 ms.
        int duration = (int) ((Math.abs(velocity / 30000.f)) * 3000);
        if (duration < 100) {
            duration = 100;
        } else if (duration > 3000) {
            duration = 3000;
        }
        float distance = getScrollVelocity(velocity);
        // A rightward fling, with positive velocity, lowers the scroll position and brings earlier
        // children into view.
        float destination = getScrollX() - distance;
        destination = checkValidate(destination);
        Log.e("Log", "开始定位：当前位置：" + getScrollX() + "， 目标位置：" + destination
                + ",  速度：" + velocity + "， 时长：" + duration);

        mAnimator = ValueAnimator.ofFloat(getScrollX(), destination);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cValue = (float) animation.getAnimatedValue();
                scrollTo((int) cValue, 0);
            }
        });
        mAnimator.setDuration(duration);
        mAnimator.start();
    }

    /**
     * 速率阻尼。防止因速度过快而快速滑动超出范围的问题。
     *
     * @param velocity 原速率
     * @return 衰减后的速率
     */
    private float getScrollVelocity(float velocity) {
        // Faster flings are divided by smaller coefficients, so the distance grows faster than the
        // speed; e.g. 5000 px/s falls in the band below 10000, coefficient 5, travelling 1000 px,
        // while 500 px/s travels about 83 px.
        float absVelocity = Math.abs(velocity);
        float scrollVCoef;
        if (absVelocity < 1000) {
            scrollVCoef = 6.f;
        } else if (absVelocity < 5000) {
            scrollVCoef = 5.5f;
        } else if (absVelocity < 10000) {
            scrollVCoef = 5.f;
        } else if (absVelocity < 15000) {
            scrollVCoef = 4.f;
        } else if (absVelocity < 20000) {
            scrollVCoef = 3.f;
        } else if (absVelocity < 30000) {
            scrollVCoef = 2.f;
        } else {
            scrollVCoef = 1.5f;
        }
        Log.e("Log", "使用系数：" + scrollVCoef);
        return velocity / scrollVCoef;
    }

    /**
     * 确保手势滑动后的缓动结果不会超出范围，同时也确保了滑动的结果都会归位至某一项。
     *
     * @param dis 手势滑动的距离和依滑动速度产生的缓动距离
     * @return 最终结果。
     */
    private float checkValidate(float dis) {
        float result;
        // At the lower bound the first child is centred; at the upper bound the last is, e.g. 5
        // children of 100 px in a 300 px view give 500 - 300 + 100 = 300.
        if (dis < (-1) * mPaddingX) {
            result = (-1) * mPaddingX;
        } else if (dis > (mPreChildVWidth * getChildCount() - mViewWidth + mPaddingX)) {
            result = mPreChildVWidth * getChildCount() - mViewWidth + mPaddingX;
        } else {
            // Adding half the view width gives the content x under the centre, and integer
            // division picks the child there; e.g. width 100, view 300, dis 130: 280 / 100 = 2, so
            // 200 - 100 = 100 centres child 2. Relies on onLayout having set a non-zero
            // mPreChildVWidth.
            dis += mViewWidth * 0.5f;
            result = (int) dis / mPreChildVWidth * mPreChildVWidth;  // 向下取整
            result -= mPaddingX;
        }
        return result;
    }

    /**
     * Logs each child's bounds after layout and changes nothing.
     */
    private void showChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            final int left, right, top, bottom;
            left = child.getLeft();
            right = child.getRight();
            top = child.getTop();
            bottom = child.getBottom();
            Log.e("Log", String.format("No_%d [left:%d, right:%d, top:%d, bottom:%d]", i, left, right, top, bottom));
        }
    }

    private void startMoving(MotionEvent event) {
        final float nowDx = event.getX();
        // Because mTouchDownX already includes the scroll at touch-down, this is the target scroll
        // position, rounded to the nearest pixel for positive values.
        final int dis = (int) (mTouchDownX - nowDx + 0.5f);
        // Targets on or beyond either bound are ignored, so the content stays at its last in-range
        // position rather than being clamped to the edge.
        if (dis <= (-1) * mPaddingX || dis >= mPreChildVWidth * getChildCount() - mViewWidth + mPaddingX) {
            // do nothing
        } else {
            scrollTo(dis, 0);
        }
    }
}
