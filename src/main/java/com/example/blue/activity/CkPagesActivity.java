/*
 * Lets the user switch four page cards on or off and packs their states into one integer bit mask.
 * That mask is sent through a BlufiClient and handed back to the caller. onCreate reads the client
 * key and the starting mask from the intent. It decodes bits 1, 2, 4 and 8 into four flags and
 * card styles. Each card's listener flips its flag and adds or subtracts its bit in sendPagesInt.
 * Confirm posts the mask only when a client exists and the shared connection flag is set.
 * onBackPressed returns sendPagesInt to the caller as "pagesresponse".
 */
package com.example.blue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class CkPagesActivity extends BaseActivity {

    private String key;
    private String pagesStr;
    /**
     * Mask as received from the intent. After onCreate it is only read to seed sendPagesInt and
     * the four flags.
     */
    private int pagesint;
    /**
     * Working mask that the card listeners edit and that confirm and onBackPressed report. For
     * example, starting at 5 (pages one and three) and tapping card two gives 7.
     */
    private int sendPagesInt;
    private BlufiClient mBlufiClient;

    private View backView;
    private View pageOneView;
    private View pageTwoView;
    private View pageThreeView;
    private View pageFourView;
    private ImageView pageOneImg;
    private ImageView pageTwoImg;
    private ImageView pageThreeImg;
    private ImageView pageFourImg;
    private Button confirmBtn;
    /**
     * Each flag mirrors one bit of sendPagesInt. Each listener relies on its flag to pick between
     * adding and subtracting that bit.
     */
    private boolean isPageOne;
    private boolean isPageTwo;
    private boolean isPageThree;
    private boolean isPageFour;
    /**
     * Command prefix. With a mask of 7, confirm sends the bytes of "RD=OpenPage:7\r\n".
     */
    private static final String setPagesStr = "RD=OpenPage:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck_pages);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        key = getIntent().getStringExtra("bluficlient_key");
        // The client is looked up by the intent's key and may be null. Only the confirm handler
        // checks for null before using it.
        mBlufiClient = BlufiClientManager.getClient(key);
        pagesStr = getIntent().getStringExtra("pagesstr");
        // A missing or empty "pagesstr" extra counts as no page open. Other text that is not a
        // decimal integer throws NumberFormatException.
        pagesint = TextUtils.isEmpty(pagesStr) ? 0 : Integer.parseInt(pagesStr);
        // Starting from the received mask means any bits above 8 pass through unchanged, since no
        // card touches them.
        sendPagesInt = pagesint;

        backView = findViewById(R.id.backView);
        pageOneView = findViewById(R.id.pageOneView);
        pageTwoView = findViewById(R.id.pageTwoView);
        pageThreeView = findViewById(R.id.pageThreeView);
        pageFourView = findViewById(R.id.pageFourView);
        pageOneImg = (ImageView)findViewById(R.id.pageOneImg);
        pageTwoImg = (ImageView)findViewById(R.id.pageTwoImg);
        pageThreeImg = (ImageView)findViewById(R.id.pageThreeImg);
        pageFourImg = (ImageView)findViewById(R.id.pageFourImg);
        confirmBtn = (Button)findViewById(R.id.baocun);

        // Each value isolates one bit. For pagesint 10 (binary 1010) this gives t=0, t1=2, t2=0
        // and t3=8, so pages two and four start selected.
        int t = pagesint & 1;
        int t1 = pagesint & 2;
        int t2 = pagesint & 4;
        int t3 = pagesint & 8;
        // A selected card shows its image with the ckpagex_bg background. An unselected card hides
        // the image and uses card_background. The click handlers below repeat this same styling.
        if(t==1){
            isPageOne=true;
            pageOneImg.setVisibility(View.VISIBLE);
            pageOneView.setBackgroundResource(R.drawable.ckpagex_bg);
        }else{
            isPageOne=false;
            pageOneImg.setVisibility(View.GONE);
            pageOneView.setBackgroundResource(R.drawable.card_background);
        }
        if(t1==2){
            isPageTwo=true;
            pageTwoImg.setVisibility(View.VISIBLE);
            pageTwoView.setBackgroundResource(R.drawable.ckpagex_bg);
        }else{
            isPageTwo=false;
            pageTwoImg.setVisibility(View.GONE);
            pageTwoView.setBackgroundResource(R.drawable.card_background);
        }
        if(t2==4){
            isPageThree=true;
            pageThreeImg.setVisibility(View.VISIBLE);
            pageThreeView.setBackgroundResource(R.drawable.ckpagex_bg);
        }else{
            isPageThree=false;
            pageThreeImg.setVisibility(View.GONE);
            pageThreeView.setBackgroundResource(R.drawable.card_background);
        }
        if(t3==8){
            isPageFour=true;
            pageFourImg.setVisibility(View.VISIBLE);
            pageFourView.setBackgroundResource(R.drawable.ckpagex_bg);
        }else {
            isPageFour=false;
            pageFourImg.setVisibility(View.GONE);
            pageFourView.setBackgroundResource(R.drawable.card_background);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view leaves through onBackPressed, so it also returns the current mask.
                onBackPressed();
            }
        });
        /*
            2^0
         */
        pageOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding or subtracting 1 matches setting or clearing bit 0 only because isPageOne
                // was seeded from that bit and each tap alternates the two branches.
                if(!isPageOne){
                    pageOneImg.setVisibility(View.VISIBLE);
                    isPageOne = true;
                    pageOneView.setBackgroundResource(R.drawable.ckpagex_bg);
                    sendPagesInt+=1;
                }else{
                    pageOneImg.setVisibility(View.GONE);
                    isPageOne = false;
                    pageOneView.setBackgroundResource(R.drawable.card_background);
                    sendPagesInt-=1;
                }
            }
        });
        /*
            2^1
         */
        pageTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for bit value 2, with the branch order reversed. It tests the
                // selected state first and subtracts.
                if(isPageTwo){
                    pageTwoImg.setVisibility(View.GONE);
                    isPageTwo = false;
                    pageTwoView.setBackgroundResource(R.drawable.card_background);
                    sendPagesInt-=2;
                }else{
                    pageTwoImg.setVisibility(View.VISIBLE);
                    isPageTwo = true;
                    pageTwoView.setBackgroundResource(R.drawable.ckpagex_bg);
                    sendPagesInt+=2;
                }
            }
        });
        /*
            2^2
         */
        pageThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle for bit value 4. Its flag and its share of sendPagesInt must change
                // together, or confirm would send a mask that differs from the cards shown.
                if(isPageThree){
                    pageThreeImg.setVisibility(View.GONE);
                    isPageThree=false;
                    pageThreeView.setBackgroundResource(R.drawable.card_background);
                    sendPagesInt-=4;
                }else{
                    pageThreeImg.setVisibility(View.VISIBLE);
                    isPageThree=true;
                    pageThreeView.setBackgroundResource(R.drawable.ckpagex_bg);
                    sendPagesInt+=4;
                }

            }
        });
        /*
            2^3
         */
        pageFourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle for bit value 8, the highest bit these cards control.
                if(isPageFour){
                    pageFourImg.setVisibility(View.GONE);
                    isPageFour=false;
                    pageFourView.setBackgroundResource(R.drawable.card_background);
                    sendPagesInt-=8;
                }else{
                    pageFourImg.setVisibility(View.VISIBLE);
                    isPageFour = true;
                    pageFourView.setBackgroundResource(R.drawable.ckpagex_bg);
                    sendPagesInt+=8;
                }

            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCkConnected is a static flag on CompositeBlufiCallback, so its value comes
                // from outside this screen. Both it and a non-null client are needed before
                // anything is sent.
                if (mBlufiClient != null && CompositeBlufiCallback.isCkConnected) {
                    // String.getBytes() uses the platform default charset. The message here is a
                    // prefix, decimal digits and CRLF.
                    mBlufiClient.postCustomData((setPagesStr + sendPagesInt + "\r\n").getBytes());
                    // After sending, the screen closes through onBackPressed, which also returns
                    // the mask to the caller.
                    onBackPressed();
                } else {
                    // Nothing is sent and the screen stays open, so the user can try again.
                    ToastUtils.showCustomToast(CkPagesActivity.this, getString(R.string.duan_lian));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result carries sendPagesInt whether or not confirm sent it. The caller receives it
        // as a decimal string under "pagesresponse".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pagesresponse", String.valueOf(sendPagesInt)); // 回传数据
        setResult(RESULT_OK, returnIntent);
        // The activity closes through finish() after the result is set, without calling
        // super.onBackPressed().
        finish();
    }
}
