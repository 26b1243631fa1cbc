/*
 * Editor started for a result. start passes the source path, output path and mode as extras.
 * initData decodes the source, and initView puts a copy of it in the paint view and shows the mode
 * and save buttons. Saving writes the edited bitmap as a PNG to the output path and returns both
 * paths, plus whether the picture changed. A source that cannot be decoded leads to a toast and
 * finish, before any view is wired.
 */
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

/** Modes: 2 text, 7 pixels, any other number paint. */
public class EditImageActivity extends BaseActivity implements View.OnClickListener {
    private PaintView paintView;
    private EditText text;
    private Bitmap original;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode, int mode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("file_path", editImagePath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("mode", mode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_tool;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        paintView = findViewById(R.id.paint);
        text = findViewById(R.id.input);
        // decodeFile returns null for a missing or non-image file; initView checks for that before
        // using original.
        original = BitmapFactory.decodeFile(getIntent().getStringExtra("file_path"));
    }

    @Override
    public void initView() {
        if (original == null) {
            ToastUtil.show(getApplicationContext(), "图片无法打开");
            finish();
            return;
        }
        // setBitmap copies the picture, so original stays untouched for the comparison at save
        // time.
        paintView.setBitmap(original);
        paintView.setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.mode_paint, R.id.mode_text, R.id.mode_pixel, R.id.save}) {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        }
        // Each press of the keyboard action draws the whole typed text, centred, on top of the
        // current bitmap; pressing it again draws it again.
        text.setOnEditorActionListener((v, actionId, event) -> {
            Utils.drawText(paintView.getBitmap(), v.getText().toString());
            paintView.invalidate();
            return true;
        });
        // With no mode extra, the editor opens in paint mode 1.
        setMode(getIntent().getIntExtra("mode", 1));
    }

    private void setMode(int mode) {
        // Touch painting is on in every mode except text (2) and pixels (7).
        paintView.setEnabled(mode != 2 && mode != 7);
        text.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        if (mode == 7) {
            // Pixelation swaps in a new bitmap for the paint view, so original is not affected.
            paintView.setBitmap(Utils.pixelate(paintView.getBitmap()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.save) {
            // Each mode button carries its mode number as a String tag. A missing or non-numeric
            // tag makes parseInt throw.
            setMode(Integer.parseInt((String) v.getTag()));
            return;
        }
        String output = getIntent().getStringExtra("extra_output");
        Bitmap edited = paintView.getBitmap();
        // try-with-resources closes the stream. On an IOException no result is set and the screen
        // stays open.
        try (FileOutputStream out = new FileOutputStream(output)) {
            edited.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.show(getApplicationContext(), "保存失败");
            return;
        }
        // sameAs compares size, config and pixels, so image_is_edit is false when nothing was
        // changed.
        setResult(RESULT_OK, new Intent().putExtra("extra_output", output)
                .putExtra("file_path", getIntent().getStringExtra("file_path"))
                .putExtra("image_is_edit", !edited.sameAs(original)));
        finish();
    }
}
