package com.lanbelia.potord.advertise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanbelia.potord.BaseActivity;
import com.lanbelia.potord.R;

/**
 * Type 4: 关于我们, type 5: 意见反馈.
 */
public class AboutContentActivity extends BaseActivity {

    public static void startAboutActivity(Context context, int type) {
        // Started from the application context, so it needs a task of its own.
        context.startActivity(new Intent(context, AboutContentActivity.class)
                .putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public int initLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        TextView content = findViewById(R.id.content);
        if (getIntent().getIntExtra("type", 4) == 5) {
            setTitle(R.string.feedback);
            content.setText(R.string.feedback_text);
            return;
        }
        setTitle(R.string.about_us);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        content.setText(getString(R.string.about_text, getString(R.string.app_name), version));
    }
}
