/*
 * Makes sure the edit folder exists under external storage and returns a new PNG file there, named
 * by the current millisecond time.
 */
package com.lanbelia.potord;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File genEditFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), "照片工具/编辑");
        folder.mkdirs();
        return new File(folder, "Edit-" + System.currentTimeMillis() + ".png");
    }
}
