/*
 * Reuses the about screen's layout and lifecycle but overrides initView, so the parent's version
 * lookup never runs. showRule opens it from an activity without a new-task flag.
 */
package com.lanbelia.potord.advertise.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanbelia.potord.R;
import com.lanbelia.potord.advertise.AboutContentActivity;

/**
 * Type 0: the privacy policy, type 1: the user agreement, on the about screen's layout.
 */
public class PrivacyActivity extends AboutContentActivity {

    public static void showRule(Activity activity, int type) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    public void initView() {
        // Only type 1 selects the agreement; 0, a missing extra or any other value shows the
        // privacy text.
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        setTitle(agreement ? R.string.agreement : R.string.privacy);
        ((TextView) findViewById(R.id.content)).setText(agreement ? R.string.agreement_text : R.string.privacy_text);
    }
}
