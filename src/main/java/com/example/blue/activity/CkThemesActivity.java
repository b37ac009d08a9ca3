/*
 * Lets the user choose a light or dark theme for the device and returns the choice to the caller.
 * The starting value comes from the "themestr" extra, where "1" selects light and "0" dark;
 * tapping either card only changes local selection state and images. Nothing is sent until the
 * confirm button posts "RD=Themes:<value>", stores that value and exits through onBackPressed,
 * which returns RESULT_OK with themeStr under "themeresponse".
 */
package com.example.blue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import blufi.espressif.BlufiClient;

import com.example.blue.R;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.CompositeBlufiCallback;
import com.example.blue.utils.ToastUtils;

public class CkThemesActivity extends BaseActivity {

    private static final String getThemeStr="RD=Themes?\r\n";
    /**
     * The value "0" or "1" and CRLF are appended when sent.
     */
    private static final String setThemeStr="RD=Themes:";
    private String key;
    private BlufiClient mBlufiClient;

    private View backView;
    private View lightView;
    private View darkView;
    private ImageView lightImg;
    private ImageView darkImg;
    private Button confirmBtn;
    /**
     * Starts false, so if themeStr is null or neither "0" nor "1" and the user confirms without
     * tapping a card, "0" is sent.
     */
    private boolean isLightTheme;
    private String themeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck_themes);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        key=getIntent().getStringExtra("bluficlient_key");
        themeStr=getIntent().getStringExtra("themestr");
        mBlufiClient=BlufiClientManager.getClient(key);

        backView=this.findViewById(R.id.backView);
        lightView=this.findViewById(R.id.lightView);
        darkView=this.findViewById(R.id.darkView);
        lightImg=this.findViewById(R.id.lightImg);
        darkImg=this.findViewById(R.id.darkImg);
        confirmBtn=this.findViewById(R.id.baocun);

        // A null or unrecognised value leaves the layout's default images and backgrounds.
        if (themeStr!=null){
            if (themeStr.equals("0")){
                isLightTheme=false;
                darkImg.setImageResource(R.drawable.ckthemex);
                lightImg.setImageResource(R.drawable.ckcircle);
                darkView.setBackgroundResource(R.drawable.ckthemesx_bg);
                lightView.setBackgroundResource(R.drawable.card_background);
            }else if (themeStr.equals("1")){
                isLightTheme=true;
                lightImg.setImageResource(R.drawable.ckthemex);
                darkImg.setImageResource(R.drawable.ckcircle);
                darkView.setBackgroundResource(R.drawable.card_background);
                lightView.setBackgroundResource(R.drawable.ckthemesx_bg);
            }
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Goes through the overridden onBackPressed so the result is set before finishing.
              onBackPressed();
            }
        });

        lightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Light and dark cards swap the check image and highlighted background together,
               // keeping the display in step with isLightTheme.
               isLightTheme=true;
               lightImg.setImageResource(R.drawable.ckthemex);
               darkImg.setImageResource(R.drawable.ckcircle);
               darkView.setBackgroundResource(R.drawable.card_background);
               lightView.setBackgroundResource(R.drawable.ckthemesx_bg);
            }
        });

        darkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLightTheme=false;
                lightImg.setImageResource(R.drawable.ckcircle);
                darkImg.setImageResource(R.drawable.ckthemex);
                darkView.setBackgroundResource(R.drawable.ckthemesx_bg);
                lightView.setBackgroundResource(R.drawable.card_background);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the client is null or the flag is false, the screen stays open and only a
                // toast is shown.
                if (mBlufiClient!=null&& CompositeBlufiCallback.isCkConnected){
                    if (isLightTheme){
                        // themeStr is updated before onBackPressed so the returned extra carries
                        // the value just sent.
                        mBlufiClient.postCustomData((setThemeStr+"1\r\n").getBytes());
                        themeStr="1";
                        onBackPressed();
                    }else {
                        mBlufiClient.postCustomData((setThemeStr+"0\r\n").getBytes());
                        themeStr="0";
                        onBackPressed();
                    }
                }else {
                    ToastUtils.showCustomToast(CkThemesActivity.this,getString(R.string.duan_lian));
                }
            }
        });
    }

    /**
     * Every exit reports RESULT_OK; when nothing was confirmed themeStr still holds the incoming
     * value, so the caller gets back what it passed, including null.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("themeresponse",themeStr);
        setResult(RESULT_OK,intent);
        finish();
    }
}
