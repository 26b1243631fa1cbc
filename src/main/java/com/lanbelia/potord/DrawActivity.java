/*
 * Drawing tool: 保存 saves the paint view's own bitmap, and clear wipes that bitmap white.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

/** 画板: painting with a finger on a white canvas. */
public class DrawActivity extends ToolActivity {

    @Override
    int[] views() {
        return new int[]{R.id.paint, R.id.clear};
    }

    @Override
    Bitmap[] pictures() {
        // This returns the live canvas bitmap, so the saved file matches the board at the moment
        // of saving.
        return new Bitmap[]{paintView.getBitmap()};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear) {
            paintView.getBitmap().eraseColor(Color.WHITE);
            // Erasing the bitmap does not repaint the view by itself, so invalidate is needed.
            paintView.invalidate();
        } else {
            super.onClick(v);
        }
    }
}
