/*
 * Lets a Gallery's children receive taps while still letting the Gallery scroll. The Gallery takes
 * over a gesture only after the finger moves more than 10 px. On the first takeover within each
 * touch, the current event is replayed to the Gallery's own onTouchEvent as a down event, so
 * scrolling starts from there. dispatchTouchEvent raises nIsNewTouch on every down, and isMoving
 * clears it, so the replay happens once per gesture.
 */
package com.torbenor.sppiano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery{


    /**
     * Set on each down and cleared at the first takeover, so the down is replayed only once per
     * gesture.
     */
    private boolean nIsNewTouch;
    private int mTouchDownX;
    private int mTouchDownY;

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            nIsNewTouch = true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = (int)ev.getX();
                mTouchDownY = (int)ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return isMoving(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isMoving(MotionEvent ev) {
        int moveX = (int)ev.getX();
        int moveY = (int)ev.getY();
        // Coordinates are truncated to ints. The threshold of 100 on the squared distance means
        // more than 10 px.
        boolean moving = (moveX - mTouchDownX)*(moveX - mTouchDownX) + (moveY - mTouchDownY)*(moveY - mTouchDownY) > 100;
        if(moving && nIsNewTouch) {
            nIsNewTouch = false;

            // 先补发一次按下事件，让Gallery正确处理滑动
            ev.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(ev);
        }
        return moving;
    }
}
