/*
 * Stand-in for the StoriesProgressView library, which the registry doesn't serve: a row of
 * bars, one for each story, that fill one after another, each in the story's duration. It tells
 * its listener when it moves on to the next story, goes back to the previous one, and when the
 * last story is over.
 */
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub is a plain View that draws every bar itself on a frame timer, unlike the library's
 * class, which is a LinearLayout holding one animated progress bar child per story.
 */
public class StoriesProgressView extends View {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final long FRAME_MILLIS = 16L;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int storiesCount;
    private long storyDuration = 2000L;
    private StoriesListener listener;
    private int current = -1;
    // time the current story has played before startedAt, and whether it plays now
    private long played;
    private long startedAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (elapsed() >= storyDuration) {
                next();
            } else {
                invalidate();
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoriesProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
        frontPaint.setColor(Color.WHITE);
    }

    public void setStoriesCount(int storiesCount) {
        stop();
        this.storiesCount = storiesCount;
        current = -1;
        invalidate();
    }

    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    /** Starts at story from; the bars before it show full. */
    public void startStories(int from) {
        if (from >= 0 && from < storiesCount) {
            play(from);
        }
    }

    /** Ends the current story now and moves on, as if it had run out. */
    public void skip() {
        if (current >= 0 && running) {
            next();
        }
    }

    /** Goes back to the story before the current one (the first story starts again). */
    public void reverse() {
        if (current < 0) {
            return;
        }
        play(Math.max(0, current - 1));
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (running) {
            played = elapsed();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!running && current >= 0 && played < storyDuration) {
            startedAt = SystemClock.uptimeMillis();
            running = true;
            handler.post(tick);
        }
    }

    public void destroy() {
        stop();
        listener = null;
    }

    private long elapsed() {
        return played + (running ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void play(int index) {
        stop();
        current = index;
        played = 0;
        resume();
        invalidate();
    }

    private void next() {
        if (current + 1 < storiesCount) {
            play(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            stop();
            played = storyDuration;
            invalidate();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (storiesCount <= 0) {
            return;
        }
        float gap = 4 * getResources().getDisplayMetrics().density;
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (storiesCount - 1)) / storiesCount;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float progress = storyDuration > 0 ? Math.min(1f, elapsed() / (float) storyDuration) : 1f;
        for (int i = 0; i < storiesCount; i++) {
            float left = getPaddingLeft() + i * (width + gap);
            canvas.drawRect(left, top, left + width, bottom, backPaint);
            float filled = i < current ? 1f : i == current ? progress : 0f;
            if (filled > 0) {
                canvas.drawRect(left, top, left + width * filled, bottom, frontPaint);
            }
        }
    }
}
