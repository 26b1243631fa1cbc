/*
 * The picked picture is shown as the result. Saving cuts nine equal squares from its centre, row
 * by row.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;

/** 九宫格: the picture's centred square cut into a 3x3 grid, saved in reading order. */
public class PictureNineActivity extends ToolActivity {

    @Override
    int[] views() {
        return new int[]{R.id.pick};
    }

    @Override
    void onPicked(int which, Bitmap picture) {
        show(picture);
    }

    @Override
    Bitmap[] pictures() {
        // Before any pick there is nothing to cut, and ToolActivity then shows its toast.
        if (result == null) {
            return null;
        }
        // side is a third of the shorter edge, rounded down, and the grid is centred both ways. A
        // 300x240 picture gives side 80, left 30 and top 0.
        int side = Math.min(result.getWidth(), result.getHeight()) / 3;
        int left = (result.getWidth() - side * 3) / 2, top = (result.getHeight() - side * 3) / 2;
        Bitmap[] pieces = new Bitmap[9];
        for (int i = 0; i < 9; i++) {
            pieces[i] = Bitmap.createBitmap(result, left + i % 3 * side, top + i / 3 * side, side, side);
        }
        return pieces;
    }
}
