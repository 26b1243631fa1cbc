/*
 * Home screen of a photo tool. It sends each tile to a handler and asks XXPermissions for camera
 * and all-files storage access. Once access is granted it opens the album picker, the camera, a
 * feature screen or a dialog that saves the wallpaper. Album and camera results come back through
 * onActivityResult. There the returned Uri or saved file becomes a file path, which goes into the
 * shared path field and is passed, together with the current type, to the image editor. The
 * feature tiles set type, and editImageClick reads it and then resets it to 0.
 */
package com.lanbelia.potord;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lanbelia.potord.advertise.AdInfoUtils;
import com.lanbelia.potord.advertise.BannerAd;
import com.lanbelia.potord.advertise.ToastUtil;
import com.lanbelia.potord.imageeditlib.editimage.EditImageActivity;
import com.lanbelia.potord.utils.FileUtil;
import com.lanbelia.potord.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Every clickable tile on the screen uses this activity as its click listener, and onClick tells
 * them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.xiangce)
    ImageView openAlbum;
    @BindView(R.id.paizhao)
    ImageView mTakenPhoto;
    @BindView(R.id.slidingdrawer)
    SlidingDrawer slidingdrawer;
    @BindView(R.id.handle)
    ImageView handle;
    @BindView(R.id.bannerView11)
    FrameLayout bannerView;
    /**
     * Request codes for the plain ActivityCompat permission path, which onRequestPermissionsResult
     * matches; the XXPermissions requests deliver their results through callbacks instead.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0x01;
    public static final int REQUEST_PERMISSION_CAMERA = 0x02;
    /**开启相册*/
    public final int REQ_CD_IMAGE=0x65; //101
    /** 编辑图片 */
    public final static int ACTION_REQUEST_EDITIMAGE = 9;
    /**
     * Built once per activity and set up in initView, so every album launch reuses this same
     * picker intent.
     */
    private Intent image = new  Intent(Intent.ACTION_GET_CONTENT);
    /**拍照*/
    public final int TAKE_PHOTO = 0x66; // 102
    /**
     * Set by openCamera just before the camera starts and read by handleTakePhoto when the result
     * arrives. On Android 10 and later only the Uri is used; below that only the file path is
     * used.
     */
    private Uri mCameraUri;
    private String mCameraImagePath;
    /**
     * Fixed when the activity is created: at SDK 29 or higher the photo goes into MediaStore
     * through a content Uri, otherwise into an app-specific file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; // Android 10
    /**
     * path is the image handed to the editor; type is the mode code 1 to 7 from a feature tile,
     * and it returns to 0 after each editor launch.
     */
    private String path;private int type; // 选择了那种编辑模式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initView, which uses openAlbum, mTakenPhoto and bannerView.
        ButterKnife.bind(this);
        initView();
        AppManager.getAppManager().addActivity(this);
    }

    private void initView() {

        getResources().getDisplayMetrics();
        // 相册
        image.setType("image/*");
        // With multi-select allowed, the result can arrive as ClipData instead of getData;
        // handleSelectFromAlbum handles both.
        image.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // 打开相册
        openAlbum.setOnClickListener(this);
        // 拍照点击
        mTakenPhoto.setOnClickListener(this);
        // These tiles share the activity's onClick, so a new tile needs both a listener here and a
        // case there.
        findViewById(R.id.iv_light_one).setOnClickListener(this);
        findViewById(R.id.me).setOnClickListener(this);
        findViewById(R.id.huaban).setOnClickListener(this);

        findViewById(R.id.erweima).setOnClickListener(this);
        findViewById(R.id.jiugongge).setOnClickListener(this);
        findViewById(R.id.yincangtu).setOnClickListener(this);
        findViewById(R.id.tiqubizhi).setOnClickListener(this);
        findViewById(R.id.chunsetu).setOnClickListener(this);
        findViewById(R.id.wenzi).setOnClickListener(this);
        findViewById(R.id.xiangsutu).setOnClickListener(this);
        ((App) getApplication()).initUmeng();
        BannerAd.loadBannerAd(this,bannerView);
    }
    @Override
    public void onClick(View v) {
        // Runs before the id switch, so every click handled here, including the me tile, first
        // goes through the interaction-ad check.
        AdInfoUtils.isLoadInteractionAd(this);
        switch (v.getId()){
            case R.id.xiangce:
                openAlbumWithPermissionsCheck();
                break;
            case R.id.paizhao:
                takePhotoClick();
                break;
            // Each feature tile stores its mode in type and passes the same number to
            // getPermissions, which passes it on to permissionSuccess once access is granted; for
            // example wenzi sets 2, and after the grant PictureTextActivity opens.
            case R.id.huaban:
                type = 1;getPermissions(1);
                break;
            case R.id.wenzi:
                type = 2;getPermissions(2);
                break;
            case R.id.jiugongge:
                type = 3;getPermissions(3);
                break;
            case R.id.yincangtu:
                type = 4;getPermissions(4);
                break;
            case R.id.chunsetu:
                type = 5;getPermissions(5);
                break;
            case R.id.erweima:
                type = 6;getPermissions(6);
                break;
            case R.id.xiangsutu:
                type = 7;getPermissions(7);
                break;
            case R.id.me:
                startActivity(new Intent(this, MeActivity.class));
                break;
            // The wallpaper tile passes 8 without setting type, so type keeps its earlier value;
            // code 8 opens the confirmation dialog instead of an activity.
            case R.id.tiqubizhi:getPermissions(8);
                break;
        }
    }
    // 获取完全权限
    private void getPermissions(int type) {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Permission.CAMERA)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            permissionSuccess(type);
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            permissionFailNever(permissions);
                        }else {
                            permissionFailure();
                        }
                    }
                });
    }
    /** 获取权限成功*/
    public void permissionSuccess(int type) {
        switch (type){
            case 1 :
                startActivity(new Intent(this, DrawActivity.class));
                break;
            case 2 :
                startActivity(new Intent(this, PictureTextActivity.class));
                break;
            case 3 :
                startActivity(new Intent(this, PictureNineActivity.class));
                break;
            case 4 :
                startActivity(new Intent(this, PictureHideActivity.class));
                break;
            case 5 :
                startActivity(new Intent(this, ColorPictureActivity.class));
                break;
            case 6 :
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
            case 7 :
                startActivity(new Intent(this, PicturePixelActivity.class));
                break;
            case 8 :
                tipDialog(this,"提示","是否确定提取桌面壁纸");
                break;

        }
    }


    /**
     * The buttons are created with null listeners, and the real handlers are attached in onShow.
     * AlertDialog.getButton only returns the buttons once the dialog has been shown, and a
     * listener set directly on the button replaces the dialog's own dismiss-on-click handling.
     */
    public void tipDialog(Activity act, String title, String content) {
        AlertDialog alertDialog = new  AlertDialog.Builder(act)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Button btnPositive = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
                final Button btnNegative = alertDialog.getButton(alertDialog.BUTTON_NEGATIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        alertDialog.dismiss();
                        // The wallpaper is read and written on a new thread so the save does not
                        // block the UI thread. If SaveImage returns null, no toast is shown at
                        // all.
                        try {
                            // 在后台线程中保存壁纸，再回到UI线程提示结果
                            new Thread(() -> {
                                Bitmap myBitmap =  Utils.getWallpaper(getApplicationContext());
                                // The file name comes from the time of day, e.g. a save at
                                // 14:05:09 gives Image-14-05-09.png, so two saves in the same
                                // second get the same name; the folder is the app name followed by
                                // 桌面壁纸.
                                File file = Utils.SaveImage(myBitmap,"/" + getString(R.string.app_name) + "/桌面壁纸/", "Image-" + new SimpleDateFormat("HH-mm-ss").format(new Date()) + ".png");
                                if (file != null) {
                                    if (file.exists()) {
                                        Uri uri = Uri.fromFile(file);
                                        // 通知图库扫描新保存的图片
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                        // The toast is posted through runOnUiThread because this
                                        // code runs on the worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(getApplicationContext(), "保存成功，前往相册查看");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(getApplicationContext(), "生成失败，图片不存在");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }catch (Exception ex){
                            // 忽略启动线程时的异常
                        }finally {
                            // Runs right after the thread starts, whether or not starting it
                            // threw, so MainActivity closes while the save may still be running.
                            finish();
                        }
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
        // The window attributes are changed after show(), when the dialog window exists. The width
        // is computed with integer division before the multiply: 1080 px gives 1080/10*9 = 972,
        // and 1085 px also gives 972.
        Window dlgWindow = alertDialog.getWindow();
        WindowManager.LayoutParams dlgPar = dlgWindow.getAttributes();
        dlgPar.width = act.getResources().getDisplayMetrics().widthPixels/10*9;
        dlgWindow.setAttributes(dlgPar);
    }
    /**
     * Toast for an ordinary denial; the user can try again from the same tile.
     */
    public void permissionFailure() {
        ToastUtil.show(getApplicationContext(),"获取权限失败");
    }

    /**
     * Used after a permanent denial: it shows a toast, then opens the app's permission settings
     * for the denied permissions.
     */
    public void permissionFailNever(List<String> permissions) {
        ToastUtil.show(getApplicationContext(),"被永久拒绝授权，请手动授予权限");
        //如果是被永久拒绝就跳转到应用权限系统设置页面
        XXPermissions.startPermissionActivity(this, permissions);
    }

    /**
     * 拍照点击
     */
    protected void takePhotoClick() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Permission.CAMERA)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            openCamera();
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtil.show(getApplicationContext(),"被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                        } else {
                            ToastUtil.show(getApplicationContext(),"获取权限失败");
                        }
                    }
                });
    }
    /**
     * Gets a place for the camera to write to and starts the capture app with it. On Android 10
     * and later this is a new MediaStore row; below that it is a file in the app's pictures
     * folder, wrapped by FileProvider from Android N on, because plain file Uris may not be handed
     * to other apps there. If no Uri can be made, the camera is simply not started.
     */
    private void openCamera() {
        //**==声明意图==**//
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        //**==判断版本==**//
        if (isAndroidQ) {
            uri = createImageUri();
        } else {
            File file = null;
            //**==创建Image文件==**//
            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //**==获取Uri==**//
            if (file != null) {
                mCameraImagePath = file.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
        }
        //**==判断uri为空==**//
        mCameraUri = uri;
        if (mCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // Lets the camera app write through the content Uri given as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    /**
     * Inserting empty ContentValues creates a new image row and returns its Uri. The external
     * volume is used when it is mounted, the internal one otherwise. If insert returns null,
     * openCamera does not start the camera.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * The name follows the pattern yyyyMMdd_HHmmss and has no extension; the file itself is not
     * created here. null is returned when the storage holding the file is not mounted, and mkdir
     * creates only the last folder of the path.
     */
    private File createImageFile() throws IOException {
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**请求相机权限*/
    private void requestTakePhotoPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        openCamera();
    }
    /** 选择或拍摄的照片调用该方法进入编辑页面*/
    private void editImageClick() {
        File outputFile = FileUtils.genEditFile();
        EditImageActivity.start(this, path, outputFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE,type);
        type = 0;
    }

    /**
     * Asks only for storage access; a grant opens the shared picker intent with request code 101.
     */
    private void openAlbumWithPermissionsCheck() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // 打开相册
                        if (allGranted) {
                         startActivityForResult(image, REQ_CD_IMAGE); //101
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtil.show(getApplicationContext(),"被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                        } else {
                            ToastUtil.show(getApplicationContext(),"获取权限失败");
                        }
                    }
                });
    }
    /**
     * Only the first grant result is checked. The length check covers a cancelled request, which
     * returns empty arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbumWithPermissionsCheck();
            }
        }else if (requestCode == REQUEST_PERMISSION_CAMERA ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }

    }
    /**
     * Results other than RESULT_OK are ignored, so a cancelled pick or capture leaves path and
     * type unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        if(resultCode == RESULT_OK){
            switch (requestCode)
            {
                case REQ_CD_IMAGE:
                    handleSelectFromAlbum(imageReturnIntent);
                    break;
                case ACTION_REQUEST_EDITIMAGE:
                    handleEditorImage(imageReturnIntent);
                    break;
                case TAKE_PHOTO:
                    handleTakePhoto(imageReturnIntent);
                    break;
            }
        }
    }

    /**
     *处理拍照结果
     */
    private void handleTakePhoto(Intent data) {
        // On Android 10 and later the content Uri is turned into a file path; requireNonNull
        // throws a NullPointerException if that gives null. Below Android 10, the path saved in
        // openCamera is used.
        if (isAndroidQ) {
            path = Objects.requireNonNull(FileUtil.convertUriToFilePath(this, mCameraUri));// Android 10 使用图片uri加载
        }else {
            path = mCameraImagePath;// 使用图片路径加载
        }
        editImageClick();
    }
    /**
     * 处理编辑结果
     */
    private void handleEditorImage(Intent data) {
        String newFilePath = data.getStringExtra("extra_output");
        boolean isEdit = data.getBooleanExtra("image_is_edit", false);
        if (!isEdit) {
            String filePath = data.getStringExtra("file_path");
        }
    }

    /**
     * 处理选择的照片的地址
     */
    private void handleSelectFromAlbum(Intent data) {
        // A null result intent gets a toast about the image format, and the editor is not opened.
        if (data == null) {
            ToastUtil.show(getApplicationContext(), "图片格式错误，请选择手机拍摄或网络下载保存至相册的图片");
            return;
        }
        List<String> results = new ArrayList<>();
        // With several images picked, each item's Uri is converted, but only the first path goes
        // to the editor; for example, picking three images fills results with three entries and
        // edits results.get(0).
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                ClipData.Item item = data.getClipData().getItemAt(i);
                results.add(FileUtil.convertUriToFilePath(this, item.getUri()));
            }
        } else {
            results.add(FileUtil.convertUriToFilePath(this, data.getData()));
        }
        path = results.get(0);
        editImageClick();
    }

    /**
     * Tells Umeng the process is ending, then finishes every activity that AppManager tracks,
     * before the default back handling.
     */
    @Override
    public void onBackPressed() {
        MobclickAgent.onKillProcess(getApplicationContext()); // 正常退出自动调用该方法（统计时长）
        AppManager.getAppManager().finishAllActivity();
        super.onBackPressed();
    }
}
