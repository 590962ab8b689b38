// Stand-in for the camera vendor's SDK: its PTZ direction pad. Pressing a side reports that
// direction (0 up, 1 down, 2 left, 3 right); letting go reports it again with isStop true.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PtzView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPtzViewListener listener;
    private int direction = -1;

    public interface OnPtzViewListener {
        void onPtzDirection(int direction, boolean isStop);
    }

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.DKGRAY);
        float a = r / 5;
        float d = r * 3 / 4;
        for (int i = 0; i < 4; i++) {
            // up, right, down, left: a triangle pointing outwards
            canvas.save();
            canvas.rotate(90 * i, cx, cy);
            Path path = new Path();
            path.moveTo(cx, cy - d - a);
            path.lineTo(cx - a, cy - d + a / 2);
            path.lineTo(cx + a, cy - d + a / 2);
            path.close();
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                if (Math.abs(dx) > Math.abs(dy)) {
                    direction = dx < 0 ? 2 : 3;
                } else {
                    direction = dy < 0 ? 0 : 1;
                }
                if (listener != null) {
                    listener.onPtzDirection(direction, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && direction >= 0) {
                    listener.onPtzDirection(direction, true);
                }
                direction = -1;
                return true;
            default:
                return true;
        }
    }
}
