package com.lanbelia.potord;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout of initLayout, then calls initData and initView in that order.
 */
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
