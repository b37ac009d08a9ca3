// Stand-in for XUI by xuexiangjys (com.xuexiang.xui.utils): string resources through the context
// given to XUI.init.
package com.xuexiang.xui.utils;

import com.xuexiang.xui.XUI;

public class ResUtils {

    public static String getString(int resId) {
        return XUI.getContext().getResources().getString(resId);
    }
}
