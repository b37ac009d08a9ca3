// Stand-in for AndroidPicker 1.5.6 by gzu-liyujiang (cn.qqtheme.framework.picker): picks one item
// from a list, shown as a plain single-choice AlertDialog. Items show WheelItem.getName() or
// toString(); tapping one closes the dialog and calls OnItemPickListener.onItemPicked. The colour
// and cycle setters only store their values.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import cn.qqtheme.framework.entity.WheelItem;

public class SinglePicker<T> {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;
    private boolean canceledOnTouchOutside = true;

    private boolean cycleDisable;
    private int shadowColor;
    private int backgroundColor;
    private int pressedTextColor;
    private int topBackgroundColor;
    private int cancelTextColor;
    private int submitTextColor;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    /**
     * Only stored and never read here, unlike AndroidPicker, where it stops the wheel from
     * wrapping round at its ends.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /**
     * These colours never reach the AlertDialog, while AndroidPicker paints them on its wheel,
     * shadow and top bar.
     */
    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setPressedTextColor(int color) {
        this.pressedTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void show() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            T item = items.get(i);
            names[i] = item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pick is reported as soon as an item is tapped, while AndroidPicker
                        // reports it only when its submit button is pressed.
                        dialog.dismiss();
                        if (onItemPickListener != null) {
                            onItemPickListener.onItemPicked(which, items.get(which));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
