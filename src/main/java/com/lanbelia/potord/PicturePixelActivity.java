/*
 * Pixelates each picked picture at once with Utils.pixelate and makes it the result to save.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;

import com.lanbelia.potord.utils.Utils;

/** 像素图: the picture in square blocks. */
public class PicturePixelActivity extends ToolActivity {

    @Override
    int[] views() {
        return new int[]{R.id.pick};
    }

    @Override
    void onPicked(int which, Bitmap picture) {
        show(Utils.pixelate(picture));
    }
}
