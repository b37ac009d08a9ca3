/*
 * Shows a short toast centred on screen using the device_toast layout, with the given text written
 * into its toast_text view.
 */
package com.example.blue.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.blue.R;

public class ToastUtils {

    public static void showCustomToast(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The null parent means the root's layout_ attributes are not applied. The Toast takes the
        // view through setView below.
        View layout = inflater.inflate(R.layout.device_toast, null);


        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
