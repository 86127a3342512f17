/*
 * Lays children out as overlapping cards stepped from left to right, and draws one chosen top
 * child in front. The others are drawn behind it in order of their distance from it and fade with
 * that distance. setChildOrder rebuilds a sorted list that getChildDrawingOrder consumes. It runs
 * from onLayout, setTopView and each drag move. onInterceptTouchEvent records the touch start and
 * takes over the gesture once the finger travels more than 20 px. From then on, onTouchEvent
 * changes the top index by one for every third of a card width dragged horizontally.
 */
package com.torbenor.sppiano.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavouriteContainer extends FrameLayout {

    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * The top index at touch-down. Drag offsets are added to it. It is set only in
     * onInterceptTouchEvent.
     */
    private int mTouchDownPos;
    /**
     * Card width, 60% of the container width, set in onLayout. It also sets the drag step.
     */
    private int mlengthOfChild;
    private int mCurrentTopIndex;
    /**
     * Each child paired with its distance from the top index, sorted farthest first. A position in
     * this list is a drawing position.
     */
    private ArrayList<Pair<View, Integer>> mViewOrders;

    public FavouriteContainer(Context context) {
        this(context, null);
    }

    public FavouriteContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCurrentTopIndex = 0;
        mViewOrders = new ArrayList<>();
        // Required for getChildDrawingOrder to be consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    private void setChildOrder() {
        // An out-of-range top index, for example when there are no children, leaves the previous
        // order in place.
        if (mCurrentTopIndex < 0 || mCurrentTopIndex >= getChildCount()) {
            return;
        }
        mViewOrders.clear();
        for (int i = 0; i < getChildCount(); i++) {
            mViewOrders.add(new Pair<>(getChildAt(i),
                    Math.abs(i - mCurrentTopIndex)));
        }

        // 根据距离进行排序
        Collections.sort(mViewOrders, new Comparator<Pair<View, Integer>>() {
            @Override
            public int compare(Pair<View, Integer> o1, Pair<View, Integer> o2) {
                // Sorting by descending distance draws the top child (distance 0) last, on top.
                // Collections.sort is stable, so of two equal neighbours the right one is drawn
                // over the left.
                return o2.second - o1.second;
            }
        });
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Falls back to the default order whenever the list does not cover this position.
        if (i < 0 || i >= mViewOrders.size()) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Alpha rises linearly with drawing position from just above 0.3 to 1.0. With 4 children,
        // position 0 gets 0.475 and the front child gets 1.0.
        float alpha = (i + 1) * 1.0f / mViewOrders.size() * 0.7f + 0.3f;
        mViewOrders.get(i).first.setAlpha(alpha);
        return indexOfChild(mViewOrders.get(i).first);
    }

    /**
     * Shakes the view 20 px each way over 300 ms, repeated twice by the cycle interpolator.
     */
    private void startAnim(View view) {
        view.setTranslationX(1f);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0, 20, 0, -20, 0);
        anim.setInterpolator(new CycleInterpolator(2));
        anim.setDuration(300);
        anim.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The order is rebuilt before placing, so newly added children are included.
        setChildOrder();
        Log.e("Log", String.format("changed:%b, left:%d, top:%d, right:%d. bottom:%d", changed, left, top, right, bottom));
        int w = right - left;
        mlengthOfChild = (int)(w * 0.6f);
        int count = getChildCount();
        // For example, width 1000 with 3 children gives a card of 600 and a step of 400/2=200. The
        // lefts are 0, 200 and 400, and the last card ends at 1000. A single child gets a step of
        // 0.
        int space = count <= 1 ? 0 : (w - mlengthOfChild) / (count - 1);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(i * space, 0, i * space + mlengthOfChild, bottom - top);
        }
    }

    /**
     * If the view is not a child, the top index stays as it was, but the order is still rebuilt.
     */
    public void setTopView(View topView) {
        int i, count = getChildCount();
        for (i = 0; i < count; i++) {
            if (topView == getChildAt(i)) {
                mCurrentTopIndex = i;
                break;
            }
        }
        setChildOrder();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownPos = mCurrentTopIndex;
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once the squared distance exceeds 400, that is, more than 20 px.
                // Later events of the gesture then go to onTouchEvent.
                return isMoving(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isMoving(MotionEvent ev) {
        return (ev.getX() - mTouchDownX) * (ev.getX() - mTouchDownX)
                + (ev.getY() - mTouchDownY) * (ev.getY() - mTouchDownY) > 400;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("Log", "MotionEvent.ACTION_DOWN");
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                Log.e("Log", "MotionEvent.ACTION_UP");
                break;

        }
        // Returning true keeps move events coming for the rest of the gesture.
        return true;
    }

    private void handleMove(MotionEvent event) {
        float eX = event.getX();
        float distanceX = mTouchDownX - eX;
        // Dragging left makes distanceX positive and raises the index. For example, with a 600 px
        // card the step is 200, so a 450 px drag gives an offset of 2, truncated toward zero. From
        // top 1 that reaches 3 before clamping to the last child.
        int offsetIndex = (int)(distanceX / (mlengthOfChild / 3f));
        int currPos = mTouchDownPos + offsetIndex;
        if (currPos < 0) {
            currPos = 0;
        } else if (currPos > getChildCount() - 1) {
            currPos = getChildCount() - 1;
        }
        mCurrentTopIndex = currPos;
        Log.e("Log", "Move:" + mCurrentTopIndex + ", delta:" + distanceX + ", offset" + offsetIndex + "，"
                +"  touchDownPos:" + mTouchDownPos
                + ", currPos:" + currPos);
        setChildOrder();
        invalidate();

    }

}
