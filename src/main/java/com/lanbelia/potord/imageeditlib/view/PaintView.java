/*
 * Keeps a private mutable ARGB copy of its picture, with a Canvas drawing onto it. A touch is
 * converted from view to bitmap coordinates by the fit scale, and each move draws a red, 12 px,
 * round-capped line from the previous point.
 */
package com.lanbelia.potord.imageeditlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Paints with a finger, while enabled, on a picture fitted to the view; white when none is set. */
public class PaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(12);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(Bitmap picture) {
        // Copying gives a mutable ARGB_8888 bitmap that Canvas can draw on, even when the source
        // is immutable, such as a decoded file.
        bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The white bitmap is made only when no picture was set before layout; a later size change
        // keeps the existing bitmap.
        if (bitmap == null) {
            Bitmap white = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            setBitmap(white);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // A uniform scale fits the whole bitmap from the top-left corner. For example, a 90x90
        // bitmap in a 1080x1920 view is scaled by 12.
        c.scale(scale(), scale());
        c.drawBitmap(bitmap, 0, 0, null);
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Dividing by the same scale maps the touch to bitmap pixels, so at scale 12 a touch at
        // 120,120 lands on 10,10.
        float x = event.getX() / scale(), y = event.getY() / scale();
        // DOWN only sets the start point; every other action, UP included, draws a segment from
        // the last point.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            canvas.drawLine(lastX, lastY, x, y, paint);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
