/*
 * Keeps the text tool's input checks and replaces the rendering with a 600x600 QR code of the
 * text.
 */
package com.lanbelia.potord;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanbelia.potord.advertise.ToastUtil;

import java.util.Collections;

/** 二维码: the text tool with the text's QR code, black on white. */
public class QRCodeActivity extends PictureTextActivity {
    private static final int SIZE = 600;

    @Override
    Bitmap picture(String text) {
        try {
            // The UTF-8 character-set hint lets non-Latin text such as Chinese be encoded.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[SIZE * SIZE];
            for (int i = 0; i < pixels.length; i++) {
                // Index i maps to column i % SIZE and row i / SIZE, the row-major order
                // createBitmap expects; for example, i = 601 is x 1, y 1.
                pixels[i] = matrix.get(i % SIZE, i / SIZE) ? Color.BLACK : Color.WHITE;
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            ToastUtil.show(getApplicationContext(), "生成失败");
            // The null then reaches show, which clears result, so 保存 reports that nothing has been
            // made.
            return null;
        }
    }
}
