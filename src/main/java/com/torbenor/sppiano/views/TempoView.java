/*
 * Draws a square, round tempo dial and lets the user turn it to change the tempo. onMeasure makes
 * the view square, and onSizeChanged scales the two bitmaps, sizes the beat ring and samples
 * points around the circle's edge. onDraw then paints the rotated background, one arc per beat
 * with the current beat highlighted, and the tempo number or wait dashes. Touch handling maps each
 * finger position to the nearest sampled point and turns index changes into rotation and into
 * tempo steps clamped to the min/max range. Tempo changes reach TempoChangeCallback on finger lift
 * or from setTempo, and only when the value differs from mPrevTempoValue.
 */
package com.torbenor.sppiano.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.callback.TempoChangeCallback;
import com.torbenor.sppiano.utils.StringUtils;

import java.util.ArrayList;

public class TempoView extends View {
    /**
     * Field initializers run after the View super constructor, so getContext() already returns the
     * context here; the label is chosen once and never refreshed.
     */
    private final String TEMPO = StringUtils.isZhLanguage(this.getContext()) ? "速度" : "TEMPO";
    private Bitmap mBitmapBg;
    private Bitmap mBitmapEffect;
    private RectF mRectArc;
    private RectF mRectArc2;
    private float mIndicatorScale;
    private float mIndicatorWidth;
    private float mIndicatorWidthScale;
    private Paint mPaintArcFg;
    private Paint mPaintArcBg;
    private Paint mPaintDebug;
    private Paint mPaintTempoValue;
    private Paint mPaintText;
    private Paint mPaintWaitMode;// 暂停模式下的画笔
    private float mSweepOffset;
    private int mBeatValue;
    /**
     * -1 means no arc is highlighted; otherwise it is an index in 0..mBeatValue-1, kept in range
     * by setIndicatorPos.
     */
    private int mCurrArcPosition;// 当前扇形图占据的位置
    /**
     * Degrees per beat arc, recomputed by setPatternCount whenever the size or beat count changes.
     */
    private float mOnePatternSweep;
    private int mViewWidth;
    private int mViewHeight;
    private boolean mIsShowEffect;
    private int mCurrTempoValue;
    private int mPrevTempoValue;// 用于做变化比较时使用
    /**
     * Points sampled along the view's edge circle in clockwise order, about one per degree; index
     * differences between them drive both rotation and tempo changes.
     */
    private ArrayList<PointF> mCirclePoints;
    private int mMaxTempoValue;
    private int mMinTempoValue;
    private float mRotateDegree;
    /**
     * Index in mCirclePoints where the gesture started; rotation is measured from here, not from
     * the previous move.
     */
    private int mTouchDownPos;// down
    private int mCurrMovePos;// move
    private int mPrevMovePos;// 上一次的点的位置
    private int mAcceleCoeff;//加速系数:0~5
    private Rect mRectTempoValue;
    private Rect mRectText;
    private TempoChangeCallback mListener;
    private boolean mIsWaitingMode;// 暂停模式标志  如果处于等待状态 就显示横线

    private final static int WAIT_LINE_WIDTH = 20;//px
    private final static int WAIT_LINE_LENGTH = 40;//px

    public TempoView(Context context) {
        this(context, null);
    }

    public TempoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // 1.获取资源
        mBitmapBg = BitmapFactory.decodeResource(getResources(), R.mipmap.metronome_bg);
        mBitmapEffect = BitmapFactory.decodeResource(getResources(), R.mipmap.metronome_blue);

        // 3.指示器属性
        mRectArc = new RectF();
        // 3.1.指示器范围、粗细
        mIndicatorScale = 0.75f;// 指示器最大的宽度占整个View的比例
        mIndicatorWidthScale = 0.10f;// 指示器的粗细/View的半径=0.1

        // 3.2.指示器画笔
        mPaintArcFg = new Paint(Paint.ANTI_ALIAS_FLAG);// 前景
        mPaintArcBg = new Paint(Paint.ANTI_ALIAS_FLAG);// 背景

        mPaintArcFg.setStyle(Paint.Style.STROKE);
        mPaintArcBg.setStyle(Paint.Style.STROKE);
        mPaintArcFg.setStrokeCap(Paint.Cap.ROUND);
        mPaintArcBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintArcBg.setColor(Color.rgb(0xdd, 0xdd, 0xdd));// 粗细在onSizeChange()中设置

        mPaintArcFg.setColor(Color.RED);// 前景和背景颜色
        mCurrArcPosition = -1;

        // 3.3.调试中显示
        mRectArc2 = new RectF();// 调试用边框
        mPaintDebug = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDebug.setStyle(Paint.Style.STROKE);
        mPaintDebug.setColor(Color.BLUE);
        mPaintDebug.setStrokeWidth(10);// 调试边框的粗细

        // 4 文字
        mPaintTempoValue = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTempoValue.setTextSize(120);
        mPaintTempoValue.setColor(Color.BLACK);
        mPaintTempoValue.setTypeface(Typeface.DEFAULT_BOLD);

        // 5 在进行等待时 显示-
        mPaintWaitMode = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWaitMode.setStrokeWidth(WAIT_LINE_WIDTH);
        mPaintWaitMode.setColor(Color.BLACK);
        mPaintWaitMode.setStrokeCap(Paint.Cap.ROUND);

        // 6 "速度"的画笔
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(40);
        mPaintText.setColor(Color.rgb(0x99, 0x99, 0x99));

        // 7 文字边界
        mRectTempoValue = new Rect();
        mRectText = new Rect();

        // 8.速度和移动相关变量
        mCurrTempoValue = 120;
        mPrevTempoValue = 120;

        mCirclePoints = new ArrayList<PointF>();
        mMaxTempoValue = 280;
        mMinTempoValue = 30;

        mBeatValue = 4;
        mIsWaitingMode = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getTheWidth(widthMeasureSpec);
        int height = getTheHeight(heightMeasureSpec);
        Log.e("Log", "TempoView: Measure:width1:" + width + ", height:" + height);
        // Forces a square view using the smaller side, e.g. an exact width of 720 and a height of
        // 1000 give 720x720; all later geometry assumes width equals height.
        mViewWidth = mViewHeight = Math.min(width, height);
        Log.e("Log", "TempoView: Measure:width2:" + mViewWidth + ", height:" + mViewHeight);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int getTheHeight(int heightMeasureSpec) {
        // The mode is read but not used, so the height is always the parent-supplied size,
        // whatever the spec mode is.
        MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // View with MATCH_PARENT
        // specSize = 720 ,specMode = 1073741824
        // View with WRAP_CONTENT
        // specSize = width/height of parent, specMode = -2147483648
        // View with fixed dp size
        // specSize = 36, specMode = 1073741824
        return specSize;
    }

    private int getTheWidth(int widthMeasureSpec) {
        int theWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is honoured; AT_MOST and UNSPECIFIED both fall back to 300 px.
        if (specMode == MeasureSpec.EXACTLY) {
            theWidth = specSize;
        } else {
            theWidth = 300;
        }
        return theWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 1.处理图片尺寸
        mBitmapBg = resetImageSize(mBitmapBg, mViewWidth, mViewHeight);
        mBitmapEffect = resetImageSize(mBitmapEffect, mViewWidth, mViewHeight);

        // 3.指示器尺寸设置
        // 3.1.画笔宽度
        mIndicatorWidth = mViewWidth / 2f * mIndicatorWidthScale;
        mPaintArcBg.setStrokeWidth(mIndicatorWidth);
        mPaintArcFg.setStrokeWidth(mIndicatorWidth);
        // 3.2.范围
        setArcRect(mIndicatorWidth);

        // 5.设置每一份弧的角度
        setBeat();
        int[] colors_dark = new int[]{Color.rgb(0x83, 0x43, 0x9c), Color.rgb(0xda, 0x69, 0x94),
                Color.rgb(0xd7, 0x67, 0x95), Color.rgb(0x84, 0x43, 0x9c), Color.rgb(0x83, 0x43, 0x9c)};// 紫->粉
        // Sweep gradients start at 3 o'clock; the -90 rotation below moves the start to 12
        // o'clock, where beat arc 0 begins in onDraw.
        SweepGradient sweepGradient = new SweepGradient(mViewWidth / 2f, mViewHeight / 2f, colors_dark, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, mViewWidth / 2f, mViewHeight / 2f); // 扇形图和偏移的角度都是从水平x轴开始算
        sweepGradient.setLocalMatrix(matrix);
        mPaintArcFg.setShader(sweepGradient);

        // 测量圆
        Path pathCircle = new Path();
        pathCircle.addCircle(mViewWidth / 2f, mViewHeight / 2f, (mViewWidth / 2f), Path.Direction.CW);
        PathMeasure pathMeasure = new PathMeasure(pathCircle, false);
        final float length = pathMeasure.getLength(); // 圆的的周长
        // Spacing between samples along the edge, truncated to an int; for a 720 px view the
        // circumference is about 2261.9, so step is 6 and the loop stores 377 points.
        int step = (int) (pathMeasure.getLength() / 360f); // 360代表圆的度数
        mCirclePoints.clear();
        float[] pos = new float[2];
        // addCircle with CW starts at the 3 o'clock point, so index 0 is at the right and indexes
        // grow clockwise on screen; the quadrant ranges in getClosestPosition rely on this
        // order.
        for (float i = 0; i < length; i = i + step) {
            pathMeasure.getPosTan(i, pos, null);// 只保存坐标的坐标下标值
            PointF pointF = new PointF(pos[0], pos[1]);
            mCirclePoints.add(pointF);
        }
        Log.e("Log", "测量得到的点数：" + mCirclePoints.size());
    }

    private void setArcRect(float w) {
        // Insets the ring so its outer edge fills mIndicatorScale of the view: half the stroke
        // plus half the unused 25%. For 720 px with a 36 px stroke, left = 18 + 90 = 108, right =
        // 612, so the rect is 504 px wide.
        mRectArc.left = (w / 2f + ((mViewWidth) * (1 - mIndicatorScale)) / 2f);
        mRectArc.right = mViewWidth - mRectArc.left;
        mRectArc.top = (w / 2f + ((mViewHeight) * (1 - mIndicatorScale)) / 2f);
        mRectArc.bottom = mViewHeight - mRectArc.top;
        Log.e("Log", mRectArc.toString());

        // mRectArc2 is inset only by half the stroke, so a stroke drawn on it would touch the view
        // edges.
        mRectArc2.left = w / 2f;
        mRectArc2.right = mViewWidth - w / 2f;
        mRectArc2.top = w / 2f;
        mRectArc2.bottom = mViewHeight - w / 2f;
    }

    private Bitmap resetImageSize(Bitmap originBitmap, int resetWidth, int resetHeight) {
        Matrix matrix = new Matrix();
        // Scales each axis independently to the target size, so the aspect ratio is not kept; the
        // last argument turns bitmap filtering off.
        matrix.postScale(resetWidth * 1.0f / originBitmap.getWidth(), resetHeight * 1.0f / originBitmap.getHeight());
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 1.设置范围
        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();

        // 外圆背景
        canvas.rotate(mRotateDegree, mViewWidth / 2f, mViewHeight / 2f);
        canvas.drawBitmap(mBitmapBg, (mViewWidth - mBitmapBg.getWidth()) / 2,
                (mViewHeight - mBitmapBg.getHeight()) / 2f, null);
        canvas.restore();

        // 外圆的蓝色特效
        if (mIsShowEffect) {
            canvas.drawBitmap(mBitmapEffect, (mViewWidth - mBitmapEffect.getWidth()) / 2,
                    (mViewHeight - mBitmapEffect.getHeight()) / 2f, null);
        }

        // 绘制背景白色扇形圈 分成很多份弧
        for (int i = 0; i < mBeatValue; i++) {
            Paint paint = (i == mCurrArcPosition) ? mPaintArcFg : mPaintArcBg;// 当前位置为true，则设置为前景色（红色），否则是背景色（白色）
            // 270 degrees is 12 o'clock in Canvas angles, so beat 0 starts at the top and the rest
            // follow clockwise. mSweepOffset is trimmed from both ends of each arc; with 4 beats
            // and a 5.59 degree offset, arc 1 starts at 365.59 and sweeps 90 - 11.18 = 78.82
            // degrees.
            canvas.drawArc(mRectArc, 270 + i * mOnePatternSweep + mSweepOffset, mOnePatternSweep - mSweepOffset * 2,
                    false, paint);// false为边缘，true为填充
        }

        // 中心文字
        String tempoStr = mCurrTempoValue + "";
        mPaintTempoValue.getTextBounds(tempoStr, 0, tempoStr.length(), mRectTempoValue);
        if (mIsWaitingMode) {
            // 如果是 等待状态，就显示---的短横线
            canvas.drawLine(mViewWidth / 2f - 60 - WAIT_LINE_WIDTH - 15, mViewHeight / 2f,
                    mViewWidth / 2f - WAIT_LINE_WIDTH - WAIT_LINE_LENGTH / 2 - 15, mViewHeight / 2f, mPaintWaitMode);
            canvas.drawLine(mViewWidth / 2f - WAIT_LINE_LENGTH / 2, mViewHeight / 2f,
                    mViewWidth / 2f + WAIT_LINE_LENGTH / 2, mViewHeight / 2f, mPaintWaitMode);
            canvas.drawLine(mViewWidth / 2f + WAIT_LINE_WIDTH + WAIT_LINE_LENGTH / 2 + 15, mViewHeight / 2f,
                    mViewWidth / 2f + 60 + WAIT_LINE_WIDTH + 15, mViewHeight / 2f, mPaintWaitMode);
        } else {
            float offsetCount = 1.05f;
            // drawText positions by baseline, so adding half the bounds height roughly centres the
            // digits vertically; the 1.05 factor nudges them slightly left of true centre.
            canvas.drawText(tempoStr, mViewWidth / 2f - mRectTempoValue.width() * offsetCount / 2f,
                    mViewHeight / 2f + mRectTempoValue.height() / 2f, mPaintTempoValue);
        }

        mPaintText.getTextBounds(TEMPO, 0, TEMPO.length(), mRectText);
        float offsetCount = 0.98f;
        // The label baseline sits 40 px plus its own height below the tempo number's lower half.
        canvas.drawText(TEMPO, mViewWidth / 2f - mRectText.width() * offsetCount / 2f,
                mViewHeight / 2f + mRectTempoValue.height() / 2f + 40 + mRectText.height(), mPaintText);
    }

    /**
     * @param pOffsetOfDegree align grad-degree 保证誤差
     */
    private void setPatternCount(float pOffsetOfDegree) {
        // The arcs split the full circle evenly, e.g. 4 beats gives 90 degrees each.
        mOnePatternSweep = 360f / mBeatValue;// 计算出每一份弧占据的角度
        if (mBeatValue == 1) {
            // A single beat draws one unbroken ring, so no gap is trimmed.
            mSweepOffset = 0;
        } else {
            // The gap is narrower past 16 beats so short arcs keep some visible length;
            // pOffsetOfDegree is added on top to hide the round caps.
            float offset = mBeatValue > 16 ? 0.8f : 1.5f;
            mSweepOffset = offset + pOffsetOfDegree;
        }
    }

    private void setBeat() {
        // mRectArc.width() is twice the ring radius, so this is atan(half stroke / radius): the
        // angle a round cap adds past an arc's end. For 36 / 504 it is about 4.09 degrees, which
        // gives an offset of 1.5 + 4.09 = 5.59.
        double arctan = Math.atan(mIndicatorWidth / mRectArc.width());
        double degrees = 180.0 * arctan / Math.PI;// 弧度转角度
        Log.e("Log", "mIndicatorWidth:" + mIndicatorWidth + ", view:" + mRectArc.width() + ", arctan:"
                + arctan * 1000.0 / 1000.0 + ",## " + degrees);
        setPatternCount((float) degrees);
    }

    public void updateBeat(int beat) {
        // Zero, negative and unchanged values are ignored. The new count is laid out using the
        // stroke width and arc rect from the last onSizeChanged.
        if ((beat > 0) && beat != mBeatValue) {
            mBeatValue = beat;
            setBeat();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touches within width/32 of the centre (22.5 px on a 720 px view) are left to
                // super; otherwise returning true claims the gesture so later move and up events
                // arrive here.
                boolean isTouch = hasTouch(event);
                Log.e("Log", "isTouc:" + isTouch);
                if (isTouch) {
                    mIsShowEffect = true;
                    mTouchDownPos = mCurrMovePos = mPrevMovePos = getClosestPosition(event);
                    mAcceleCoeff = 0;
                    return true;
                } else {
                    break;
                }

            }
            case MotionEvent.ACTION_MOVE: {
                // While recording, the shared dialog in MainActivity is shown with the recording
                // message and the tempo is not changed; the event then falls through to super.
                if (MainActivity.sPianoIsRecording) {
                    // 1.处于录音状态，提示不能调整
                    if (!MainActivity.sDialog.isShowing()) {
                        MainActivity.sDialog.show();
                    }
                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                } else {
                    // 2.没有录音，正常调整
                    if (!RemoteManager.getInstance().isHardwareConnected()) {
                        break;// 没有硬件连接时交给super处理
                    }
                    mCurrMovePos = getClosestPosition(event);
                    // Rotation follows the total index change since touch-down, e.g. moving 94 of
                    // 377 points turns the background about 89.8 degrees.
                    float moveDegrees = mCurrMovePos - mTouchDownPos;
                    mRotateDegree = moveDegrees * 1.0f / mCirclePoints.size() * 360;
                    // 移动距离大于6个点时才更新速度

                    int distancePos = Math.abs(mCurrMovePos - mPrevMovePos);
                    // Moves of 6 indexes or less are ignored, and mPrevMovePos stays put until the
                    // finger passes that threshold.
                    if (distancePos > 6) {
                        // A jump over 90% of the points means the finger crossed index 0 at 3
                        // o'clock, where the indexes wrap. That jump is not applied as a tempo
                        // change; instead it raises the acceleration for the rest of the gesture.
                        if (distancePos < (mCirclePoints.size() * 0.9f)) {
                            // 正常移动
                            // 速度变化基准随加速系数增大：60 + 60 * 加速系数
                            int accelerateSpeed = 60 + 60 * this.mAcceleCoeff;
                            // The index change counts as degrees, scaled so a full turn adds
                            // accelerateSpeed. Example: from 120, a move of +10 indexes at
                            // coefficient 0 gives 120 + 10/360*60 = 121.67, truncated to 121; at
                            // coefficient 2 the same move gives 125.
                            int newTempoValue = (int) (mCurrTempoValue + (mCurrMovePos - mPrevMovePos) / 360f * accelerateSpeed);
                            mCurrTempoValue = checkTempoValue(newTempoValue);
                        } else {
                            // 被认为断点，提高加速系数
                            if (mAcceleCoeff < 5) {
                                mAcceleCoeff++;
                            }
                            Log.e("Log", "发现间断点" + ":prev:" + mPrevMovePos + ", curr:" + mCurrMovePos);
                        }
                        mPrevMovePos = mCurrMovePos;
                    }

                    invalidate();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture resets the acceleration and hides the effect but reports
                // nothing to the listener.
                mAcceleCoeff = 0;
                mIsShowEffect = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    // The listener hears only the net change of the whole gesture, so a drag that
                    // ends at the starting tempo reports nothing.
                    if (mCurrTempoValue != mPrevTempoValue) {
                        mListener.tempoChange(mCurrTempoValue, true, false);
                        mPrevTempoValue = mCurrTempoValue;
                    }
                }
                // Acceleration is per-gesture and resets on every lift.
                mAcceleCoeff = 0;
                mIsShowEffect = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    private int checkTempoValue(int newTempoValue) {
        if (newTempoValue > mMaxTempoValue) {
            return mMaxTempoValue;
        } else if (newTempoValue < mMinTempoValue) {
            return mMinTempoValue;
        } else {
            return newTempoValue;
        }
    }

    private boolean hasTouch(MotionEvent event) {
        // The squared distance from the centre is compared with a squared threshold, which avoids
        // a square root.
        double touchRadio = ((event.getX() - mViewWidth / 2f) * (event.getX() - mViewWidth / 2f)
                + (event.getY() - mViewHeight / 2f) * (event.getY() - mViewHeight / 2f));
        boolean isTouch = touchRadio > (mViewWidth * 0.03125) * (mViewWidth * 0.03125);
        return isTouch;
    }

    private int getClosestPosition(MotionEvent event) {

        int startPos = 0;
        int endPos = 0;
        // The touch quadrant limits the search to about a quarter of the points. With 377 points
        // the index ranges are 0..93 bottom-right, 95..188 bottom-left, 190..282 top-left and
        // 284..376 top-right, since endPos is exclusive.
        if (event.getX() >= mViewWidth / 2f) {
            if (event.getY() >= mViewHeight / 2f) {
                // 右下：0 ~ 1/4
                startPos = 0;
                endPos = (int) (mCirclePoints.size() / 4f + 0.5f);
            } else {
                // 右上：3/4 ~ 末尾
                startPos = (int) (mCirclePoints.size() * 3 / 4f + 1.5f);
                endPos = mCirclePoints.size();
            }
        } else {
            if (event.getY() >= mViewHeight / 2f) {
                // 左下：1/4 ~ 1/2
                startPos = (int) (mCirclePoints.size() / 4f + 1.5f);
                endPos = (int) (mCirclePoints.size() / 2f + 0.5f);
            } else {
                // 左上：1/2 ~ 3/4
                startPos = (int) (mCirclePoints.size() / 2f + 1.5f);
                endPos = (int) (mCirclePoints.size() * 3 / 4f + 0.5f);
            }
        }

        float distance = 0;
        float minDistance = (event.getX() - mCirclePoints.get(startPos).x)
                * (event.getX() - mCirclePoints.get(startPos).x)
                + (event.getY() - mCirclePoints.get(startPos).y)
                * (event.getY() - mCirclePoints.get(startPos).y);
        int index = startPos;
        // A linear scan that keeps the first smallest squared distance; squared values order the
        // same as real distances.
        for (int i = startPos + 1; i < endPos; i++) {
            distance = (event.getX() - mCirclePoints.get(i).x)
                    * (event.getX() - mCirclePoints.get(i).x)
                    + (event.getY() - mCirclePoints.get(i).y)
                    * (event.getY() - mCirclePoints.get(i).y);
            if (distance < minDistance) {
                minDistance = distance;
                index = i;
            }
        }
        return index;
    }

    public void setTempoChangeListener(TempoChangeCallback listener) {
        mListener = listener;
    }

    public int getBeat() {
        return mBeatValue;
    }

    public void setIndicatorPos(int beatPosition) {
        if (beatPosition < 0) {
            mCurrArcPosition = -1;
        } else {
            // The position wraps onto the current beat count, e.g. beatPosition 5 with 4 beats
            // highlights arc 1. postInvalidate lets callers outside the UI thread request the
            // redraw.
            mCurrArcPosition = beatPosition % mBeatValue;
        }
        postInvalidate();
    }

    public int getTempo() {
        return mCurrTempoValue;
    }

    /**
     * @param tempo  新的速度值
     * @param notify 是否要发通知
     */
    public void setTempo(int tempo, boolean notify) {
        // 1.设置值
        mCurrTempoValue = (tempo >= mMinTempoValue) ? ((tempo <= mMaxTempoValue) ? tempo : mMaxTempoValue) : mMinTempoValue;

        // 2.回调
        if (mListener != null && mPrevTempoValue != mCurrTempoValue) {
            mPrevTempoValue = mCurrTempoValue;
            mListener.tempoChange(mCurrTempoValue, false, notify);
        }
        invalidate();
    }

    public void setWaitingMode(boolean isWaitingMode) {
        mIsWaitingMode = isWaitingMode;
        invalidate();
    }

    public int getMaxTempoValue() {
        return mMaxTempoValue;
    }

    public int getMinTempoValue() {
        return mMinTempoValue;
    }

    public void setTempoValues(int min, int max) {
        // The range is applied only when min is positive and below max. The current tempo is
        // clamped into it without calling the listener or updating mPrevTempoValue.
        if (min > 0 && min < max) {
            if (min != mMinTempoValue || max != mMaxTempoValue) {
                mMinTempoValue = min;
                mMaxTempoValue = max;

                if (mCurrTempoValue < min) {
                    mCurrTempoValue = min;
                } else if (mCurrTempoValue > max) {
                    mCurrTempoValue = max;
                }
                invalidate();
            }
        }
    }
}
