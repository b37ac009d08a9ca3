/*
 * Shows a two-option language chooser and sends the chosen language to the device over the TCP
 * client looked up by the intent key. The current language arrives as the "langStr" extra, "0"
 * meaning Chinese and "1" English, and preselects the matching checkmark. Tapping a row only moves
 * the checkmark and sets isChinese; nothing is sent until confirm. Confirm writes an
 * "RD=Language:" line and then goes back. If no client is found, confirm shows a disconnected
 * toast instead.
 */
package com.example.blue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.utils.TcpClientToolManager;
import com.example.blue.utils.ToastUtils;

public class AtLangActivity extends BaseActivity {

    private View backView;
    private View chineseView;
    private View englishView;
    private Button confirmBtn;
    private ImageView chineseImg;
    private ImageView englishImg;
    private TcpClientTool mTcpClient;
    private String key;//传递设备信息等交互字符窜

    /**
     * Defaults to false, so if langStr is neither "0" nor "1" and no row is tapped, confirm sends
     * English.
     */
    private boolean isChinese;
    private String langStr;//当前语言的字符串
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_at25_lang);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        langStr = getIntent().getStringExtra("langStr");//获取当前手表的语言模式的字符串
        key = getIntent().getStringExtra("tcpClientTool");
        mTcpClient = TcpClientToolManager.getClient(key);
        backView = findViewById(R.id.backView);
        chineseView = findViewById(R.id.ChineseView);
        englishView = findViewById(R.id.EnglishView);
        chineseImg = findViewById(R.id.ChineseImg);
        englishImg = findViewById(R.id.EnglishImg);
        confirmBtn = findViewById(R.id.baocun);
        // For any other langStr value neither branch runs, and both checkmarks keep their layout
        // visibility.
        if (langStr.equals("1")){//如果语言为英文，默认选中英文的按钮
            isChinese=false;
            chineseImg.setVisibility(View.GONE);
            englishImg.setVisibility(View.VISIBLE);
        }else if (langStr.equals("0")){//如果语言为中文，默认选中中文的按钮
            isChinese=true;
            chineseImg.setVisibility(View.VISIBLE);
            englishImg.setVisibility(View.GONE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // The client is null when TcpClientToolManager holds nothing under the key, and
                // then nothing is sent.
                if (mTcpClient!=null){
                    if (isChinese){//如果现在操作的是中文的模式，那么让设备流程m语言变为中文，
                        // 并将当前界面的语言模式设置为中文
                        mTcpClient.sendData("RD=Language:0\r\n");
                        // Only this activity's own copy is updated; it is not passed back to the
                        // caller.
                        langStr="0";
                    }else {//如果现在操作的是英文的模式，那么让设备流程m语言变为英文，
                        // 并将当前界面的语言模式设置为英文
                        mTcpClient.sendData("RD=Language:1\r\n");
                        langStr="1";
                    }
//                    设置切换语言模式之后的返回处理逻辑
                    onBackPressed();
                }else {
                    ToastUtils.showCustomToast(AtLangActivity.this,getString(R.string.duan_lian));
                }
            }
        });
    }
}
