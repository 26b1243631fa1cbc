/*
 * Application class for the app; initUmeng starts the Umeng SDK as a phone-type device.
 */
package com.lanbelia.potord;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public class App extends Application {

    public void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
