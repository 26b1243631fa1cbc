/*
 * Robolectric tests drive the app from its launcher activity through each screen. They feed in
 * picked files, camera output and permission answers by hand, then check toasts, started intents
 * and the PNGs written under external storage. Helpers build the screens (home, tool, me, editor),
 * click and then idle the main looper, and read saved files back sorted by name. A shadow replaces
 * WallpaperManager.getDrawable with a bitmap the test sets.
 */
package com.lanbelia.potord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanbelia.potord.advertise.AboutContentActivity;
import com.lanbelia.potord.advertise.dialog.PrivacyActivity;
import com.lanbelia.potord.imageeditlib.editimage.EditImageActivity;
import com.lanbelia.potord.imageeditlib.view.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.IntBinaryOperator;

/**
 * NATIVE graphics mode gives real Bitmap pixels, PNG encoding and Canvas drawing, which every
 * pixel assertion depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.Wallpaper.class)
public class AppTest {

    /**
     * Adds an external storage directory, then checks that the package's launch intent resolves to
     * MainActivity, so the launcher entry is tested as well.
     */
    static MainActivity home() {
        ShadowEnvironment.addExternalDir("sdcard");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanbelia.potord");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Grants CAMERA and all-files access, the two permissions that the permission test answers.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        allFiles(true);
    }

    /**
     * All-files access is an app op rather than a runtime permission, so it is set through
     * AppOpsManager; MODE_ERRORED stands for a refusal.
     */
    static void allFiles(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Idling after the click lets posted work and activity starts settle before any assertion.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes and returns the next recorded start, or null when none is left, so calls
     * must follow the order of starts.
     */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Checks the component, then runs the activity through setup (create, start, resume) with that
     * same intent.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Writes a generated picture to a temporary PNG; colour maps x and y to an ARGB int.
     */
    static File picture(int width, int height, IntBinaryOperator colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, colour.applyAsInt(x, y));
            }
        }
        return png(bitmap, File.createTempFile("picture", ".png"));
    }

    static File png(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sorting by name returns suffixed pieces -1 to -9 in order. listFiles gives null when the
     * folder does not exist.
     */
    static Bitmap[] saved(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "照片工具/" + folder).listFiles();
        Arrays.sort(files);
        return Arrays.stream(files).map(f -> BitmapFactory.decodeFile(f.getPath())).toArray(Bitmap[]::new);
    }

    /** Robolectric's own WallpaperManager shadow fails on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so a test can set it before the home screen reads the wallpaper.
         */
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
        // BannerAd hides its container, so the home banner is expected to be GONE.
        assertEquals(View.GONE, home.bannerView.getVisibility());
    }

    @Test
    public void albumSendsFirstPictureToEditor() throws Exception {
        grant();
        MainActivity home = home();
        click(home, R.id.xiangce);
        Intent pick = started(home);
        // Two pictures are chosen through ClipData, and only the first, red one must reach the
        // editor as file_path, with mode 0.
        File first = picture(4, 4, (x, y) -> Color.RED);
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(first));
        chosen.addItem(new ClipData.Item(Uri.fromFile(picture(4, 4, (x, y) -> Color.BLUE))));
        Intent data = new Intent();
        data.setClipData(chosen);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, data);
        Intent edit = started(home);
        assertEquals(first.getPath(), edit.getStringExtra("file_path"));
        assertEquals(0, edit.getIntExtra("mode", -1));
    }

    @Test
    public void cameraPhotoGoesToEditor() throws Exception {
        grant();
        MainActivity home = home();
        click(home, R.id.paizhao);
        Intent capture = started(home);
        // The capture intent carries its output Uri. The test writes a green picture there, as a
        // camera would, and then reports success with no data.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream camera = home.getContentResolver().openOutputStream(photo)) {
            Files.copy(picture(4, 4, (x, y) -> Color.GREEN).toPath(), camera);
        }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(started(home).getStringExtra("file_path")).getPixel(1, 1));
    }

    static EditImageActivity editor(File picture, File output, int mode) {
        MainActivity home = home();
        // Started with a request code, as for a result, so that open can take the next started
        // intent.
        EditImageActivity.start(home, picture.getPath(), output.getPath(), MainActivity.ACTION_REQUEST_EDITIMAGE, mode);
        return open(home, EditImageActivity.class);
    }

    @Test
    public void editorModesChangeTheSavedPicture() throws Exception {
        // Alternating white and grey columns make pixelation visible, since neighbouring pixels
        // differ unless a block has merged them.
        File picture = picture(90, 90, (x, y) -> x % 2 == 0 ? Color.WHITE : Color.GRAY);
        for (int mode : new int[]{1, 2, 7}) {
            File output = File.createTempFile("edit", ".png");
            EditImageActivity editor = editor(picture, output, mode);
            if (mode == 1) {
                View paint = editor.findViewById(R.id.paint);
                // A DOWN at 10,10 and a MOVE to 200,200, in view coordinates, draw one red line
                // across the bitmap.
                paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 200, 0));
            } else if (mode == 2) {
                EditText text = editor.findViewById(R.id.input);
                text.setText("照片");
                // The editor action draws the typed text, just as pressing done on the keyboard
                // would.
                text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            click(editor, R.id.save);
            Intent result = shadowOf(editor).getResultIntent();
            assertEquals(output.getPath(), result.getStringExtra("extra_output"));
            assertEquals(picture.getPath(), result.getStringExtra("file_path"));
            assertTrue(result.getBooleanExtra("image_is_edit", false));
            Bitmap saved = BitmapFactory.decodeFile(output.getPath());
            assertFalse(saved.sameAs(BitmapFactory.decodeFile(picture.getPath())));
            // With 2 px blocks on 90 px, pixels 0 and 1 of the bottom row match only in mode 7;
            // the other modes leave the stripes there.
            assertEquals(mode == 7, saved.getPixel(0, 89) == saved.getPixel(1, 89));
        }
        // An empty temporary file cannot be decoded, so the editor must toast and finish.
        EditImageActivity broken = editor(File.createTempFile("broken", ".png"), File.createTempFile("edit", ".png"), 1);
        assertEquals("图片无法打开", toast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void wallpaperIsSavedAsPng() throws Exception {
        grant();
        // The shadow's bitmap is decoded from a PNG, so it is a real 6x6 magenta image.
        Wallpaper.bitmap = BitmapFactory.decodeFile(picture(6, 6, (x, y) -> Color.MAGENTA).getPath());
        MainActivity home = home();
        // Confirming the dialog's positive button starts the save.
        click(home, R.id.tiqubizhi);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times at 50 ms, idling the main looper each time, until a toast appears,
        // then checks that it is the success message.
        for (int i = 0; i < 100 && toast() == null; i++) {
            Thread.sleep(50);
            shadowOf(home.getMainLooper()).idle();
        }
        assertEquals("保存成功，前往相册查看", toast());
        // The wallpaper is read back from the 桌面壁纸 folder inside the app's storage folder.
        assertEquals(Color.MAGENTA, saved("桌面壁纸")[0].getPixel(3, 3));
    }

    /**
     * Robolectric records the permission request as a started activity, so replying to it with
     * names and results stands in for the user's choice.
     */
    static void answerCamera(MainActivity home, int result) {
        Intent dialog = started(home);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        shadowOf(home).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void refusedPermissions() {
        allFiles(true);
        // Rationale is set to true for CAMERA; in that case the denial below must give only a
        // toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity home = home();
        click(home, R.id.huaban);
        answerCamera(home, PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限失败", toast());
        assertNull(started(home));

        // On the second try the permission is granted and approved, and the drawing tool opens.
        click(home, R.id.huaban);
        grant();
        answerCamera(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(DrawActivity.class.getName(), started(home).getComponent().getClassName());

        // Once all-files access is revoked, xiangce must toast about a permanent refusal and open
        // the all-files access settings page.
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
        // Back on the home screen must also finish the me screen it opened.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(me.isFinishing());
    }

    /**
     * Grants both permissions first, so that the tool button opens its screen directly.
     */
    static <T extends Activity> T tool(int button, Class<T> type) {
        grant();
        MainActivity home = home();
        click(home, button);
        return open(home, type);
    }

    /**
     * Sets the input text, then clicks make.
     */
    static void type(Activity tool, String text) {
        ((EditText) tool.findViewById(R.id.input)).setText(text);
        click(tool, R.id.make);
    }

    /**
     * Clicks save and returns the first file, by name, from the tool's folder.
     */
    static Bitmap save(Activity tool, String folder) {
        click(tool, R.id.save);
        return saved(folder)[0];
    }

    static void choose(Activity tool, int button, File picture) {
        click(tool, button);
        // Answers the picker with a file Uri, which FileUtil passes back as a path directly.
        shadowOf(tool).receiveResult(started(tool), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void drawSavesTheBoard() {
        DrawActivity draw = tool(R.id.huaban, DrawActivity.class);
        PaintView paint = draw.findViewById(R.id.paint);
        // The paint view's bitmap is made at the view's own size, so the scale is 1 and this
        // stroke runs along y 20 from x 20 to x 60 in bitmap pixels.
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
        Bitmap saved = save(draw, "画板");
        assertEquals("保存成功，前往相册查看", toast());
        // The pixel on the stroke is red, and the one 40 px below it is still white.
        assertEquals(Color.RED, saved.getPixel(40, 20));
        assertEquals(Color.WHITE, saved.getPixel(40, 60));
        click(draw, R.id.clear);
        // clear erases the same bitmap object, so the stroke is gone from it.
        assertEquals(Color.WHITE, paint.getBitmap().getPixel(40, 20));
    }

    @Test
    public void textIsDrawnInTheMiddle() {
        PictureTextActivity text = tool(R.id.wenzi, PictureTextActivity.class);
        type(text, "照片工具");
        Bitmap saved = save(text, "文字");
        int[] middle = new int[saved.getWidth()];
        // Reads the middle row; centred text must cross it with at least one pure black pixel.
        saved.getPixels(middle, 0, middle.length, 0, saved.getHeight() / 2, middle.length, 1);
        assertTrue(Arrays.stream(middle).anyMatch(c -> c == Color.BLACK));
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
    }

    @Test
    public void nineCutsTheCentredSquare() throws Exception {
        PictureNineActivity nine = tool(R.id.jiugongge, PictureNineActivity.class);
        // Red encodes x/2 and green encodes y, so each piece's corner shows where it was cut. A
        // 300x240 picture gives side 80, left 30 and top 0.
        IntBinaryOperator colour = (x, y) -> Color.rgb(x / 2, y, 0);
        choose(nine, R.id.pick, picture(300, 240, colour));
        click(nine, R.id.save);
        Bitmap[] pieces = saved("九宫格");
        assertEquals(9, pieces.length);
        for (int i = 0; i < 9; i++) {
            assertEquals(80, pieces[i].getWidth());
            // Piece i starts at x = 30 + (i % 3)·80 and y = (i / 3)·80, so index 4 starts at
            // 110,80.
            assertEquals(colour.applyAsInt(30 + i % 3 * 80, i / 3 * 80), pieces[i].getPixel(0, 0));
        }
    }

    @Test
    public void hiddenPictureShowsEachOverItsBackground() throws Exception {
        PictureHideActivity hide = tool(R.id.yincangtu, PictureHideActivity.class);
        // The two pictures differ in size, which checks that the second is scaled to the first
        // one's 12x8.
        choose(hide, R.id.pick, picture(12, 8, (x, y) -> Color.rgb(200, 200, 200)));
        choose(hide, R.id.pick2, picture(6, 4, (x, y) -> Color.rgb(60, 60, 60)));
        click(hide, R.id.make);
        int pixel = save(hide, "隐藏图").getPixel(5, 5);
        float alpha = Color.alpha(pixel) / 255f;
        // Over white, c·a + 255(1 − a) must equal 255·(0.5 + 200/510) within 2. Over black, c·a
        // must equal 255·60/510, where 60/510 is grey 60/255 halved.
        assertEquals(255 * (0.5 + 200 / 510.0), Color.red(pixel) * alpha + 255 * (1 - alpha), 2);
        assertEquals(255 * (60 / 510.0), Color.red(pixel) * alpha, 2);
    }

    @Test
    public void colourFillsTheScreen() {
        ColorPictureActivity color = tool(R.id.chunsetu, ColorPictureActivity.class);
        type(color, "#3366CC");
        Bitmap saved = save(color, "纯色图");
        assertEquals(color.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
        // "#3366CC" parses to opaque 0xFF3366CC, and the saved picture is as wide as the screen.
        assertEquals(0xFF3366CC, saved.getPixel(7, 7));
    }

    @Test
    public void qrCodeReadsBack() throws Exception {
        QRCodeActivity qr = tool(R.id.erweima, QRCodeActivity.class);
        // Decoding the saved PNG with ZXing's reader must give back the same text, non-ASCII
        // characters included.
        type(qr, "照片工具 QR");
        Bitmap saved = save(qr, "二维码");
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels);
        assertEquals("照片工具 QR", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void pixelsComeInBlocks() throws Exception {
        PicturePixelActivity pixel = tool(R.id.xiangsutu, PicturePixelActivity.class);
        choose(pixel, R.id.pick, picture(90, 90, (x, y) -> x % 2 == 0 ? Color.WHITE : Color.BLACK));
        Bitmap saved = save(pixel, "像素图");
        // pixelate keeps the source size, and with 2 px blocks, pixels 0,0 and 1,1 fall in one
        // block.
        assertEquals(90, saved.getWidth());
        assertEquals(saved.getPixel(0, 0), saved.getPixel(1, 1));
    }

    @Test
    public void missingInputMakesNothing() throws Exception {
        // Each bad input must show its own toast and write nothing: blank text, a colour that is
        // too short, saving before making, and making with only one picture.
        type(tool(R.id.wenzi, PictureTextActivity.class), " ");
        assertEquals("请输入文字", toast());
        type(tool(R.id.chunsetu, ColorPictureActivity.class), "#12");
        assertEquals("颜色格式错误，请输入 #RRGGBB", toast());
        QRCodeActivity qr = tool(R.id.erweima, QRCodeActivity.class);
        // An empty string fails the blank-text check, so nothing is made and save finds no result.
        type(qr, "");
        click(qr, R.id.save);
        assertEquals("请先生成图片", toast());
        PictureHideActivity hide = tool(R.id.yincangtu, PictureHideActivity.class);
        choose(hide, R.id.pick, picture(4, 4, (x, y) -> Color.RED));
        click(hide, R.id.make);
        assertEquals("请先选择两张图片", toast());
        // Since nothing was saved, the app's storage folder must not exist.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "照片工具").exists());
    }

    static MeActivity me() {
        MainActivity home = home();
        click(home, R.id.me);
        return open(home, MeActivity.class);
    }

    /**
     * Opens a page from the me screen and returns the page's content text.
     */
    static String page(int button, Class<? extends Activity> type) {
        MeActivity me = me();
        click(me, button);
        return ((TextView) open(me, type).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void backArrowCloses() {
        MeActivity me = me();
        // A non-null aboutUs shows that the view binding ran.
        assertNotNull(me.aboutUs);
        click(me, R.id.left_back_iv);
        assertTrue(me.isFinishing());
    }

    @Test
    public void shareSendsText() {
        MeActivity me = me();
        click(me, R.id.share_app);
        // The started intent is a chooser, and the real send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = started(me).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(me.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pagesShowTheirTexts() {
        // The about text must begin with the app name and version; the feedback, privacy and
        // agreement texts are each matched by a phrase.
        assertTrue(page(R.id.about_us, AboutContentActivity.class).startsWith("照片工具\n版本 1.0"));
        assertTrue(page(R.id.feed_back, AboutContentActivity.class).contains("留言"));
        assertTrue(page(R.id.privacy, PrivacyActivity.class).contains("不收集"));
        assertTrue(page(R.id.user_protocal, PrivacyActivity.class).contains("有权使用"));
    }

    @Test
    public void rateOpensTheMarket() {
        MeActivity me = me();
        click(me, R.id.goto_score);
        assertEquals(Uri.parse("market://details?id=com.lanbelia.potord"), started(me).getData());
        // checkActivities(true) makes starting an intent that nothing handles fail, so the second
        // click must toast that no market app is installed.
        shadowOf(me.getApplication()).checkActivities(true);
        click(me, R.id.goto_score);
        assertEquals("您的手机没有安装Android应用市场", toast());
    }

    @Test
    public void clearCacheEndsAfterThreeSeconds() throws Exception {
        MeActivity me = me();
        click(me, R.id.clear_cache);
        // The loading dialog fragment must be showing right after the click.
        assertTrue(((DialogFragment) me.getSupportFragmentManager().getFragments().get(0)).getDialog().isShowing());
        // Saves instance state while the dialog is still up, so the later dismissal happens after
        // state saving.
        me.onSaveInstanceState(new Bundle());
        // Waits 4 s, longer than the three-second clearing, then runs whatever was posted to the
        // main looper.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缓存清理完成！", toast());
        assertTrue(me.getSupportFragmentManager().getFragments().isEmpty());
        // Afterwards the fragment must be gone and no thread named Timer- may still be running.
        assertFalse(Thread.getAllStackTraces().toString().contains("Timer-"));
    }
}
