/*
 * Runs the control screen for one device reached over TCP. The connect button opens a
 * TcpClientTool to the ipAddress extra on port 8080, and each text reply the client posts to
 * mHandler is routed by its content. A 252 message makes the screen send the phone's UTC offset,
 * and a 253 message makes it ask for device information. The SerialNumber reply fills the info
 * fields and starts sensor polling, and each Current/Voltage reply then updates two gauges, adds a
 * point to both chart lines and adds a row to the lists that exportExcel writes. Every command row
 * does nothing while isConnected is false, and every command is a text line ending in CRLF.
 */
package com.example.blue.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.common.At25Excel;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.ui.AtLightDialog;
import com.example.blue.ui.ClearChartDialog;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.ProvinceCityUtils;
import com.example.blue.utils.TcpClientToolManager;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AtActivity extends BaseActivity {
    /**
     * Stays true while each chart line still holds its placeholder point (0,0). The first sensor
     * sample removes that placeholder and clears the flag, and clearChart sets it back to true
     * when it re-adds the placeholders.
     */
    private boolean fllaa = true; // 标记是否是第一次接受到数据
    private TextView temText,humText; // 显示温湿度
    private LinearLayout rotateLine, nextLine, brightLine, langLine;
    private SuperCircleView temCircle,humCircle;  // 显示温湿度
    private SuperCircleView pCircle;


    private static final String bkLightAutoStr = "RD=BackLightAuto:";
    private static final String backLightStr="RD=BackLight:";
    CityPickerView mPicker=new CityPickerView();
    private String provinceStr,quStr; // 获取省和区
    private EditText chooseAreaEt; // 选择区域
    private Button sendBtn; // 发送按钮
    private LinearLayout wifiLine,cityLine; // wifi配置
    /**
     * Null until the first connect tap. Each tap while disconnected replaces it with a new client.
     * The rows that send commands run only when isConnected is true, and that happens only after a
     * tap has set this field.
     */
    private TcpClientTool mTcpClient;
    private String langStr; // 语言设置
    /**
     * device and ipAddress come from the launching Intent and are null if the extra is missing.
     * wifiName is read from the phone each time device information arrives.
     */
    private String device,ipAddress,wifiName;

    private SuperCircleView uCircle,iCircle; // 显示电压和电流的圆圈
    private ImageView connectBtn,excelBtn; // 连接按钮,导出excel
    private TextView powerText,voltageText,currentText,wifiNameTv,productModelTv,productSnTv,versionTv,ipAddressTv; // 显示电功率，电压，电流
    /**
     * Set true only by handler case 252. Set false by case 500 and by the disconnect dialog.
     * isConnecting lasts from the connect tap until case 252 or 500 arrives.
     */
    private boolean isConnected; // 是否连接
    private boolean isConnecting; // 是否正在连接
    /**
     * Lets only one rotation or page-flip command be pending at a time. A tap on either row sets
     * it false, and only a reply that starts with OK sets it true again.
     */
    private boolean isOk=true; // 是否允许点击页务和切平按钮
    private TextView lTempValueText,lightValueText; // 显示环境温度，光照强度
    private LineChart mLineChart; // 显示折线图
    private MyMarkerView markerView ; // 显示折线图的marker
    private YAxis rightAxis,leftAxis;
    /**
     * Runs every client event on the main thread, so the chart lists and views below are only
     * touched from that thread.
     */
    private Handler mHandler;
    private View backView;
    // 用于存储每个时间点的电压和电流数据
    List<Entry> currentEntries = new ArrayList<>(86400); // 电流
    /**
     * These two lists back the voltage and current chart lines. Each sample adds a point at x =
     * time to the line whose prefix matched. clearChart empties them and puts the (0,0)
     * placeholder back.
     */
    List<Entry> voltageEntries = new ArrayList<>(86400); // 电压
    /**
     * timeList, dateList, currentArray and voltageArray are the rows passed to exportExcel. When
     * both parts of a sample match, each list gains one element, so index i in all four describes
     * the same reading.
     */
    List<String> timeList = new ArrayList<>(86400); // 数据收集到的时间,用于导出excel
    List<String> dateList = new ArrayList<>(86400); // 数据收集到的日期,用于导出excel
    List<String> currentArray= new ArrayList<>(86400); // 电流
    List<String> voltageArray = new ArrayList<>(86400); // 电压
    LineDataSet currentDataSet,voltageDataSet; // 电流和电压的数据集
    LineData lineData; // 折线图的数据
    /**
     * X coordinate for the next sample. It starts at 1, one past the placeholder at x = 0, grows
     * by one for every two-part sample line, and is reset to 1 by clearChart. exportExcel also
     * receives it.
     */
    private int time=1; // 用于横坐标显示
    /**
     * Last known backlight level as text. It is taken from the device's BackLight reply and
     * replaced whenever the slider sends a new level, and each AtLightDialog starts from it.
     */
    private String backlDataStr="20"; // 背光亮度
    private String backlAutoStr="0"; // 背光自动调节
    /**
     * Highest voltage and current seen since the screen opened. A sample replaces one of them only
     * if it is strictly larger.
     */
    private float maxUValue=0,maxIValue=0; // 最大电压和电流
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_at25);
        // Edge-to-edge drawing lets content run under the system bars, so the root view is padded
        // by their insets to keep the controls visible.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Intent intent = getIntent();
        device = intent.getStringExtra("Device");
        ipAddress = intent.getStringExtra("ipAddress");
        // One picker instance serves every area pick. It is initialised with this activity and
        // given its style here, before any tap on chooseAreaEt can open it.
        mPicker.init(this);
        //设置城市选择器样式
        CityConfig cityConfig = new CityConfig.Builder()
                .visibleItemsCount(5)
                .province("北京市")
                .city("北京市")
                .district("朝阳区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(true)
                .build();
        // The wheels open on the configured default province, city and district and do not wrap
        // around at either end.
        mPicker.setConfig(cityConfig);
        backView= findViewById(R.id.backquyu);
        connectBtn = (ImageView) findViewById(R.id.connectBtn);
        excelBtn=(ImageView) findViewById(R.id.btn_excel);
        uCircle = (SuperCircleView) findViewById(R.id.progV);
        iCircle = (SuperCircleView) findViewById(R.id.progA);
        voltageText = (TextView) findViewById(R.id.V);
        currentText = (TextView) findViewById(R.id.A);
        wifiNameTv=(TextView) findViewById(R.id.wifiName);
        productModelTv=(TextView) findViewById(R.id.productModel);
        productSnTv=(TextView) findViewById(R.id.productSn);
        versionTv=(TextView) findViewById(R.id.firmwareVersion);
        ipAddressTv=(TextView) findViewById(R.id.ipAddress);
        rotateLine=(LinearLayout) findViewById(R.id.rotateLine); // 页务
        nextLine=(LinearLayout) findViewById(R.id.nextLine); // 切平
        brightLine=(LinearLayout) findViewById(R.id.brightLine); // 背光亮度
        langLine=(LinearLayout) findViewById(R.id.langLine); // 语言设置
        cityLine=(LinearLayout) findViewById(R.id.cityLine);
        wifiLine=(LinearLayout) findViewById(R.id.wifiLine); // wifi配置
        chooseAreaEt=(EditText) findViewById(R.id.chooseArea);
        sendBtn=(Button) findViewById(R.id.sendBtn);

        connectBtn.setColorFilter(Color.WHITE); // 设置连接按钮的颜色为白色
        initChart(); // 初始化折线图

        TextView bltext = (TextView) findViewById(R.id.bttext);
        bltext.setText(device); // 设置标题为设备名

        // The handler is built with no Looper argument inside onCreate, so it is bound to the main
        // thread. The msg.what codes come from the TcpClientTool that is given this handler in the
        // connect listener.
        mHandler=new Handler(){
            @SuppressLint("StringFormatInvalid")
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Codes other than the four cases below fall through the switch and are ignored.
                switch (msg.what)
                {
                    case 252: // 连接成功
                        // Sends the offset right after connecting. A phone at UTC+8 sends
                        // RD=TZ:GMT-8 followed by CRLF, because convertAndroidTimeZoneToPosix
                        // flips the sign.
                        String timeZoneStr = convertAndroidTimeZoneToPosix();
                        mTcpClient.sendData("RD=TZ:"+timeZoneStr+"\r\n");
                        // Green marks the connected state. Case 500 and the disconnect dialog turn
                        // the button white again.
                        connectBtn.setColorFilter(Color.GREEN);
                        isConnected=true;
                        isConnecting=false;
                        break;
                    case 500: // 连接断开
                        isConnected=false;
                        isConnecting=false;
                        connectBtn.setColorFilter(Color.WHITE);
                        // The reference is kept after release. The next connect tap replaces it
                        // with a new client, so nothing here sets it to null.
                        if (mTcpClient!=null)
                        {
                            mTcpClient.stopSendSensorData();
                            mTcpClient.stopHeartCheck();
                            mTcpClient.release();
                        }
                        break;
                    case 253: // 请求设备信息
                        // The reply to this request starts with SerialNumber:, and that reply
                        // starts sensor polling.
                        mTcpClient.sendData("RD=Information:?\r\n");
                        break;
                    case 251: // 接收到数据
                        String str= (String) msg.obj;
                        Log.d("at25tcp接收到data","data是: "+str);
                        // TextUtils.isEmpty also covers a null obj. The tests below are separate
                        // ifs rather than else-if, so a reply that matches several tests runs each
                        // matching branch.
                        if (!TextUtils.isEmpty(str))
                        {
                            // This uses contains, not startsWith, to find the province
                            // acknowledgement. The city is sent only after the device accepts the
                            // province, and its value comes from ProvinceCityUtils, where
                            // AtCityActivity and sendBtn store the picked district.
                            if (str.contains("RD=Province:OK")){
                                quStr = ProvinceCityUtils.getQuStr();
                                mTcpClient.sendData("RD=City:"+quStr+"\r\n");
                            }
                            if (str.startsWith("Current:"))
                            {
                                showSensorData(str);
                            }
                            if (str.startsWith("BackLight:"))
                            {
                                showBackLightData(str);
                            }
                            if (str.startsWith("Language:"))
                            {
                                showLangData(str);
                            }
                            if (str.startsWith("SerialNumber:"))
                            {
                                // Polling starts and the info fields are filled in the same
                                // handler pass on the main thread. So showDevInfoData always
                                // finishes before the first sample reply can be handled.
                                if (mTcpClient != null) {//开启通信线程
                                    mTcpClient.sendGetSensorData();
                                }
                                showDevInfoData(str);
                            }
                            // Any reply starting with OK unblocks both the rotation row and the
                            // page-flip row, whichever command it answers.
                            if (str.startsWith("OK"))
                            {
                                isOk=true;
                            }
                        }
                        break;
                }
            }
        };

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow uses the same confirm-before-disconnect path as the
                // system back key.
                onBackPressed();
            }
        });
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected){
                    // A tap while a connection is still being made does nothing, so only one
                    // client reports to mHandler; the attempt ends with 252 or 500.
                    if (isConnecting)
                    {
                        return;
                    }
                    isConnecting=true;
                    // Each attempt gets a fresh client on the fixed port 8080. The host is
                    // whatever ipAddress extra the screen was opened with.
                    mTcpClient=new TcpClientTool(ipAddress,8080,mHandler);
                    Log.d("at25ip", "at25ip: "+ipAddress);
                    mTcpClient.connectServer();
                    // The key at25TcpClient must match the tcpClientTool extra that is passed to
                    // the Wi-Fi, city and language screens, since that extra is how those screens
                    // are told which client to use.
                    TcpClientToolManager.addClient("at25TcpClient", mTcpClient);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AtActivity.this); // 创建 AlertDialog.Builder 实例

                    builder.setTitle(getString(R.string.jing_gao)); // 设置弹窗标题为 "警告"
                    builder.setIcon(R.drawable.ic_warning_black_24dp); // 设置弹窗图标
                    builder.setMessage(getString(R.string.sure_to_disconnect)); // 设置弹窗消息内容

                    // 添加肯定按钮，断开连接
                    builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // As in onBackPressed, the read thread is closed before polling and
                            // heartbeat are stopped and the client is released. Case 500 and
                            // onDestroy skip closeReadThread.
                            mTcpClient.closeReadThread(); // 关闭读取线程
                            mTcpClient.stopSendSensorData();
                            mTcpClient.stopHeartCheck();
                            mTcpClient.release();
                            isConnected=false;
                            connectBtn.setColorFilter(Color.WHITE);
                        }
                    });

                    // 添加否定按钮
                    builder.setNegativeButton(getString(R.string.cancel), null);

                    // 创建并显示对话框
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        // 导出按钮点击事件
        excelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, and its three listeners send the user's
                // choice to exportExcel, exportJieTu or clearChart.
                CustomChartDialog customDialog = new CustomChartDialog(AtActivity.this);
                customDialog.setExcelListener(new CustomChartDialog.ExcelListener() {
                    @Override
                    public void onExcelClick() {
                        exportExcel();

                    }
                });
                customDialog.setJieTuListener(new CustomChartDialog.JieTuListener() {
                    @Override
                    public void onJieTuClick() {
                        exportJieTu();
                    }
                });
                customDialog.setClearListener(new CustomChartDialog.ClearListener() {
                    @Override
                    public void onClearClick() {
                        clearChart();
                    }
                });
                customDialog.show();
            }
        });
        //请求背光亮度，收到回复后显示背光亮度对话框
        brightLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected){
                    // This only asks the device for its current level. The slider dialog opens
                    // later, when the BackLight: reply reaches showBackLightData.
                    mTcpClient.sendData("RD=BackLight:?\r\n");
                }
            }
        });
        //旋转页面
        rotateLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isOk false here drops further rotation or page taps until the device
                // answers with a reply starting with OK.
                if (isConnected && isOk){
                    mTcpClient.sendData("RD=Rotation:\r\n");
                    isOk=false;
                }
            }
        });
        //手动切换页面
        nextLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row shares the isOk guard with the rotation row, so a pending rotation also
                // blocks page flips, and a pending page flip also blocks rotation.
                if (isConnected && isOk){
                    mTcpClient.sendData("RD=FilpPage:\r\n");
                    isOk=false;
                }
            }
        });
        //请求语言设置，收到回复后跳转到语言界面
        langLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected)
                {
                    // The language screen is opened by showLangData once the device answers with
                    // its current language, not by this tap.
                    mTcpClient.sendData("RD=Language:?\r\n");
                }
            }
        });
        //跳转到wifi界面
        wifiLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected)
                {
                    // The Intent carries the registry key under which the connect listener stored
                    // the client, not the client object.
                    Intent intent = new Intent(AtActivity.this, AtWifiActivity.class);
                    intent.putExtra("tcpClientTool", "at25TcpClient");
                    startActivity(intent);
                }
            }
        });
        //跳转到城市界面
        cityLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected){
                    Intent intent = new Intent(AtActivity.this, AtCityActivity.class);
                    intent.putExtra("tcpClientTool", "at25TcpClient");
                    startActivity(intent);
                }

            }
        });
        chooseAreaEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every tap, before the picker is shown.
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        ToastUtils.showCustomToast(AtActivity.this, province + " " + city + " " + district);
                        StringBuilder selectedAreaS = new StringBuilder();
                        selectedAreaS.append(province).append(" ").append(city).append(" ").append(district);
                        String selectedArea = selectedAreaS.toString();
                        chooseAreaEt.setText(selectedArea);
                        // Both short names are derived from the beans' toString values. For 北京市,
                        // 北京市 and 朝阳区 they come out as 北京 and 朝阳, and sendBtn later sends them.
                        provinceStr=getTrimmedProvinceName(province.toString());
                        quStr = getTrimmedQuName(province.toString(), city.toString(), district.toString());
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                mPicker.showCityPicker();
            }
        });
        // 确定同步按钮点击事件
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until connected and the picker has produced a province; the city
                // follows only after the device acknowledges it.
                if (isConnected && provinceStr != null && !provinceStr.equals(""))
                {
                    // For provinceStr 北京 this builds RD=Province:北京 followed by CRLF.
                    String str = "RD=Province:" + provinceStr + "\r\n";
                    Log.d("SendBtnClickData", "onClick: "+str);
                    Log.d("SendBtnClickData", "onClick: "+provinceStr);
                    // quStr is stored before sending because the RD=Province:OK reply is handled
                    // in a later message, which reads it back from ProvinceCityUtils.
                    ProvinceCityUtils.setQuStr(quStr);
                    mTcpClient.sendData(str);
                }
            }
        });

        // 获取系统默认的时区
        TimeZone timeZone = TimeZone.getDefault();
        // The values in this block are only written to the log. Nothing here changes a field or is
        // sent to the device.
        String id = timeZone.getID();
        String name = timeZone.getDisplayName();
        String shotName = timeZone.getDisplayName(false, 0x00000000);
        int rawOffset = timeZone.getRawOffset();
        Log.d("时区", "timeZone: "+timeZone.toString());
        Log.d("时区", "id: "+id+" name: "+name+" shotName: "+shotName+" time: "+rawOffset);

        String a = convertAndroidTimeZoneToPosix();
        Log.d("时区", "a: "+a);
        // 检查是否使用日光节约时间
        boolean isDST = timeZone.inDaylightTime(new Date());
        int dstOffset = timeZone.getDSTSavings(); // 日光节约时间偏移量（毫秒）
        int totalOffset = timeZone.getOffset(System.currentTimeMillis()); // 总偏移量（毫秒）

        Log.d("时区", "isDST: "+isDST+" rawOffset: "+timeZone.getRawOffset()+" dstOffset: "+dstOffset+" totalOffset: "+totalOffset+" displayName: "+timeZone.getDisplayName(isDST, TimeZone.LONG));

    }

    /**
     * Expects one reply of the form SerialNumber:<sn>,Version:<ver>. For
     * SerialNumber:A1B2,Version:1.0.3 it shows A1B2 and V1.0.3. A reply with any other number of
     * comma-separated parts leaves the SN and version fields as they were, while model, IP and
     * Wi-Fi name are refreshed in every case.
     */
    private void showDevInfoData(String str) {
        Log.d("showDevInfoData", "showDevInfoData: "+str);
        str=str.trim();
        String[] lines = str.split(",");
        if (lines.length==2){
            if (lines[0].startsWith("SerialNumber:")){
                String sn = lines[0];
                String[] snStr = sn.split(":");
                // split(":") drops trailing empty strings, so SerialNumber: with no value gives
                // one part and clears the field. A value that itself contains a colon gives three
                // parts and also clears the field.
                if (snStr.length==2){
                    productSnTv.setText(sn.split(":")[1]); // 设置sn
                }
                else {
                    productSnTv.setText(""); // 设置sn
                }
            }
            if (lines[1].startsWith("Version:")){
                String versionS = lines[1];
                String[] versionStr = versionS.split(":");
                if (versionStr.length==2){
                    versionTv.setText("V"+(versionS.split(":")[1])); // 设置版本号
                }
                else {
                    versionTv.setText(""); // 设置版本号
                }
            }
        }
        productModelTv.setText(device); // 设置产品型号
        ipAddressTv.setText(ipAddress); // 设置ip地址
        // The Wi-Fi name comes from the phone's own connection, not from the device reply, and can
        // be null when every lookup fails.
        wifiName=getCurrentWifiName(this);
        wifiNameTv.setText(wifiName);
    }


    /**
     * 获取当前连接Wifi的名
     *
     * @param context 上下文
     * @return Wifi名称，获取不到时返回null
     */
    public static String getCurrentWifiName(Context context) {
        // Tries three lookups in order. The first two results are accepted only if they are
        // non-empty and not equal, ignoring case, to unknown ssid or <unknown>. The third result
        // is returned without those checks, so the caller can receive null.
        String ssid;

        // 方法1: 使用WifiManager
        ssid = getWifiNameByWifiManager(context);
        if (!TextUtils.isEmpty(ssid) &&
                !"unknown ssid".equalsIgnoreCase(ssid) &&
                !"<unknown>".equalsIgnoreCase(ssid)) {
            return ssid;
        }

        // 方法2: 使用ConnectivityManager
        ssid = getWifiNameByConnectivityManager(context);
        if (!TextUtils.isEmpty(ssid) &&
                !"unknown ssid".equalsIgnoreCase(ssid) &&
                !"<unknown>".equalsIgnoreCase(ssid)) {
            return ssid;
        }

        // 方法3: 遍历配置的网络（备用方案）
        ssid = getWifiNameByConfiguredNetworks(context);
        return ssid;
    }

    /**
     * 方法1: 通过WifiManager获取
     */
    private static String getWifiNameByWifiManager(Context context) {
        // Any exception becomes null, so getCurrentWifiName simply falls through to its next
        // lookup.
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) return null;

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return null;

            String ssid = wifiInfo.getSSID();
            if (ssid == null) return null;

            // Double quotes are removed and surrounding spaces trimmed, so a reported "Lab"
            // becomes Lab.
            return ssid.replace("\"", "").trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 方法2: 通过ConnectivityManager获取
     */
    private static String getWifiNameByConnectivityManager(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) return null;

            // 获取当前网络信息
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);

            // Only a connected Wi-Fi network is considered. Its extra info is used as the name
            // after the same quote removal, and a disconnected or missing network gives null.
            if (networkInfo != null && networkInfo.isConnected()) {
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo == null) return null;

                // 去除引号
                return extraInfo.replace("\"", "").trim();
            }

        } catch (Exception e) {
            // 忽略异常
        }
        return null;
    }

    /**
     * 方法3: 通过配置的网络获取（备用方案）
     */
    private static String getWifiNameByConfiguredNetworks(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) return null;

            // 获取当前连接的网络ID
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return null;

            // A network ID of -1 means the current connection matches no saved network, so there
            // is nothing to look up.
            int networkId = wifiInfo.getNetworkId();
            if (networkId == -1) return null;

            // 查找匹配的网络配置
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) return null;

            // Returns the SSID of the first saved configuration whose networkId equals the current
            // one. If no configuration matches, or the matching one has a null SSID, the method
            // ends by returning null.
            for (WifiConfiguration config : configuredNetworks) {
                if (config.networkId == networkId) {
                    String ssid = config.SSID;
                    if (ssid != null) {
                        return ssid.replace("\"", "").trim();
                    }
                }
            }

        } catch (Exception e) {
            // 忽略异常
        }
        return null;
    }
    // 背光弹窗
    private void showBackLightData(String str){
        // The level is the text between the first and second colon of a reply such as
        // BackLight:60. The limit -1 keeps an empty value, so BackLight: alone gives an empty
        // string instead of an index error. The dialog opens seeded with that value.
        Log.d("showBackLightData", "showBackLightData: "+str);
        str=str.trim();
        backlDataStr=str.split(":", -1)[1];
        Log.d("backlDataStr", "showBackLightData: "+backlDataStr);
        AtLightDialog atLightDialog = new AtLightDialog(AtActivity.this,backlDataStr);
        atLightDialog.setRangeListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // leftValue is truncated to an int, and only the exact stops 0, 25, 50, 75 and 100
                // send a command, mapped to 20, 40, 60, 80 and 100 percent. A value of 24.9
                // truncates to 24 and sends nothing.
                int i = (int) leftValue;
                if (i==0) {
                    // Each branch sends the level, updates the dialog's static label and stores
                    // the level in backlDataStr, keeping all three in step.
                    mTcpClient.sendData("RD=BackLight:20\r\n");
                    AtLightDialog.setLightText("20%");
                    backlDataStr="20";
                }
                else if (i==25){
                    mTcpClient.sendData("RD=BackLight:40\r\n");
                    AtLightDialog.setLightText("40%");
                    backlDataStr="40";
                }
                else if (i==50){
                    mTcpClient.sendData("RD=BackLight:60\r\n");
                    AtLightDialog.setLightText("60%");
                    backlDataStr="60";
                }
                else if (i==75){
                    mTcpClient.sendData("RD=BackLight:80\r\n");
                    AtLightDialog.setLightText("80%");
                    backlDataStr="80";
                }
                else if (i==100){
                    mTcpClient.sendData("RD=BackLight:100\r\n");
                    AtLightDialog.setLightText("100%");
                    backlDataStr="100";
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        atLightDialog.show();
    }

    /**
     * 重写返回键方法，已连接时确认后关闭读取设备消息线程再退出
     */
    @Override
    public void onBackPressed() {
        // 检查连接状态
        if (isConnected){
            // 创建 AlertDialog 的构建器
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.jing_gao))
                    .setMessage(getString(R.string.quit_WiFimessage)) // 设置弹窗消息
                    .setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mTcpClient != null) {
                                // Polling and heartbeat are stopped after the read thread is
                                // closed and before release, then finish ends the screen only
                                // after the user confirms.
                                mTcpClient.closeReadThread();
                                mTcpClient.stopSendSensorData();
                                mTcpClient.stopHeartCheck();
                                mTcpClient.release();
                            }
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.tc_quxiao), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 用户点击取消按钮后关闭对话框
                            dialog.cancel();
                        }
                    });

            // 创建并显示对话框
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();

        }
        else {
            // super.onBackPressed is never called. Both paths end the screen through finish(),
            // directly when not connected and only after confirmation when connected.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // mTcpClient is null if no connect tap ever happened, hence the check before stopping
        // polling and heartbeat.
        if (mTcpClient != null) {
            mTcpClient.stopSendSensorData();
            mTcpClient.stopHeartCheck();
            mTcpClient.release();
        }
        super.onDestroy();
    }

    /**
     * 导出excel
     */
    private void exportExcel(){
        // The four row lists and the sample counter go to At25Excel in one call. Any exception
        // while opening, writing or closing shows the storage message and ends the method before
        // the file is offered.
        try {
            At25Excel at25Excel = new At25Excel(getExternalFilesDir(null)+"/AT25.xls");
            at25Excel.open();
            at25Excel.WriteData(timeList,voltageArray,currentArray,dateList,time);
            at25Excel.close();
        } catch (Exception e) {
            Toast.makeText(this,getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed write returns above, so a file left by an earlier export is not offered.
        File mFile= new File(getExternalFilesDir(null)+"/AT25.xls");
        if(mFile.exists()){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,"com.ruideng.control.provider",mFile);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The read-permission flag lets whichever app the user picks in the chooser open
                // the content URI.
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null bitmap shows the failure toast without touching storage. On success the toast shows
     * the full path, and on IOException it shows the exception message.
     */
    public void exportJieTu() {


        Bitmap bitmap = mLineChart.getChartBitmap(); // 获取图表的 bitmap

        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.jietu_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            File file = saveChartBitmap(bitmap); // 保存 bitmap 为图片
            Toast.makeText(this, getString(R.string.img_saveto) + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            // 处理保存失败的情况
            Toast.makeText(this, getString(R.string.save_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private File saveChartBitmap(Bitmap bitmap) throws IOException {
        // 获取公共图片目录
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The image goes to MyCharts under the shared Pictures directory rather than app storage.
        // The folder is created the first time it is missing.
        File appDir = new File(publicDir, "MyCharts");

        // 创建目录（如果不存在）
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // 生成唯一的文件名（添加时间戳）
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Names carry the current time in milliseconds, so saves made in different milliseconds
        // get different files instead of replacing one another.
        String fileName = "at25chart_" + timeStamp + ".png";
        File imageFile = new File(appDir, fileName);

        // 保存图片
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality argument 100 has no effect. Try-with-resources
            // closes the stream even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 刷新媒体数据库（让图片立即在相册中可见）
        MediaScannerConnection.scanFile(
                this, // Context
                new String[]{imageFile.getAbsolutePath()}, // 文件路径
                new String[]{"image/png"}, // MIME类型
                null // 扫描完成后的回调
        );

        return imageFile;
    }

    // 清空表格
    public void clearChart() {


        // Nothing is cleared until the user confirms in the dialog.
        ClearChartDialog dialog = new ClearChartDialog(AtActivity.this);
        dialog.setConfirmListener(new ClearChartDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {

                // 清空数据集
                timeList.clear();
                currentEntries.clear();
                voltageEntries.clear();
                dateList.clear();
                currentArray.clear();
                voltageArray.clear();
                // On confirmation the chart state returns to what initChart leaves behind: empty
                // export rows, time back to 1, and a single (0,0) placeholder per line.
                time = 1;
                currentEntries.add(new Entry(0,0));
                voltageEntries.add(new Entry(0,0));
                // 通知数据集已改变
                voltageDataSet.notifyDataSetChanged();
                // No new data sets are built. The existing ones are notified after their lists
                // change, and the chart is then redrawn.
                currentDataSet.notifyDataSetChanged();
                // 使图表无效并重新绘制
                mLineChart.invalidate();
                // Setting fllaa true makes the next sample remove the re-added placeholders, just
                // as after initChart.
                fllaa = true;

            }
        });
        dialog.show();
    }

    //处理接收到的语言数据，跳转到语言设置界面
    private void showLangData(String str) {
        // The language code is the text between the first and second colon, so Language:en passes
        // en to AtLangActivity along with the client key. The limit -1 keeps an empty value rather
        // than dropping it.
        str=str.trim();
        String[] strArr = str.split(":", -1);
        langStr = strArr[1];
        Log.d("langstr", "showLangData: "+ langStr);
        Intent intent = new Intent(AtActivity.this, AtLangActivity.class);
        intent.putExtra("langStr", langStr);
        intent.putExtra("tcpClientTool", "at25TcpClient");
        startActivity(intent);
    }


    /**
     * Builds the two-axis chart once, in onCreate. Voltage is drawn against the left axis and
     * current against the right, and both lines start from one placeholder point.
     */
    public void initChart() {
        mLineChart = findViewById(R.id.chart);  // 在XML布局中添加LineChart

        // 设置图表基本属性
        mLineChart.setScaleYEnabled(false);
        mLineChart.setScaleXEnabled(true);
        mLineChart.setPinchZoom(true); // 两轴同时缩放
        //最大的显示坐标个数
        mLineChart.setMaxVisibleValueCount(60);
        // 设置折线图描边
        mLineChart.setDrawBorders(true);
        //设置双击无效
        mLineChart.setDoubleTapToZoomEnabled(false);
        // 绘制折线图
        mLineChart.invalidate();
        mLineChart.setDescription(null);
        mLineChart.setBackgroundColor(Color.argb(20, 28, 34, 40));


        // 设置图表图例样式
        Legend legend = mLineChart.getLegend();
        legend.setTextColor(Color.parseColor("#A6A6A6"));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setYOffset(0f);
        legend.setXOffset(-32f);
        legend.setTextSize(13);
        legend.setXEntrySpace(33f);
        legend.setFormToTextSpace(4f);
        //设置图表距离上面左右下边的内边距
        mLineChart.setExtraOffsets(0,18,0,0);


        XAxis xAxis = mLineChart.getXAxis();
        // 横坐标显示的位置为底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //加粗显示坐标
        xAxis.setAxisLineWidth(1);
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));
        xAxis.setGranularity(1);// 避免重复
        //不避免首尾自动调整缩放
        xAxis.setAvoidFirstLastClipping(false);

        leftAxis = mLineChart.getAxisLeft();
        // 设置Y轴的显示范围
        leftAxis.setAxisMinimum(0);
        // The voltage scale is fixed at 0 to 30. With 7 labels forced below, the labels fall every
        // 5 V.
        leftAxis.setAxisMaximum(30);
        leftAxis.setSpaceTop(50f);
        //设置左轴标签最小间隔
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1);
        //设置坐标值的固定个数
        leftAxis.setLabelCount(7,true);
        //设置网格虚线
        leftAxis.enableGridDashedLine(10,10,0);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 把标签放在折线图外面
        leftAxis.setTextColor(Color.parseColor("#A6A6A6"));

        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // Labels are rounded to one decimal and suffixed with V, so the left axis reads 0.0V, 5.0V
        // up to 30.0V.
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //保留一位小数，四舍五入
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p = decimalFormat.format(value);
                return p+"V";
            }
        });


        rightAxis = mLineChart.getAxisRight();
        //设置图表右边的y轴显示
        rightAxis.setGranularityEnabled(true);
        rightAxis.setGranularity(1);
        rightAxis.setTextColor(Color.parseColor("#A6A6A6"));
        //设置坐标值的固定个数
        rightAxis.setLabelCount(7,true);
        rightAxis.setSpaceTop(40f);
        //设置网格虚线
        rightAxis.enableGridDashedLine(10,10,0);
        // The current scale is fixed at 0 to 6. With 7 forced labels it steps by 1 A, printed as
        // 0.00A up to 6.00A.
        rightAxis.setAxisMaximum(6f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 把标签放在折线图外面

        rightAxis.setValueFormatter(new IndexAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                //保留两位小数，四舍五入
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String p = decimalFormat.format(value);
                return p+"A";
            }
        });

        // 添加初始数据点
        currentEntries.add(new Entry(0,0));
        // The placeholder (0,0) gives each line data before any sample arrives. showSensorData
        // removes it on the first sample while fllaa is true.
        voltageEntries.add(new Entry(0,0));

        // showSensorData and clearChart later change voltageEntries and currentEntries in place
        // and then notify these data sets, rather than replacing them.
        voltageDataSet = new LineDataSet(voltageEntries, getString(R.string.ck_main_voltage));
        currentDataSet = new LineDataSet(currentEntries, getString(R.string.ck_main_current));
        voltageDataSet.setDrawCircleHole(false);
        voltageDataSet.setDrawCircles(false);
        voltageDataSet.setDrawValues(false);
        currentDataSet.setDrawCircleHole(false);
        currentDataSet.setDrawCircles(false);
        currentDataSet.setDrawValues(false);
        // 设置数据集线颜色
        voltageDataSet.setColor(Color.parseColor("#01FF45"));
        currentDataSet.setColor(Color.parseColor("#00F7FF"));

        lineData = new LineData(voltageDataSet,currentDataSet);
        mLineChart.setData(lineData);

        // Voltage is bound to the left axis and current to the right, matching the V and A label
        // formatters set above.
        voltageDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        currentDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        markerView = new MyMarkerView(this,R.layout.markerview_layout,lineData,leftAxis,rightAxis);
        mLineChart.setMarker(markerView); // 在折线图上显示点的值
        mLineChart.setHighlightPerTapEnabled(true); // 设置是否开启高亮显示
        // 监听
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }
            @Override
            public void onNothingSelected() {

            }
        });

    }
    // 处理接收到的数据，显示电流和电压
    public void showSensorData(String str) {
        // Called from mHandler, which already runs on the main thread, so runOnUiThread runs the
        // block at once. A reply such as Current:1.25,Voltage:12.0 updates both readouts and
        // gauges and adds a point at x = time to both lines.
        runOnUiThread(() -> {
            Log.d("receiveCustomData", "receiveCustomData: "+str);
            // Each part is checked for its own prefix, so a two-part line where only one part
            // matches still adds a time and date row and advances time.
            String[] lines = str.trim().split(",");  // 以逗号分割电流和电压数据
            if (lines.length==2){
                if (lines[0].startsWith("Current:")) { // 处理电流数据
                    String iValue = lines[0];
                    currentText.setText(iValue.split(":")[1]+"A"); //显示电流

                    iCircle.setValue(Float.parseFloat(iValue.split(":")[1])); // 设置电流圆圈的值
                    iCircle.invalidate(); // 重绘电流圆圈

                    // 收集电流数据点
                    currentEntries.add(new Entry(time,Float.parseFloat(iValue.split(":")[1]))); // 电流数据

                    // 添加数据到数组
                    currentArray.add(iValue.split(":")[1]); // 电流数据

                    //更新最大电流
                    if (Float.parseFloat(iValue.split(":")[1])> maxIValue){
                        maxIValue = Float.parseFloat(iValue.split(":")[1]);
                    }
                    currentDataSet.notifyDataSetChanged();
                }
                if (lines[1].startsWith("Voltage:")) {
                    String vValue = lines[1];
                    voltageText.setText(vValue.split(":")[1]+"V"); // 显示电压

                    uCircle.setValue(Float.parseFloat(vValue.split(":")[1])); // 设置电压圆圈的值
                    uCircle.invalidate(); // 重绘电压圆圈

                    // 收集电压数据点
                    voltageEntries.add(new Entry(time,Float.parseFloat(vValue.split(":")[1]))); // 电压数据

                    // 添加Voltage数据到数组
                    voltageArray.add(vValue.split(":")[1]); // 电压数据

                    //更新最大电压
                    if (Float.parseFloat(vValue.split(":")[1]) > maxUValue){
                        maxUValue = Float.parseFloat(vValue.split(":")[1]);
                    }
                    updateChartYAxis(maxUValue);

                    voltageDataSet.notifyDataSetChanged();
                }
                // 告诉线的数据集已经发生了变化
                lineData.notifyDataChanged();
                // 让折线图显示新添加的点
                mLineChart.notifyDataSetChanged();
                mLineChart.invalidate();

                //获取当前的时间
                String time1 = new SimpleDateFormat("HH:mm:ss").format(new java.util.Date(System.currentTimeMillis()));
                // Each sample adds one HH:mm:ss string and one yyyy-MM-dd string, read from the
                // clock when the sample is handled, for the export rows.
                timeList.add(time1);
                //获取当前的日期
                String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis()));
                dateList.add(date1);
                time++;
                //把第一个数据点删除
                if (fllaa){
                    // For the first sample, with time = 1, each line holds (0,0) and (1, value).
                    // Removing index 0 leaves only the real point, and time is already 2 for the
                    // next sample.
                    currentEntries.subList(0,1).clear();
                    voltageEntries.subList(0,1).clear();
                    fllaa=false;
                }
            }
        });
    }
    // 筛选出省份名字
    public String getTrimmedProvinceName(String provinceName) {

        // Keeps the first two characters, or the first three for 黑龙江省 and 内蒙古自治区. So 广东省 gives 广东,
        // 黑龙江省 gives 黑龙江 and 内蒙古自治区 gives 内蒙古. The name must be at least as long as the cut, or
        // substring throws.
        if (provinceName.equals("黑龙江省") || provinceName.equals("内蒙古自治区")) {
            return provinceName.substring(0, 3);
        } else {
            return provinceName.substring(0, 2);
        }
    }
    // 去掉区域名字的后缀
    public String getTrimmedQuName(String provinceName, String CityName, String AreaName) {
        // In Inner Mongolia the city is sent with its last character removed, so 呼和浩特市 gives 呼和浩特.
        // The two leagues 阿拉善盟 and 兴安盟 are sent whole.
        if (provinceName.equals("内蒙古自治区")) {
            if (!(CityName.equals("阿拉善盟")) && !(CityName.equals("兴安盟"))) {  // 需要去掉后缀的情况
                return CityName.substring(0, CityName.length() - 1);
            } else {
                return CityName;
            }
        } else if (provinceName.equals("海南省")) {
            // In Hainan, districts of 海口市 and 三亚市 keep their first two characters, so 美兰区 gives
            // 美兰. 三沙市 and 儋州市 send the city's first two characters. Other areas drop their last
            // character unless the name contains 自治, in which case only the first two characters
            // are kept.
            if (!(CityName.equals("海口市")) && !(CityName.equals("三亚市"))) {
                if (!(CityName.equals("三沙市"))
                        &&
                        !(CityName.equals("儋州市"))) {
                    //判断是否包含"自治"
                    if (!AreaName.contains("自治")) {
                        return AreaName.substring(0, AreaName.length() - 1);
                    } else {
                        return AreaName.substring(0, 2);
                    }
                } else {
                    return CityName.substring(0, 2);
                }
            } else {
                return AreaName.substring(0, 2);
            }
        } else if (provinceName.equals("香港")) {
            // Hong Kong sends the first two characters of the city name.
            return CityName.substring(0, 2);
        } else if (provinceName.equals("澳门")) {
            // Macau maps 澳门半岛 to 澳门 and appends 岛 to 路环 and 氹仔.
            if (CityName.equals("澳门半岛")) {
                return CityName.substring(0, 2);
            } else if (CityName.equals("路环")) {
                return CityName + "岛";
            } else if (CityName.equals("氹仔")) {
                return CityName + "岛";
            }
        }
        // 其余情况（包括未匹配的澳门区域）按通用规则处理
        if (provinceName.equals("台湾")) {
            // The checks run top to bottom, so the named special cases win over the length rules
            // that follow. Taiwan uses the city's first two characters, and 中山市 and 东莞市 send the
            // city without its final character.
            return CityName.substring(0, 2);
        } else if (CityName.equals("中山市") || CityName.equals("东莞市")) {
            return CityName.substring(0, CityName.length() - 1);
        } else if (AreaName.equals("井径矿区")) {
            return AreaName;
        } else if (AreaName.equals("杜尔伯特蒙古族自治县")) {
            return AreaName.substring(0, 4);
        } else if (AreaName.contains("梅里斯达")) {
            return AreaName.substring(0, 3);
        } else if (AreaName.length() == 4 && AreaName.contains("新区") && CityName.equals("深圳市")) {
            // A four-character district containing 新区 is sent whole, except in 深圳市, where the city
            // minus its last character, 深圳, is sent instead. Otherwise two-character names stay
            // whole, three-character names keep two characters (朝阳区 gives 朝阳) and four-character
            // names keep three.
            return CityName.substring(0, CityName.length() - 1);
        } else if (AreaName.length() == 4 && AreaName.contains("新区")) {
            return AreaName;
        } else if (AreaName.length() == 2) {
            return AreaName;
        } else if (AreaName.length() == 3) {
            return AreaName.substring(0, 2);
        } else if (AreaName.length() == 4 && !AreaName.contains("新区")) {
            return AreaName.substring(0, 3);
        } else if (AreaName.contains("自治")) {
            // Names of length 2, 3 or 4 always return in an earlier branch, so only other lengths
            // reach this test. A five-character name containing 自治 keeps its first two characters.
            return AreaName.substring(0, 2);
        } else {
            return AreaName;
        }
    }
    // 将安卓中获得的时区转化为POSIX风格的GMT偏移字符串（如GMT-8）
    public static String convertAndroidTimeZoneToPosix() {
        // 获取设备当前的时区和偏移

        TimeZone timeZone = TimeZone.getDefault();
        // Produces the sign-flipped, whole-hour offset the device expects. UTC+8 (28,800,000 ms)
        // gives GMT-8, UTC-5 gives GMT+5, UTC gives GMT+0, and UTC+5:30 (19,800,000 ms) truncates
        // to 5 and gives GMT-5.
        int offsetMs = timeZone.getRawOffset();
        int totalOffset = timeZone.getOffset(System.currentTimeMillis());

        Log.d("时间偏差", "offsetMs: "+offsetMs);
        //计算出偏移量
        int offsetHours = offsetMs / 3600000; // 计算出偏差小时
        Log.d("时间偏差", "offsetMs/3600000 "+offsetHours);

        // The result is taken from getOffset at the current instant, which includes any
        // daylight-saving shift. A zone at UTC+1 that is in summer time therefore gives 2 and
        // sends GMT-2.
        offsetHours = totalOffset / 3600000;
        Log.d("时间偏差", "totalOffset: "+totalOffset);
        Log.d("时间偏差", "totalOffset/3600000 "+offsetHours);
        Log.d("时间偏差", "offsetHours "+offsetHours);
        // POSIX 标准的时区偏移表示为相反的偏移值
        int posixOffset = -offsetHours;
        Log.d("时间偏差", "posixOffset "+posixOffset);

        // 构建 POSIX 时区字符串，不包含夏令时规则
        String posixTimeZone = "GMT";
        // A negative value already prints with its own minus sign, so only zero and positive
        // values need an explicit plus.
        if (posixOffset >= 0) {
            posixTimeZone += "+";
        }
        posixTimeZone += posixOffset;

        return posixTimeZone;
    }
    private void updateChartYAxis(float y) {
    }
}
