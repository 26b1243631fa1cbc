/*
 * Builds a grey picture with transparency that shows the first pick over white and the second pick
 * over black. onPicked files a pick under request code 1 as the white-side picture and any other
 * code as the black side. Once both are set, make works pixel by pixel at the first picture's
 * size.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanbelia.potord.advertise.ToastUtil;

/** 隐藏图: shows the first picture over white, the second over black. */
public class PictureHideActivity extends ToolActivity {
    private Bitmap white, black;

    @Override
    int[] views() {
        return new int[]{R.id.pick, R.id.pick2, R.id.make};
    }

    @Override
    void onPicked(int which, Bitmap picture) {
        if (which == 1) {
            white = picture;
        } else {
            black = picture;
        }
        preview.setImageBitmap(picture);
    }

    @Override
    void make() {
        if (white == null || black == null) {
            ToastUtil.show(getApplicationContext(), "请先选择两张图片");
            return;
        }
        int w = white.getWidth(), h = white.getHeight();
        int[] front = new int[w * h], back = new int[w * h];
        white.getPixels(front, 0, w, 0, 0, w, h);
        // The second picture is scaled to the first picture's size, so the two pixel arrays line
        // up index for index.
        Bitmap.createScaledBitmap(black, w, h, true).getPixels(back, 0, w, 0, 0, w, h);
        for (int i = 0; i < front.length; i++) {
            // Over white the pixel must show fw = 0.5 + g1/2, and over black fb = g2/2. Solving
            // a·c + (1 − a) = fw and a·c = fb gives alpha = 1 − fw + fb and grey c = fb/alpha.
            // Since fw is in 0.5..1 and fb in 0..0.5, alpha stays in 0..1 and c never exceeds 1.
            // For example, greys 200/255 and 60/255 give fw ≈ 0.892, fb ≈ 0.118, alpha ≈ 0.225 and
            // c ≈ 0.52.
            float fw = 0.5f + grey(front[i]) / 2, fb = grey(back[i]) / 2, alpha = 1 - fw + fb;
            // alpha is 0 only for a white front with a black back; the guard avoids dividing by
            // zero there.
            int g = alpha == 0 ? 0 : Math.round(fb / alpha * 255);
            front[i] = Color.argb(Math.round(alpha * 255), g, g, g);
        }
        show(Bitmap.createBitmap(front, w, h, Bitmap.Config.ARGB_8888));
    }

    private static float grey(int color) {
        // Uses the BT.601 luma weights, scaled to the range 0..1.
        return (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f) / 255;
    }
}
