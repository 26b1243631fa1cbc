/*
 * Colour tool: make parses the typed colour and fills a screen-sized bitmap with it, which becomes
 * the result.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.lanbelia.potord.advertise.ToastUtil;

/** 纯色图: a picture of the screen's size in one colour. */
public class ColorPictureActivity extends ToolActivity {

    @Override
    int[] views() {
        return new int[]{R.id.input, R.id.make};
    }

    @Override
    void make() {
        int color;
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws for anything
            // else. For example "#12" fails, only the toast appears, and any earlier result is
            // kept.
            color = Color.parseColor(input.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            ToastUtil.show(getApplicationContext(), "颜色格式错误，请输入 #RRGGBB");
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The size comes from the display metrics, so a 1080x2340 screen gives a 1080x2340
        // picture.
        Bitmap picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        show(picture);
    }
}
