/*
 * Text page for about and feedback. Type 5 shows the feedback text. Any other type, 4 when absent,
 * shows the about text filled in with the app name and version.
 */
package com.lanbelia.potord.advertise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanbelia.potord.BaseActivity;
import com.lanbelia.potord.R;

public class AboutContentActivity extends BaseActivity {

    public static void startAboutActivity(Context context, int type) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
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
        boolean feedback = getIntent().getIntExtra("type", 4) == 5;
        setTitle(feedback ? R.string.feedback : R.string.about_us);
        String version = "";
        try {
            // If the lookup fails, version stays empty and the about text still renders with an
            // empty version.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        content.setText(feedback ? getString(R.string.feedback_text) : getString(R.string.about_text, getString(R.string.app_name), version));
    }
}
