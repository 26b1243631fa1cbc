/*
 * Text tool: make trims the input, refuses blank text with a toast, and passes the rest to
 * picture, which subclasses override to render it another way.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanbelia.potord.advertise.ToastUtil;
import com.lanbelia.potord.utils.Utils;

/** 文字: the text, wrapped and centred, black on white. */
public class PictureTextActivity extends ToolActivity {

    @Override
    int[] views() {
        return new int[]{R.id.input, R.id.make};
    }

    @Override
    void make() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.show(getApplicationContext(), "请输入文字");
            return;
        }
        show(picture(text));
    }

    Bitmap picture(String text) {
        // A fixed 1080x1080 white square, so drawText sets the text 90 px high and wraps it at 972
        // px.
        Bitmap picture = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Utils.drawText(picture, text);
        return picture;
    }
}
