package com.example.blue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.example.blue.R;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.DeviceAddressBoard;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one device submodel. It keeps the device address both as three-digit decimal text in
 * sbdizhi and as two-digit hex in Address_slave, and it confirms before leaving while connected.
 */
public class RKActivity extends BaseActivity {

    // 启动
    private ImageView connect;

    //地址
    private String Address_slave = "01";

    // 与串口连接状态
    private boolean action_connect = false;

    // 发送的数据
    private List<Message> msgList = new ArrayList<>();

    // 适配器
    private MessageAdapter adapter;

    //设备地址（三位十进制字符串）
    private String astr;

    //图表组件
    private LineChart mLineChart;

    //设备子型号
    private String submodel;

    // 需要申请的权限
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private EditText sbdizhi;//设备地址 01
    private  ImageView excelBtn;

    // 连接响应
    View.OnClickListener connectListener;

    //标题
    private TextView bttext;

    //后退按钮
    private View backquyu;

    //创建一个对话框实例
    private AlertDialog.Builder builder;

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Ask before leaving only while a connection is active; when disconnected the screen
            // closes without a prompt.
            if(action_connect){
                builder.setTitle(getString(R.string.Warning));
                builder.setIcon(R.drawable.warning);
                builder.setMessage(getString(R.string.quit_message));
                builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }else{
                finish();
            }
        }
        // This still runs after the dialog is shown, so finish() happens only from the positive
        // button.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. While connected, leaving needs confirmation;
        // otherwise the activity finishes at once.
        if (keyCode == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if(action_connect){
                builder.setTitle(getString(R.string.Warning));
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setMessage(getString(R.string.quit_message));
                builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }else{
                finish();
            }

        }
        return false;
    }


    // 初始化曲线
    private void initchart() {
        // 创建第一条电压曲线
        ArrayList<Entry> values1 = new ArrayList<>();
        // Six placeholder points at x 0 to 5 with y 0 give each curve data before any reading
        // arrives.
        for (int i = 0; i <= 5; i++) {
            values1.add(new Entry(i, 0));
        }
        LineDataSet d1 = new LineDataSet(values1, getString(R.string.chartU));

        d1.setColor(Color.GREEN);
        d1.setDrawCircleHole(false);
        d1.setDrawCircles(false);


        // 创建第二条电流曲线
        ArrayList<Entry> values2 = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            values2.add(new Entry(i, 0));
        }
        LineDataSet d2 = new LineDataSet(values2, getString(R.string.chartI));
        d2.setColor(getResources().getColor(R.color.IOUT));
        d2.setDrawCircleHole(false);
        d2.setDrawCircles(false);

        // 加入两个线数据集中
        LineData lineData = new LineData();
        lineData.addDataSet(d1);
        lineData.addDataSet(d2);
        // Point values are hidden so labels do not clutter the two curves.
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);

    }

// 添加一个数据
    private void addItem(Message message) {
        msgList.add(message);
        // Notify only the appended position, which is the last index after the add.
        adapter.notifyItemInserted(msgList.size() - 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_rkactivity);
        // With edge-to-edge drawing enabled, pad the root view by the system bar insets so content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //设备子型号
        submodel = getIntent().getStringExtra("submodel");

        linechartInt();

        initWidget();
        backquyu = findViewById(R.id.backquyu);

        bttext = (TextView) findViewById(R.id.bttext);
        // The title starts as the submodel plus the not-connected label.
        bttext.setText(submodel+"("+getString(R.string.wei_lian)+")");

        connect = (ImageView) findViewById(R.id.btn_reconnect);
        sbdizhi = (EditText) findViewById(R.id.sbdizhi);
        excelBtn = (ImageView) findViewById(R.id.btn_excel);

        connect.setColorFilter(Color.WHITE);
        connect.setOnClickListener(connectListener);


        //返回按钮
        backquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RKActivity.this);
                // The back area follows the same rule as the toolbar and back key: confirm while
                // connected, close immediately otherwise.
                if(action_connect){
                    //判断连接是否处于锁定状态
                    builder.setTitle(getString(R.string.jing_gao));
                    builder.setIcon(R.drawable.ic_warning_black_24dp);
                    builder.setMessage(getString(R.string.quit_WiFimessage));
                    builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.create().show();
                }else{
                    finish();
                }

            }
        });

        //默认初始设备地址，窗口加载时
        sbdizhi.setText("001");
        // The field takes no typing or focus, so the address only changes through the click
        // handler below.
        sbdizhi.setInputType(InputType.TYPE_NULL);  //只读
        sbdizhi.setFocusable(false); // 禁止编辑
        // At most three characters, matching the three-digit decimal range 000 to 255.
        InputFilter[] filters = {new InputFilter.LengthFilter(3)}; // 限制输入字符数为3
        sbdizhi.setFilters(filters);
        //点击修改设备地址
        sbdizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddressBoard dialog=new DeviceAddressBoard(RKActivity.this,sbdizhi.getText().toString());
                dialog.setOnConfirmClickListener(new DeviceAddressBoard.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String value) {
                        // Normalise the confirmed text to three decimal digits before parsing.
                        // Empty input falls back to "001", "7" becomes "007" and "42" becomes
                        // "042".
                        if (value.length() == 0) {
                            astr = "001";
                            sbdizhi.setText("001");
                        } else if (value.length() == 1) {
                            astr = "00" + value;
                            sbdizhi.setText("00" + value);
                        } else if (value.length() == 2) {
                            astr = "0" + value;
                            sbdizhi.setText("0" + value);
                        }else if(value.length() == 3){
                            astr = value;
                        }

                        // The address is one byte, so anything above 255 is rejected and the
                        // previous Address_slave is kept. For example, "300" shows the error toast
                        // and changes nothing.
                        if (Integer.parseInt(astr) > 255) {
                            ToastUtils.showCustomToast(RKActivity.this,getString(R.string.device_address_error));
                            return;
                        }
                        // Integer.toHexString gives lowercase hex with no leading zero. For
                        // example, "010" becomes "a" here and "255" becomes "ff".
                        Address_slave = Integer.toHexString(Integer.parseInt(astr));

                        // The field is rewritten with the padded form even when the dialog
                        // returned fewer than three digits.
                        sbdizhi.setText(astr);
                        Log.d("RKSeries", "onConfirmClick: " + Address_slave);
                        // Pad to exactly two hex digits so the address always fills one byte's
                        // worth of characters. For example, "a" becomes "0a". Values 16 to 255
                        // already have two digits.
                        if (Address_slave.length() < 2) {
                            StringBuffer buffer = new StringBuffer("0");
                            buffer.append(Address_slave);
                            Address_slave = buffer.toString();
                        }
                        Log.d("RKSeries", "2onConfirmClick: " + Address_slave);
                    }
                });

                dialog.show();
            }


        });


        //点击打开创建Excel
        excelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomChartDialog dialog=new CustomChartDialog(RKActivity.this);
                dialog.setExcelListener(new CustomChartDialog.ExcelListener() {
                    @Override
                    public void onExcelClick() {
                        Btn_createExcel();
                    }
                });

                dialog.setJieTuListener(new CustomChartDialog.JieTuListener() {
                    @Override
                    public void onJieTuClick() {
                        exportJieTu();
                    }
                });

                dialog.setClearListener(new CustomChartDialog.ClearListener() {
                    @Override
                    public void onClearClick() {
                        clearChart();
                    }
                });

                dialog.show();
            }
        });

        // Ask for the storage permission only when it has not been granted already.
        if (ContextCompat.checkSelfPermission(RKActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            startRequestPermission();
        }


    }



    /**
     * Wires a popup keypad directly to sbdizhi. Digits are appended, delete removes one character,
     * and confirm validates and stores the address.
     */
    private void setupKeyboardButtons(View keyboardView, PopupWindow popupWindow) {
        keyboardView.findViewById(R.id.numbtn_0).setOnClickListener(v -> {
            sbdizhi.append("0");
        });
        keyboardView.findViewById(R.id.numbtn_1).setOnClickListener(v -> {
            sbdizhi.append("1");
        });
        keyboardView.findViewById(R.id.numbtn_2).setOnClickListener(v -> {
            sbdizhi.append("2");
        });
        keyboardView.findViewById(R.id.numbtn_3).setOnClickListener(v -> {
            sbdizhi.append("3");
        });
        keyboardView.findViewById(R.id.numbtn_4).setOnClickListener(v -> {
            sbdizhi.append("4");
        });
        keyboardView.findViewById(R.id.numbtn_5).setOnClickListener(v -> {
            sbdizhi.append("5");
        });
        keyboardView.findViewById(R.id.numbtn_6).setOnClickListener(v -> {
            sbdizhi.append("6");
        });
        keyboardView.findViewById(R.id.numbtn_7).setOnClickListener(v -> {
            sbdizhi.append("7");
        });
        keyboardView.findViewById(R.id.numbtn_8).setOnClickListener(v -> {
            sbdizhi.append("8");
        });
        keyboardView.findViewById(R.id.numbtn_9).setOnClickListener(v -> {
            sbdizhi.append("9");
        });
        LinearLayout deleteBtn = keyboardView.findViewById(R.id.delete);
        deleteBtn.setOnClickListener(v -> {
            if (sbdizhi.getText().length() > 0) {
                // Drop the last character; an empty field is left as it is.
                sbdizhi.setText(sbdizhi.getText().subSequence(0, sbdizhi.getText().length() - 1));
            }
        });
        TextView confirmBtn = keyboardView.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(v -> {
            // Same padding as the address dialog: empty becomes "001", and one or two digits get
            // leading zeros.
            if (sbdizhi.getText().length() == 0) {
                sbdizhi.setText("001");
            } else if (sbdizhi.getText().length() == 1) {
                String str = "00" + sbdizhi.getText().toString();
                sbdizhi.setText(str);
            } else if (sbdizhi.getText().length() == 2) {
                String str = "0" + sbdizhi.getText().toString();
                sbdizhi.setText(str);
            }

            // Out-of-range values leave the popup open and Address_slave unchanged; only a valid
            // address reaches the dismiss below.
            if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                ToastUtils.showCustomToast(this,getString(R.string.device_address_error) );
                return;
            }
            // Same conversion as the address dialog: decimal text to lowercase hex, padded to two
            // characters below.
            Address_slave = Integer.toHexString(Integer.parseInt(sbdizhi.getText().toString()));
            Log.d("RKSeries", "onConfirmClick: " + Address_slave);
            if (Address_slave.length() < 2) {
                StringBuffer buffer = new StringBuffer("0");
                buffer.append(Address_slave);
                Address_slave = buffer.toString();
            }
            Log.d("RKSeries", "2onConfirmClick: " + Address_slave);
            popupWindow.dismiss();
        });


    }
}
