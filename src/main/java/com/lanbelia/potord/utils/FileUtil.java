/*
 * Turns a picked Uri into a readable file path, trying three ways in turn. It uses a file Uri's
 * own path, then the MediaStore DATA column, then a copy of the stream in the cache directory. It
 * returns null only when the copy fails.
 */
package com.lanbelia.potord.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static String convertUriToFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or a missing DATA column gives -1, and the code falls through to
            // copying.
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                return cursor.getString(column);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // nanoTime keeps the copies from successive picks apart.
        File copy = new File(context.getCacheDir(), "Pick-" + System.nanoTime());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, a null stream included, returns null so that the caller can show its
            // error.
            return null;
        }
    }
}
