/*
 * Bitmap helpers: read the wallpaper, save a PNG under external storage, draw wrapped centred
 * text, and pixelate.
 */
package com.lanbelia.potord.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    public static Bitmap getWallpaper(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        // Returns null when the wallpaper drawable is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public static File SaveImage(Bitmap bitmap, String folder, String name) {
        if (bitmap == null) {
            return null;
        }
        // folder is joined as a plain string, so it must start with a separator, as ToolActivity's
        // "/app/title/" does.
        File dir = new File(Environment.getExternalStorageDirectory() + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void drawText(Bitmap bitmap, String text) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The text size is a twelfth of the width and the wrap width is nine tenths. A 1080 px
        // wide bitmap therefore gets 90 px text wrapped at 972 px, leaving 54 px on each side.
        paint.setTextSize(bitmap.getWidth() / 12f);
        int width = bitmap.getWidth() * 9 / 10;
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by half the spare space centres the block both ways. Text taller than the
        // bitmap gets a negative shift and starts above the top edge.
        canvas.translate((bitmap.getWidth() - width) / 2f, (bitmap.getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }

    public static Bitmap pixelate(Bitmap bitmap) {
        // A block is a fortieth of the shorter side and at least 1 px; a 90x90 picture gives
        // blocks of 2.
        int block = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 40);
        // Dividing with rounding up keeps partial edge blocks. 90 px makes 45 blocks, while 91 px
        // would make 46.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() + block - 1) / block,
                (bitmap.getHeight() + block - 1) / block, false);
        // Scaling back up without filtering repeats each small pixel as a block. That can
        // overshoot the source, for example 46·2 = 92 px for 91, so the result is cropped back to
        // the original size.
        Bitmap blocks = Bitmap.createScaledBitmap(small, small.getWidth() * block, small.getHeight() * block, false);
        return Bitmap.createBitmap(blocks, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
