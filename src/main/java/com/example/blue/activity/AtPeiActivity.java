package com.example.blue.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.utils.ToastUtils;

/**
 * Adds an AT25 (配网): step one takes the router's Wi-Fi name and password, step two has the
 * phone join the AT25's own access point and hands the router's credentials to it over TCP.
 *
 * Protocol this screen speaks with the AT25's access point (one line per write, each reply in
 * its own write):
 *   app  -> AT25  RD=SSID:<router Wi-Fi name>\r\n
 *   AT25 -> app   RD=SSID:OK
 *   app  -> AT25  RD=Password:<router Wi-Fi password>\r\n
 *   AT25 -> app   IP:<a.b.c.d>      the address the AT25 got from the router
 * If the AT25 cannot join the router it drops the link instead (code 500), and the user can try
 * again. The address is saved as an "AT25" row; AtActivity connects to it on port 8080.
 *
 * The access point's host and port are settings: preferences "setting" / "at25_ap_host" (String)
 * and "at25_ap_port" (int), defaulting to the resources R.string.at25_ap_host and
 * R.integer.at25_ap_port.
 */
public class AtPeiActivity extends BaseActivity {

    private View backView;
    private View routerView;//第一步：路由器的名称和密码
    private View apView;//第二步：连接AT25的热点
    private EditText ssidEt;
    private EditText passwordEt;
    private Button peiBtn;
    private TcpClientTool mTcpClient;
    private Handler mHandler;
    private String ssid;
    private String password;
    private boolean isStepTwo;
    /**
     * True from the tap on the step-two button until the address arrives or the attempt fails;
     * messages outside that window (e.g. the 500 after release) are ignored.
     */
    private boolean isPeiing;
    private boolean isLinked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_at_pei);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        backView = findViewById(R.id.atPeiBack);
        routerView = findViewById(R.id.luYouQi);
        apView = findViewById(R.id.atPeiWang);
        ssidEt = findViewById(R.id.station_ssid);
        passwordEt = findViewById(R.id.station_wifi_password);
        peiBtn = findViewById(R.id.peiwang);

        // Codes from TcpClientTool: 3 connected, 4 attempt finished (after 3 on success),
        // 251 received text, 500 link lost.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (!isPeiing) {
                    return;
                }
                switch (msg.what) {
                    case 3: // 连上AT25的热点，先发路由器名称
                        isLinked = true;
                        mTcpClient.sendData("RD=SSID:" + ssid + "\r\n");
                        break;
                    case 4: // 没连上AT25的热点
                        if (!isLinked) {
                            peiFailed();
                            ToastUtils.showCustomToast(AtPeiActivity.this, getString(R.string.pei_open_wifi));
                        }
                        break;
                    case 251:
                        String str = ((String) msg.obj).trim();
                        if (str.startsWith("RD=SSID:OK")) {
                            mTcpClient.sendData("RD=Password:" + password + "\r\n");
                        }
                        if (str.startsWith("IP:")) {
                            saveDevice(str.substring(3).trim());
                        }
                        break;
                    case 500:
                        peiFailed();
                        break;
                }
            }
        };

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStepTwo) {//第二步返回第一步
                    stopPei();
                    showStep(false);
                } else {
                    finish();
                }
            }
        });
        peiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStepTwo) {
                    ssid = ssidEt.getText().toString();
                    password = passwordEt.getText().toString();
                    showStep(true);
                } else {
                    startPei();
                }
            }
        });
        showStep(false);
    }

    private void showStep(boolean stepTwo) {
        isStepTwo = stepTwo;
        routerView.setVisibility(stepTwo ? View.GONE : View.VISIBLE);
        apView.setVisibility(stepTwo ? View.VISIBLE : View.GONE);
        peiBtn.setEnabled(true);
        peiBtn.setText(stepTwo ? R.string.lian_pei : R.string.peiyi_xx);
    }

    private void startPei() {
        SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
        String host = setting.getString("at25_ap_host", getString(R.string.at25_ap_host));
        int port = setting.getInt("at25_ap_port", getResources().getInteger(R.integer.at25_ap_port));
        isPeiing = true;
        isLinked = false;
        peiBtn.setEnabled(false);
        peiBtn.setText(R.string.peier_wait);
        mTcpClient = new TcpClientTool(host, port, mHandler);
        mTcpClient.connectPeiServer();
    }

    private void stopPei() {
        isPeiing = false;
        if (mTcpClient != null) {
            mTcpClient.release();
            mTcpClient = null;
        }
    }

    private void peiFailed() {
        stopPei();
        peiBtn.setEnabled(true);
        peiBtn.setText(R.string.pei_again);
    }

    private void saveDevice(String address) {
        stopPei();
        new DeviceDatabaseHelper(this).addDevice("AT25", address, "AT25");
        Intent intent = new Intent(AtPeiActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        stopPei();
        super.onDestroy();
    }
}
