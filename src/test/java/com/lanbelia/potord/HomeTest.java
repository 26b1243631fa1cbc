package com.lanbelia.potord;

import static com.lanbelia.potord.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanbelia.potord.imageeditlib.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HomeTest.Wallpaper.class)
public class HomeTest {

    /** Robolectric's own WallpaperManager shadow fails on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        static Bitmap bitmap;

        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(null, bitmap);
        }
    }

    @Test
    public void launcherOpensHome() {
        MainActivity home = home();
        assertTrue(home.getApplication() instanceof App);
        assertNotNull(home.slidingdrawer);
        assertNotNull(home.handle);
        assertEquals(View.GONE, home.bannerView.getVisibility());
    }

    @Test
    public void albumSendsFirstPictureToEditor() throws Exception {
        grant();
        MainActivity home = home();
        click(home, R.id.xiangce);
        Intent pick = started(home);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File first = picture(4, 4, (x, y) -> Color.RED);
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(first));
        chosen.addItem(new ClipData.Item(Uri.fromFile(picture(4, 4, (x, y) -> Color.BLUE))));
        Intent data = new Intent();
        data.setClipData(chosen);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, data);
        Intent edit = started(home);
        assertEquals(first.getPath(), edit.getStringExtra("file_path"));
        assertNotNull(edit.getStringExtra("extra_output"));
        assertEquals(0, edit.getIntExtra("mode", -1));
    }

    @Test
    public void cameraPhotoGoesToEditor() throws Exception {
        grant();
        MainActivity home = home();
        click(home, R.id.paizhao);
        Intent capture = started(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream camera = home.getContentResolver().openOutputStream(photo)) {
            Files.copy(picture(4, 4, (x, y) -> Color.GREEN).toPath(), camera);
        }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = started(home);
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(edit.getStringExtra("file_path")).getPixel(1, 1));
    }

    /** Opens the editor as the home screen does, in the given mode, on a striped picture. */
    private EditImageActivity editor(File picture, File output, int mode) {
        MainActivity home = home();
        EditImageActivity.start(home, picture.getPath(), output.getPath(), MainActivity.ACTION_REQUEST_EDITIMAGE, mode);
        return open(home, EditImageActivity.class);
    }

    @Test
    public void editorModesChangeTheSavedPicture() throws Exception {
        File picture = picture(90, 90, (x, y) -> x % 2 == 0 ? Color.WHITE : Color.GRAY);
        for (int mode : new int[]{1, 2, 7}) {
            File output = File.createTempFile("edit", ".png");
            EditImageActivity editor = editor(picture, output, mode);
            View paint = editor.findViewById(R.id.paint);
            if (mode == 1) {
                paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 200, 0));
            } else if (mode == 2) {
                EditText text = editor.findViewById(R.id.input);
                text.setText("照片");
                text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            click(editor, R.id.save);
            Intent result = shadowOf(editor).getResultIntent();
            assertEquals(output.getPath(), result.getStringExtra("extra_output"));
            assertEquals(picture.getPath(), result.getStringExtra("file_path"));
            assertTrue(result.getBooleanExtra("image_is_edit", false));
            Bitmap saved = BitmapFactory.decodeFile(output.getPath());
            assertFalse(saved.sameAs(BitmapFactory.decodeFile(picture.getPath())));
            if (mode == 7) {
                assertEquals(saved.getPixel(0, 0), saved.getPixel(1, 0));
            }
        }
        EditImageActivity broken = editor(File.createTempFile("broken", ".png"), File.createTempFile("edit", ".png"), 1);
        assertEquals("图片无法打开", toast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void wallpaperIsSavedAsPng() throws Exception {
        grant();
        Wallpaper.bitmap = BitmapFactory.decodeFile(picture(6, 6, (x, y) -> Color.MAGENTA).getPath());
        MainActivity home = home();
        click(home, R.id.tiqubizhi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(home.isFinishing());
        for (long end = SystemClock.uptimeMillis() + 5000; toast() == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(home.getMainLooper()).idle();
        }
        assertEquals("保存成功，前往相册查看", toast());
        assertEquals(Color.MAGENTA, saved("桌面壁纸")[0].getPixel(3, 3));
    }

    /** Answers the system's permission dialog for the camera. */
    private static void answerCamera(MainActivity home, int result) {
        Intent dialog = started(home);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        shadowOf(home).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void refusedPermissions() {
        allFiles(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity home = home();
        click(home, R.id.huaban);
        answerCamera(home, PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限失败", toast());
        assertNull(started(home));

        click(home, R.id.huaban);
        grant();
        answerCamera(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(DrawActivity.class.getName(), started(home).getComponent().getClassName());

        allFiles(false);
        click(home, R.id.xiangce);
        assertEquals("被永久拒绝授权，请手动授予权限", toast());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started(home).getAction());
    }

    @Test
    public void backFinishesEveryScreen() {
        MainActivity home = home();
        click(home, R.id.me);
        MeActivity me = open(home, MeActivity.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(me.isFinishing());
    }
}
