package com.lanbelia.potord.imageeditlib.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbelia.potord.BaseActivity;
import com.lanbelia.potord.R;
import com.lanbelia.potord.advertise.ToastUtil;
import com.lanbelia.potord.imageeditlib.view.PaintView;
import com.lanbelia.potord.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits one picture in the home screen's tool modes that apply to a photo: 1 paint (also for any
 * other number), 2 text, 7 pixels. 保存 writes it to the output path and returns both paths.
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";
    public static final String MODE = "mode";
    private PaintView paintView;
    private EditText text;
    private Bitmap original;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode, int mode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(MODE, mode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        paintView = findViewById(R.id.paint);
        text = findViewById(R.id.input);
        original = BitmapFactory.decodeFile(getIntent().getStringExtra(FILE_PATH));
    }

    @Override
    public void initView() {
        if (original == null) {
            ToastUtil.show(getApplicationContext(), "图片无法打开");
            finish();
            return;
        }
        paintView.setBitmap(original);
        findViewById(R.id.mode_paint).setOnClickListener(this);
        findViewById(R.id.mode_text).setOnClickListener(this);
        findViewById(R.id.mode_pixel).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // 输入文字后按完成，文字画到图片中央
        text.setOnEditorActionListener((v, actionId, event) -> {
            Utils.drawText(paintView.getBitmap(), v.getText().toString());
            paintView.invalidate();
            return true;
        });
        setMode(getIntent().getIntExtra(MODE, 1));
    }

    private void setMode(int mode) {
        paintView.setEnabled(mode != 2 && mode != 7);
        text.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        if (mode == 7) {
            paintView.setBitmap(Utils.pixelate(paintView.getBitmap()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.save) {
            setMode(Integer.parseInt((String) v.getTag()));
            return;
        }
        String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        Bitmap edited = paintView.getBitmap();
        try (FileOutputStream out = new FileOutputStream(output)) {
            edited.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.show(getApplicationContext(), "保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, output)
                .putExtra(FILE_PATH, getIntent().getStringExtra(FILE_PATH))
                .putExtra(IMAGE_IS_EDIT, !edited.sameAs(original)));
        finish();
    }
}
