/*
 * Draws a glyph given as SVG path strings and animates it stroke by stroke. setSVGPaths parses the
 * strings into Paths, scaled from the 109x109 view port to the measured size. Finished strokes are
 * painted into an offscreen bitmap through mCanvas. onDraw shows the background, an optional
 * dashed centre grid, that bitmap, and, while in STATE_START, the current stroke revealed by a
 * dash that grows with elapsed time. mTrackingIndex counts committed strokes and
 * mTrackingNextIndex is where animation stops; autoplay, pause, forward, backward and reset move
 * both, and the listener hears each state change. The stepping methods draw into mCanvas, which
 * exists only after onSizeChanged has run with a positive size.
 */
package com.briroria.mercury.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.briroria.mercury.helpers.SvgPathParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DrawAnimateView extends View {
    /**
     * INIT is idle, START animates the stroke at mTrackingIndex, and FINISH means the view is
     * stopped at mTrackingNextIndex.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_START = 1;
    public static final int STATE_FINISH = 2;

    private static final String TAG = "DrawAnimateView";

    private final int BACKGROUND_COLOR = Color.WHITE;
    private final int PAINT_COLOR = Color.BLACK;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mBitmapPaint;

    /**
     * Coordinate space of the SVG strings; paths are scaled from these units, and onMeasure keeps
     * this aspect ratio.
     */
    public PointF mViewPort = new PointF(109, 109);

    private ArrayList<String> svgPaths;
    private ArrayList<GlyphData> paths;

    /**
     * Milliseconds spent drawing each stroke.
     */
    private float TRACKING_TIME = 1000;
    private int mTrackingIndex;
    private int mTrackingNextIndex;
    private long mStartTime;
    private int mState;
    private boolean gridShowed = true;
    private OnDrawingChange mListener;

    /**
     * One parsed stroke. length is its longest contour and serves as the dash interval that
     * reveals it.
     */
    class GlyphData {
        Path path;
        float length;

        public GlyphData() {
            path = new Path();
            length = 0;
        }
    }

    public DrawAnimateView(Context context) {
        super(context);
        init();
    }

    public DrawAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawAnimateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(PAINT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        paths = new ArrayList<>();
        svgPaths = new ArrayList<>();
        mTrackingIndex = 0;
        mState = STATE_INIT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes occur before layout, including when setSVGPaths calls this early. Paths are
        // rebuilt at the new scale so they match the new bitmap. In INIT the whole glyph is drawn,
        // and mTrackingIndex = size marks every stroke as done, so the next autoplay starts again
        // from 0.
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            buildPaths();

            if (mState == STATE_INIT) {
                for (GlyphData p : paths)
                    mCanvas.drawPath(p.path, mPaint);
            }
            mTrackingIndex = paths.size();
            invalidate();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDraw(Canvas canvas) {
        // Order matters: background, grid, committed strokes from the bitmap, then the partial
        // stroke on top.
        canvas.drawColor(BACKGROUND_COLOR);

        // The dashed cross through the centre uses 20px dashes with 15px gaps and is rebuilt on
        // every frame.
        if(gridShowed) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            Path p = new Path();
            p.moveTo(0, h/2);
            p.lineTo(w, h/2);
            p.moveTo(w/2, 0);
            p.lineTo(w/2, h);

            Paint line = new Paint();
            line.setARGB(255, 0, 0, 0);
            line.setStyle(Paint.Style.STROKE);
            line.setPathEffect(new DashPathEffect(new float[]{20, 15}, 0));
            line.setStrokeWidth(2);
            canvas.drawPath(p, line);
        }

        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        if (mState == STATE_START) {
            int pathsSize = paths.size();
            // With no strokes there is nothing to animate, and the state stays START.
            if (pathsSize == 0) return;

            // The stop point has been reached: switch to FINISH and request one more frame.
            if (mTrackingIndex >= mTrackingNextIndex) {
                changeState(STATE_FINISH);
                mTrackingIndex = mTrackingNextIndex;
                postInvalidateOnAnimation();
            } else {
                long now = System.currentTimeMillis();
                long elapsed_time = now - mStartTime;

                GlyphData glyph = paths.get(mTrackingIndex);
                // Portion of the current stroke drawn so far
                float length = elapsed_time / TRACKING_TIME * glyph.length;

                // Example: with TRACKING_TIME 1000, a stroke length of 200 and 250ms elapsed,
                // length is 50. The dash {50, 200} shows the first 50px, and its gap is longer
                // than the rest of the path. Past 1000ms, length exceeds the stroke, so the whole
                // stroke shows.
                Paint dp = new Paint(mPaint);
                DashPathEffect dpe = new DashPathEffect(new float[] { length, glyph.length }, 0);
                dp.setPathEffect(dpe);
                canvas.drawPath(glyph.path, dp);
                postInvalidateOnAnimation();

                // After a full interval the stroke is committed to the bitmap and the index moves
                // on. changeState(START) restarts mStartTime for the next stroke. After the last
                // stroke the index equals the stop point, so the next frame takes the FINISH
                // branch.
                if (elapsed_time >= TRACKING_TIME) {
                    mCanvas.drawPath(glyph.path, mPaint);

                    mTrackingIndex++;
                    if (mTrackingIndex < mTrackingNextIndex)
                        changeState(STATE_START);
                }
            }
        }
    }

    /**
     * START also restarts the stroke timer. The listener receives mTrackingIndex as it stands at
     * the moment of the change.
     */
    private void changeState(int state) {
        int oldState = mState;
        mState = state;

        if(mState == STATE_START)
            mStartTime = System.currentTimeMillis();
        if(mListener != null)
            mListener.onStateChange(mTrackingIndex, oldState, state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest view-port-shaped box into the given sizes. Example: 300x200 with a
        // 109x109 view port gives 300/109 ≈ 2.75 > 200/109 ≈ 1.83, so the width becomes 200 and
        // the result is 200x200. When one size is 0, it is derived from the other.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int squareWidth = MeasureSpec.getSize(widthMeasureSpec);
        int squareHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Keep the view port's aspect ratio
        if (squareWidth != 0 && squareHeight != 0) {
            if (squareWidth / mViewPort.x > squareHeight / mViewPort.y)
                squareWidth = (int) (squareHeight * mViewPort.x / mViewPort.y);
            else
                squareHeight = (int) (squareWidth * mViewPort.y / mViewPort.x);
        } else if (squareWidth == 0) {
            squareWidth = (int) (squareHeight * mViewPort.x / mViewPort.y);
        } else {
            squareHeight = (int) (squareWidth * mViewPort.y / mViewPort.x);
        }

        setMeasuredDimension(squareWidth, squareHeight);
    }

    /**
     * Paints the bitmap white; this is a no-op before the view is sized.
     */
    private void clear() {
        if (mCanvas != null) mCanvas.drawColor(BACKGROUND_COLOR);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void autoplay() {
        // Starts over if every stroke is done; otherwise it resumes. Example: with 5 strokes
        // paused at 2, strokes 0 and 1 are redrawn at once and strokes 2 to 4 are animated.
        changeState(STATE_INIT);
        clear();

        invalidate();

        if (mTrackingIndex == paths.size())
            mTrackingIndex = 0;

        mTrackingNextIndex = paths.size();
        for (int i = 0; i < mTrackingIndex; i++)
            mCanvas.drawPath(paths.get(i).path, mPaint);

        changeState(STATE_START);

        postInvalidateOnAnimation();
    }

    /**
     * Shows the full glyph at once, with no animation, and marks every stroke as done.
     */
    public void reset() {
        changeState(STATE_INIT);
        clear();

        for (GlyphData p : paths)
            mCanvas.drawPath(p.path, mPaint);

        mTrackingIndex = paths.size();
        invalidate();
    }

    /**
     * Moving the stop point to the current index and leaving START ends the animation. The stroke
     * in progress is not committed, so its partial drawing disappears on the next redraw.
     */
    public void pause() {
        changeState(STATE_INIT);
        mTrackingNextIndex = mTrackingIndex;
        invalidate();
    }

    /**
     * Steps one stroke with no animation. Example: with 5 strokes, 3 shown becomes 4 shown; 5
     * shown wraps to an empty canvas.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void forward() {
        changeState(STATE_INIT);
        clear();

        if (mTrackingIndex == paths.size())
            mTrackingIndex = 0;
        else
            mTrackingIndex++;

        mTrackingNextIndex = mTrackingIndex;
        for (int i = 0; i < mTrackingIndex; i++)
            mCanvas.drawPath(paths.get(i).path, mPaint);

        changeState(STATE_FINISH);
        postInvalidateOnAnimation();
    }

    /**
     * At 0 the state is reset but nothing is redrawn; otherwise one fewer stroke is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void backward() {
        changeState(STATE_INIT);
        invalidate();

        if (mTrackingIndex == 0) return;

        mTrackingIndex--;
        mTrackingNextIndex = mTrackingIndex;
        clear();

        for (int i = 0; i < mTrackingIndex; i++)
            mCanvas.drawPath(paths.get(i).path, mPaint);

        changeState(STATE_FINISH);
        postInvalidateOnAnimation();
    }

    /**
     * The strings are copied into this view's own list. Any animation stops, and onSizeChanged then
     * redraws the whole glyph if the view has been measured.
     */
    public void setSVGPaths(List<String> svgPaths) {
        this.svgPaths.clear();
        this.svgPaths.addAll(svgPaths);
        buildPaths();
        changeState(STATE_INIT);
        onSizeChanged(getMeasuredWidth(), getMeasuredHeight(), 0, 0);
    }

    /**
     * Unmeasured views fall back to the view port size, so their paths stay in view-port units.
     * Example: at a measured width of 218, x = 50 maps to 100.
     */
    private void buildPaths() {
        final float canvasWidth = (getMeasuredWidth() != 0) ? getMeasuredWidth() : mViewPort.x;
        final float canvasHeight = (getMeasuredHeight() != 0) ? getMeasuredHeight() : mViewPort.y;

        SvgPathParser parser = new SvgPathParser() {
            @Override
            protected float transformX(float x) {
                return canvasWidth * x / mViewPort.x;
            }

            @Override
            protected float transformY(float y) {
                return canvasHeight * y / mViewPort.y;
            }
        };

        paths.clear();
        for (String s : svgPaths) {
            GlyphData data = new GlyphData();

            // When parsing fails, the entry keeps an empty Path of length 0 but is still added, so
            // stroke indices keep matching the string list.
            try {
                data.path = parser.parsePath(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // forceClosed is true, so each contour's length includes its closing segment. The loop
            // keeps the longest contour across all contours.
            PathMeasure pm = new PathMeasure(data.path, true);
            do {
                data.length = Math.max(data.length, pm.getLength());

            } while (pm.nextContour());
            paths.add(data);
        }
    }

    public void setOnDrawingChange(OnDrawingChange listener) {
        mListener = listener;
    }

    /**
     * Called from changeState with the stroke index, the old state and the new state.
     */
    public interface OnDrawingChange {
        void onStateChange(int index, int oldState, int state);
    }
}
