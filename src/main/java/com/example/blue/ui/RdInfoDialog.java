/*
 * Shows a read-only dialog with a name and three optional text rows, filled from the four strings
 * given to the constructor. The strings are stored at construction and only applied in onCreate.
 * There, each of the sheAddress, xuLie and guJian rows is hidden when its string is empty, and a
 * tap anywhere on the button area closes the dialog.
 */
package com.example.blue.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.blue.R;

public class RdInfoDialog extends Dialog {
    private TextView nameText;
    private TextView sheAdText;
    private TextView xuLieText;
    private TextView guJianText;
    private LinearLayout sheAdLine;
    private LinearLayout xuLieLine;
    private LinearLayout guJianLine;
    private String name, guJian, sheAddress,xuLie;

    /**
     * All four strings must be non-null, because onCreate calls length() on three of them and
     * passes every one to setText.
     */
    public RdInfoDialog(Context context, String name,String sheAddress,String xuLie,String guJian) {
        super(context);
        this.name = name;
        this.guJian = guJian;
        this.sheAddress = sheAddress;
        this.xuLie = xuLie;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rddevinfo_dialog);
        Window window = this.getWindow();
        if(window!=null){
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width window as tall as
            // its content. The transparent ColorDrawable lets the layout's own background show.
            window.setLayout(-1, -2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        nameText = findViewById(R.id.nameText);
        sheAdText = findViewById(R.id.addressText);
        xuLieText = findViewById(R.id.xuLieText);
        guJianText = findViewById(R.id.guJianText);
        sheAdLine = findViewById(R.id.secondLinear);
        xuLieLine = findViewById(R.id.thirdLinear);
        guJianLine = findViewById(R.id.forthLinear);
        // An empty string collapses the row with GONE so it takes no space. The text is still set
        // below, so visibility alone decides what shows.
        if(sheAddress.length()==0){
            sheAdLine.setVisibility(View.GONE);
        }else{
            sheAdLine.setVisibility(View.VISIBLE);
        }
        if(xuLie.length()==0){
            xuLieLine.setVisibility(View.GONE);
        }else{
            xuLieLine.setVisibility(View.VISIBLE);
        }
        if(guJian.length()==0){
            guJianLine.setVisibility(View.GONE);
        }else{
            guJianLine.setVisibility(View.VISIBLE);
        }
        nameText.setText(name);
        sheAdText.setText(sheAddress);
        xuLieText.setText(xuLie);
        guJianText.setText(guJian);
        // The whole button area, not a single button, is the click target that dismisses the
        // dialog.
        LinearLayout layout = findViewById(R.id.dialog_button_area);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
