package com.welvalor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.manager.device.DeviceManager;
import com.welvalor.ui.activity.DeviceWifiActivity;

/**
 * The view a camera plays into. It shows the frames of the device it plays, records them and takes
 * snapshots. With a GestureListner set, a swipe reports its direction once and onGestureStop when the
 * finger lifts, and a tap reports onKeyDown.
 */
public class FunVideoView extends View {
    /**
     * Frame size of the main stream; the sub stream has half of it.
     */
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final long FRAME_PERIOD_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    /**
     * The device playing, null when stopped.
     */
    private String devId;
    private int streamType;
    private Bitmap frame;
    private boolean videoFullScreen;
    private boolean mediaSound = true;
    /**
     * The device recording through this view, null when not recording.
     */
    private String recordDevId;
    private DeviceWifiActivity.TouchDistribute touchDistribute;
    private GestureListner gestureListner;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private float downX;
    private float downY;
    private boolean gestureSent;

    public interface GestureListner {
        void onGestureRight();

        void onGestureLeft();

        void onGestureUp();

        void onGestureDown();

        void onGestureStop();

        void onKeyDown();
    }

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            int scale = streamType == 0 ? 1 : 2;
            Bitmap next = DeviceManager.getInstance().getFrame(devId, FRAME_WIDTH / scale, FRAME_HEIGHT / scale);
            if (next != null) {
                frame = next;
                invalidate();
            }
            handler.postDelayed(this, FRAME_PERIOD_MS);
        }
    };

    public FunVideoView(Context context) {
        this(context, null);
    }

    public FunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Plays devId (logged in already): streamType 0 is the main stream, 1 the sub stream.
     */
    public void startPlayback(String devId, int streamType) {
        stopPlayback();
        this.devId = devId;
        this.streamType = streamType;
        if (isAttachedToWindow()) {
            handler.post(frameTask);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(null);
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(frameTask);
        devId = null;
    }

    public boolean isPlaying() {
        return devId != null;
    }

    public void clearVideo() {
        frame = null;
        invalidate();
    }

    /**
     * Records what plays to path; false when nothing plays or the file can't be written.
     */
    public boolean startRecordVideo(String path) {
        if (devId == null || !DeviceManager.getInstance().startRecord(devId, path)) {
            if (onErrorListener != null) {
                onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return false;
        }
        recordDevId = devId;
        return true;
    }

    /**
     * Ends the recording; returns its path, or null when none was running.
     */
    public String stopRecordVideo() {
        if (recordDevId == null) {
            return null;
        }
        String path = DeviceManager.getInstance().stopRecord(recordDevId);
        recordDevId = null;
        return path;
    }

    public boolean isRecording() {
        return recordDevId != null;
    }

    /**
     * Saves the picture playing as a JPEG at path; false when nothing plays or it can't be written.
     */
    public boolean captureImage(String path) {
        return DeviceManager.getInstance().captureImage(devId, path);
    }

    public void setMediaSound(boolean mediaSound) {
        this.mediaSound = mediaSound;
    }

    public boolean isMediaSound() {
        return mediaSound;
    }

    /**
     * true stretches the picture over the whole view; false keeps its proportions.
     */
    public void setVideoFullScreen(boolean videoFullScreen) {
        this.videoFullScreen = videoFullScreen;
        invalidate();
    }

    public void setTouchDistribute(DeviceWifiActivity.TouchDistribute touchDistribute) {
        this.touchDistribute = touchDistribute;
    }

    public void setGestureListner(GestureListner gestureListner) {
        this.gestureListner = gestureListner;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Kept for the SDK's info events; a stand-in camera sends none.
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (devId != null) {
            handler.post(frameTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (!videoFullScreen) {
            float scale = Math.min(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
            float w = frame.getWidth() * scale;
            float h = frame.getHeight() * scale;
            dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        canvas.drawBitmap(frame, null, dst, paint);
    }

    /**
     * Without a GestureListner touches go on to the parent. While a finger is down the
     * TouchDistribute keeps the scrolling root from taking the drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureListner == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gestureSent = false;
                if (touchDistribute != null) {
                    touchDistribute.stopSrollViewTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!gestureSent && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    gestureSent = true;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0) {
                            gestureListner.onGestureRight();
                        } else {
                            gestureListner.onGestureLeft();
                        }
                    } else if (dy > 0) {
                        gestureListner.onGestureDown();
                    } else {
                        gestureListner.onGestureUp();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchDistribute != null) {
                    touchDistribute.startSrollViewTouch();
                }
                if (gestureSent) {
                    gestureListner.onGestureStop();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gestureListner.onKeyDown();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
