/*
 * Screen template whose onCreate sets the layout from initLayout, then runs initData before
 * initView, so views found in initData are ready in initView.
 */
package com.lanbelia.potord;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initData(savedInstanceState);
        initView();
    }

    public abstract int initLayout();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();
}
