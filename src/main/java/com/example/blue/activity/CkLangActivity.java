/*
 * Lets the user choose Chinese or English for the CK device and sends the choice as RD=Language:1
 * or RD=Language:0 over the shared BlufiClient. The current value arrives as the langstr extra,
 * decides which check image is shown, and goes back to the caller as langresponse with RESULT_OK.
 * Tapping a row only changes isChinese and the images. Nothing is sent until confirm is pressed,
 * and only while CompositeBlufiCallback.isCkConnected is set.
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

public class CkLangActivity extends BaseActivity {
    private static final String setLangStr="RD=Language:";
    private View backView;
    private View chineseView;
    private View englishView;
    private ImageView chineseImg;
    private ImageView englishImg;
    private Button confirmBtn;
    /**
     * Holds the pending choice shown by the check images. It is sent only on confirm.
     */
    private boolean isChinese;
    private String langStr;
    private String key;
    private BlufiClient mBlufiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck_lang);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        key = getIntent().getStringExtra("bluficlient_key");
        mBlufiClient = BlufiClientManager.getClient(key);
        langStr=getIntent().getStringExtra("langstr");
        backView=findViewById(R.id.ckyuback);
        chineseView=findViewById(R.id.ChineseView);
        englishView=findViewById(R.id.EnglishView);
        chineseImg=(ImageView) findViewById(R.id.ChineseImg);
        englishImg=(ImageView) findViewById(R.id.EnglishImg);
        confirmBtn=(Button)findViewById(R.id.baocun);
        // "0" means English and "1" means Chinese. Any other value leaves the layout's default
        // image visibility and isChinese false.
        if (langStr.equals("0")){
            isChinese=false;
            chineseImg.setVisibility(View.GONE);
            englishImg.setVisibility(View.VISIBLE);
        } else if (langStr.equals("1")) {
            isChinese=true;
            chineseImg.setVisibility(View.VISIBLE);
            englishImg.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back arrow returns the incoming langStr unchanged.
                onBackPressed();
            }
        });
        chineseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChinese=true;
                chineseImg.setVisibility(View.VISIBLE);
                englishImg.setVisibility(View.GONE);
            }
        });
        englishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChinese=false;
                chineseImg.setVisibility(View.GONE);
                englishImg.setVisibility(View.VISIBLE);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBlufiClient != null && CompositeBlufiCallback.isCkConnected){
                    if (isChinese){
                        mBlufiClient.postCustomData("RD=Language:1\r\n".getBytes());
                        // langStr is updated before onBackPressed so the caller receives the value
                        // just sent.
                        langStr="1";
                    }else {
                        mBlufiClient.postCustomData("RD=Language:0\r\n".getBytes());
                        langStr="0";
                    }
                    onBackPressed();
                }else {
                    // When disconnected, the screen stays open and nothing is returned.
                    ToastUtils.showCustomToast(CkLangActivity.this,getString(R.string.duan_lian) );
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("langresponse", langStr);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
