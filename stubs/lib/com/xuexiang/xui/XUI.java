// Stand-in for XUI by xuexiangjys (com.xuexiang.xui): holds the application context that
// ResUtils reads. The app's Application class calls XUI.init(this).
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public class XUI {

    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }
}
