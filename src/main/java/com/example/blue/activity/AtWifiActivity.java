package com.example.blue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.ui.ResetWifiDialog;
import com.example.blue.utils.TcpClientToolManager;
import com.example.blue.utils.ToastUtils;

/**
 * The AT25's Wi-Fi. Opened from AtActivity only while connected, so the AT25 is on the same
 * network as the phone and the phone's current Wi-Fi name is the one shown (as AtActivity does).
 * Replies go to AtActivity's handler, so this screen sends and awaits nothing else.
 *
 * Reset, after ResetWifiDialog confirms: app -> AT25 "RD=ResetWiFi:1\r\n", AT25 -> app
 * "RD=ResetWiFi:OK" (AtActivity's handler has no branch for it). The AT25 then forgets the
 * router's name and password, drops the link (AtActivity gets code 500) and goes back to its own
 * access point, ready for AtPeiActivity.
 */
public class AtWifiActivity extends BaseActivity {

    private View backView;
    private TextView wifiInfoTv;
    private View resetWifiBtn;
    private TcpClientTool mTcpClient;
    private String key;//传递设备信息等交互字符窜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_at25_wifi);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        key = getIntent().getStringExtra("tcpClientTool");
        mTcpClient = TcpClientToolManager.getClient(key);
        backView = findViewById(R.id.backView);
        wifiInfoTv = findViewById(R.id.wifiInfo);
        resetWifiBtn = findViewById(R.id.resetWifiBtn);
        wifiInfoTv.setText(AtActivity.getCurrentWifiName(this));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResetWifiDialog(AtWifiActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no connection, nothing is sent and the screen stays open with a notice.
                        if (mTcpClient != null) {
                            mTcpClient.sendData("RD=ResetWiFi:1\r\n");
                            ToastUtils.showCustomToast(AtWifiActivity.this, getString(R.string.reset_disconnect));
                            finish();
                        } else {
                            ToastUtils.showCustomToast(AtWifiActivity.this, getString(R.string.duan_lian));
                        }
                    }
                }).show();
            }
        });
    }
}
