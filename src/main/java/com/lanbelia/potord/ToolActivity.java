/*
 * Shared base of the tool screens, all on one layout. initView shows and wires the save button
 * plus only the ids a subclass lists in views(). A click either picks an image (request code 1 or
 * 2), calls make(), or saves whatever pictures() returns. A picked image is resolved to a file
 * path, decoded and handed to onPicked. show() records the result that the default pictures()
 * saves.
 */
package com.lanbelia.potord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanbelia.potord.advertise.ToastUtil;
import com.lanbelia.potord.imageeditlib.view.PaintView;
import com.lanbelia.potord.utils.FileUtil;
import com.lanbelia.potord.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The seven tools' screen: 保存 writes into the app's folder named after the tool. */
public abstract class ToolActivity extends BaseActivity implements View.OnClickListener {
    EditText input;
    ImageView preview;
    PaintView paintView;
    /**
     * The last picture passed to show. It is null until something is made, and the default
     * pictures() then returns null.
     */
    Bitmap result;

    /** The views this tool shows beside 保存. */
    abstract int[] views();

    /**
     * These hooks have empty defaults, so a tool overrides only those that its listed views can
     * trigger.
     */
    void make() {
    }

    void onPicked(int which, Bitmap picture) {
    }

    Bitmap[] pictures() {
        return result == null ? null : new Bitmap[]{result};
    }

    @Override
    public int initLayout() {
        return R.layout.activity_tool;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        input = findViewById(R.id.input);
        preview = findViewById(R.id.preview);
        paintView = findViewById(R.id.paint);
    }

    @Override
    public void initView() {
        findViewById(R.id.save).setOnClickListener(this);
        for (int id : views()) {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick || v.getId() == R.id.pick2) {
            // The request code records which button was used, 1 for pick and 2 for pick2, and
            // comes back to onPicked as which.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), v.getId() == R.id.pick ? 1 : 2);
        } else if (v.getId() == R.id.make) {
            make();
        } else if (v.getId() == R.id.save) {
            Bitmap[] pictures = pictures();
            if (pictures == null) {
                ToastUtil.show(getApplicationContext(), "请先生成图片");
            } else {
                save(pictures);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The path is null when the Uri can be neither resolved nor copied, and decodeFile gives
        // null for a file that is not an image. Both cases end in the same toast.
        String path = FileUtil.convertUriToFilePath(this, data.getData());
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            ToastUtil.show(getApplicationContext(), "图片无法打开");
        } else {
            onPicked(requestCode, picture);
        }
    }

    void show(Bitmap picture) {
        result = picture;
        preview.setImageBitmap(picture);
    }

    private void save(Bitmap[] pictures) {
        // The folder is the app name followed by the screen title, so each tool saves into its own
        // folder under external storage.
        String folder = "/" + getString(R.string.app_name) + "/" + getTitle() + "/";
        // The name holds only hour, minute and second. With several pictures, each one gets a -1,
        // -2 … suffix, so the third nine-grid piece is Image-HH-mm-ss-3.png.
        String name = "Image-" + new SimpleDateFormat("HH-mm-ss").format(new Date());
        for (int i = 0; i < pictures.length; i++) {
            File file = Utils.SaveImage(pictures[i], folder, name + (pictures.length > 1 ? "-" + (i + 1) : "") + ".png");
            // Saving stops at the first failed write; files already written stay and have already
            // been sent to the media scanner.
            if (file == null) {
                ToastUtil.show(getApplicationContext(), "保存失败");
                return;
            }
            // The scan broadcast makes the new file appear in gallery apps.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        }
        ToastUtil.show(getApplicationContext(), "保存成功，前往相册查看");
    }
}
