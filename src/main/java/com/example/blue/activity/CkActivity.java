/*
 * Drives one CK01 device over a BluFi connection. It connects to the BluetoothDevice passed in the
 * launching intent, polls sensor readings once a second and plots them, and sends lamp, backlight,
 * page and address commands as CRLF-terminated text. Every device message arrives in
 * BlufiCallbackMain.onReceiveCustomData and is routed by its prefix to the show* methods, which
 * update the text, the gauges, the two-series chart and the parallel lists later written to a
 * spreadsheet. Connection state lives in isConnected and the static
 * CompositeBlufiCallback.isCkConnected, and is changed by onGattPrepared, GattCallback, onError
 * and the disconnect dialog. Address setting is a reply-driven sequence: the province first, then
 * the city once the device accepts the province.
 */
package com.example.blue.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.alibaba.fastjson.JSONObject;
import com.example.blue.R;
import com.example.blue.common.CkExcel;
import com.example.blue.ui.ClearChartDialog;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.BlufiClientManager;
import com.example.blue.utils.CompositeBlufiCallback;
import com.example.blue.utils.EspUtils;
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
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.callback.BleGattCallback;
import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;
import com.zendatix.http.QuietOkHttp;
import com.zendatix.http.callback.StringCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

//CK界面
public class CkActivity extends BaseActivity {

    /**
     * Device to connect to, read from the "Device" parcelable extra in onCreate; the connect icon
     * passes it to connect on every connect attempt, so one activity instance always talks to the
     * same device.
     */
    private BluetoothDevice mdevice;
    /**
     * Current BluFi client, or null before the first connect and after any disconnect path.
     * connect replaces it. The disconnect dialog, onError, the cancelled connecting dialog and
     * onDestroy close it and set it to null. The ticker thread reaches it only through write,
     * which copies the field to a local before use.
     */
    private BlufiClient mBlufiClient;
    /**
     * True from onGattPrepared until a disconnect, connection failure, write timeout or confirmed
     * disconnect. The connect icon uses it to choose between connecting and disconnecting, and the
     * screen, page, lamp and setup handlers send nothing while it is false.
     */
    private boolean isConnected;
    private WriteThread mWriteThread;
    /**
     * Callback fan-out handed to every BlufiClient this screen creates; firstBlufiCallBack is
     * added to it in onCreate and removed in onDestroy.
     */
    private CompositeBlufiCallback compositeCallback;
    private BlufiCallbackMain firstBlufiCallBack;
    private TextView bttext;
    private ImageView connectBtn;
    /**
     * provinceIn and cityIn hold the trimmed names produced by the city picker and can also be
     * edited by hand; the send handler and postCityStr read them at send time, not at selection
     * time.
     */
    private EditText provinceIn, cityIn, quIn, tiaoShiInput, chooseArea;
    private TextView currentText, voltageText, powerText, temText, humText, ckScreenText, lightValueText, lTempValueText;
    private ImageView ckScreenImg;
    private LinearLayout ckscreenoffon, voltageLine, currentLine, powerLine, tempLine, previousLine, nextLine, humLine;
    private RangeSeekBar brightSeekBar, colorTempSeekBar;
    /**
     * Round gauges for voltage, current, power, temperature and humidity, each fed one value per
     * sensor reply by showSensorData.
     */
    private SuperCircleView uCircle, iCircle, pCircle, temCircle, humCircle;
    private LineChart mLineChart;
    /**
     * Chart data currently shown. initChart and updateChart always build it from exactly two
     * LineDataSets, and showSensorData notifies it after each reading so the chart recomputes its
     * bounds.
     */
    LineData lineData;
    /**
     * Marker shown on tapped points; it is built with lineData and both axes, and updateChart
     * hands it each new lineData so it reads the series actually on screen.
     */
    private MyMarkerView markerView;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private boolean currentLineFlag, voltageLineFlag, powerLineFlag, tempLineFlag, humLineFlag;
    private Button sendBtn, tiaoShiBtn;
    private ProgressDialog mProgressDialog;
    private ImageView excelBtn, nlight_on_off;
    /**
     * provinceStr is refreshed from provinceIn on each send, cityStr from cityIn in postCityStr,
     * quStr is the trimmed city or district name the picker writes into cityIn, and allSetData
     * holds the last long Light: reply forwarded to the setup screen.
     */
    private String provinceStr, cityStr, quStr, allSetData;
    private View setUpView, backquyu;
    private TextView wifiNameTv, productModelTv, productSnTv, proFirmwareTv, macAddressTv, ipAddressTv;
    /**
     * From the "macaddress" intent extra; shown as-is by showDevInfo, since the device information
     * reply carries no MAC field.
     */
    private String macAddress;
    /**
     * Slider positions rounded to two decimals by the range listeners; a command goes out only
     * when the rounded value lands exactly on a step value.
     */
    private float roundedValue, tempRoundedValue;
    /**
     * Device firmware version scaled by 100 and rounded, set by showDevInfo and compared with the
     * server version in requestGet; it stays 0 until device information has been received.
     */
    private int proFirmwareNum;

    /**
     * Commands are ASCII text of the form RD=Name:value terminated by CRLF, sent with
     * postCustomData. A value of ? asks the device to report that setting. Constants without CRLF,
     * such as this one, are prefixes that still need a value and the terminator.
     */
    private static final String setnlightStr = "RD=Light:";
    private static final String setColorTemStr = "RD=ColorTemp:";
    private static final String nlightOnStr = "RD=OpenLight:1\r\n";
    private static final String nlightOffStr = "RD=OpenLight:0\r\n";
    private static final String screenOnStr = "RD=BackLight:";
    private static final String screenOffStr = "RD=BackLight:0\r\n";
    private static final String backLightAutoOnStr = "RD=BackLightAuto:1\r\n";
    private static final String backLightAutoOffStr = "RD=BackLightAuto:0\r\n";
    private static final String logoOnStr = "RD=Logo:1\r\n";
    private static final String logoOffStr = "RD=Logo:0\r\n";
    private static final String buzzerOnStr = "RD=Buzzer:1\r\n";
    private static final String buzzerOffStr = "RD=Buzzer:0\r\n";
    private static final String previousStr = "RD=FilpPage:0\r\n";
    private static final String nextStr = "RD=FilpPage:1\r\n";
    /**
     * Query strings. onGattPrepared sends the light, light temperature, light open, backlight and
     * information queries once. The ticker sends the sensor query every second, and the setup icon
     * sends the all-settings query.
     */
    private static final String getBlStr = "RD=BackLight:?\r\n";
    private static final String getSensorStr = "RD=Sensor:?\r\n";
    private static final String getVoltageStr = "RD=Voltage:?\r\n";
    private static final String getCurrentStr = "RD=Current:?\r\n";
    private static final String getPowerStr = "RD=Power:?\r\n";
    private static final String getmAhStr = "RD=mAh:?\r\n";
    private static final String getmWhStr = "RD=mWh:?\r\n";
    private static final String getTemperatureStr = "RD=Temperature:?\r\n";
    private static final String getHumidityStr = "RD=Humidity:?\r\n";
    private static final String getLogoStr = "RD=Logo:?\r\n";
    private static final String getThemesStr = "RD=Themes:?\r\n";
    private static final String getOpenPageStr = "RD=OpenPage:?\r\n";
    private static final String getLightStr = "RD=Light:?\r\n";
    private static final String getLightTempStr = "RD=LightTemp:?\r\n";
    private static final String getLightOpenStr = "RD=LightOpen:?\r\n";
    private static final String getBuzzerStr = "RD=Buzzer:?\r\n";
    private static final String getLangStr = "RD=Language:?\r\n";
    private static final String getDevInfoStr = "RD=Information:?\r\n";
    private static final String getSetData = "RD=AllSet:?\r\n";
    private static final String getFirmVersionStr = "RD=Version:?\r\n";
    private static final String getSnStr = "RD=SerialNumber:?\r\n";

    /**
     * Running maxima of readings. Voltage starts at the most negative float, so the first voltage,
     * even 0, always replaces it. The others start at Float.MIN_VALUE, the smallest positive
     * float. showSensorData updates only the voltage and current maxima.
     */
    private float maxUValue = -Float.MAX_VALUE, maxIValue = Float.MIN_VALUE, maxPValue = Float.MIN_VALUE, maxTemValue = Float.MIN_VALUE, maxHumValue = Float.MIN_VALUE;
    private boolean isUOnAxis = false, isIOnAxis = false, isPOnAxis = false, isTemOnAxis = false, isHumOnAxis = false;
    LineDataSet voltageDataSet, currentDataSet, powerDataSet, temDataSet, humDataSet;
    /**
     * writeFlag gates the sensor ticker: cancel clears it and onGattPrepared sets it again.
     * nlightFlag mirrors the lamp state from the toggle and LightOpen replies. fllaa is true while
     * each entry list still starts with its (0,0) placeholder. isJumpToSet is raised by the setup
     * icon and lets a long Light: reply open the setup screen.
     */
    private boolean writeFlag = true, nlightFlag = false, fllaa = true, isJumpToSet = false;
    private ScheduledExecutorService executorService;
    /**
     * isFirstLightSet is raised by showLightData and showLightTemp just before they move a slider.
     * The next range callback then consumes it instead of sending a command back to the device.
     * isScreenOn tracks only the app's own screen toggle and starts true.
     */
    private boolean isFirstLightSet = false, isScreenOn = true;
    /**
     * Key under which connect registers the client in BlufiClientManager; the same key is passed
     * as the "bluficlient_key" extra when the setup screen is opened.
     */
    private String clientKey = "client_2";

    /**
     * Indices of the two series on the chart: 0 voltage, 1 current, 2 power, 3 temperature, 4
     * humidity. The head is drawn on the left axis and the other element on the right. The legend
     * handlers keep exactly two elements by adding one and polling one.
     */
    private Queue<Integer> xianShiChart = new LinkedList<>();

    /**
     * isUMaxZero becomes true once the running voltage maximum is exactly 0, meaning every voltage
     * so far was 0. updateChart then uses a 0.1 granularity when voltage is on the left axis.
     */
    private boolean isTemMaxZero, isUMaxZero, isIMaxZero, isPMaxZero, isHumMaxZero;

    CityPickerView mPicker = new CityPickerView();

    //曲线数据
    List<Entry> currentEntries = new ArrayList<>(86400);
    /**
     * Chart points per series, with x the reading counter time and y the reading. The initial
     * capacity 86400 equals one day of readings at the ticker's one-per-second rate. Each list
     * starts with a (0,0) placeholder added by initChart and again by clearChart.
     */
    List<Entry> voltageEntries = new ArrayList<>(86400);
    List<Entry> powerEntries = new ArrayList<>(86400);
    List<Entry> temEntries = new ArrayList<>(86400);
    List<Entry> humEntries = new ArrayList<>(86400);

    //表格数据
    List<String> timeList = new ArrayList<>(86400);
    /**
     * Spreadsheet columns kept in step with the readings. timeList and dateList get the wall-clock
     * time and date of each accepted sensor reply. The value lists hold the raw strings as
     * received, and temperature holds "--℃" for an out-of-range value.
     */
    List<String> dateList = new ArrayList<>(86400);
    List<String> currentArray = new ArrayList<>(86400);
    List<String> voltageArray = new ArrayList<>(86400);
    List<String> powerArray = new ArrayList<>(86400);
    List<String> temArray = new ArrayList<>(86400);
    List<String> humArray = new ArrayList<>(86400);

    /**
     * X coordinate for the next reading. It starts at 1 because the placeholder sits at 0,
     * increases once per accepted sensor reply, and is reset to 1 by clearChart; exportExcel also
     * passes it to the spreadsheet writer.
     */
    private int time = 1;

    /**
     * Wires every view and handler; nothing connects until the user taps the connect icon.
     * compositeCallback must exist before connect can run, and initChart must run before any
     * legend click or sensor reply, because both use the data sets and lineData it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing puts content under the system bars, so the listener below pads the
        // root view by their insets.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ck);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Both extras are read once; mdevice is used by every later connect and macAddress only
        // for display.
        Intent intent = getIntent();
        mdevice = intent.getParcelableExtra("Device");
        macAddress = intent.getStringExtra("macaddress");

        //创建地址显示
        mPicker.init(this);
        // City picker opens on Beijing / Chaoyang with non-cyclic wheels and a custom row layout;
        // selection is handled by the listener set in the chooseArea click handler.
        CityConfig cityConfig = new CityConfig.Builder()
                .visibleItemsCount(5).province("北京市").city("北京市").district("朝阳区")
                .provinceCyclic(false).cityCyclic(false).districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv).setShowGAT(true).build();
        mPicker.setConfig(cityConfig);

        // The chart starts with voltage on the left axis and current on the right, matching the
        // pair initChart draws, and both legend items are highlighted further down.
        xianShiChart.add(0);
        xianShiChart.add(1);

        voltageLineFlag = true;
        currentLineFlag = true;

        //获取更新检查状态。默认检查更新
        checkUpdate = getSharedPreferences("setting", 0).getBoolean("ckCheckUpdate", true);

        //返回键
        backquyu = findViewById(R.id.backquyu);
        // Routes the on-screen back area through onBackPressed, so it also asks for confirmation
        // while connected.
        backquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //链接按钮
        connectBtn = (ImageView) findViewById(R.id.btn_connect);
        connectBtn.setColorFilter(Color.WHITE);
        // Not connected: a new client is created and a cancellable progress dialog is shown, which
        // onGattPrepared or a failed GattCallback later dismisses. Connected: after confirmation
        // the ticker is stopped, the client is closed and dropped, and the disconnected state is
        // shown.
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected) {
                    connect(mdevice);
                    showConnectingDialog();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(CkActivity.this);
                    dialog.setTitle(getString(R.string.jing_gao));
                    dialog.setMessage(getString(R.string.sure_to_disconnect));
                    dialog.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Stops the sensor ticker before the client is closed and set to null,
                            // so no further polls are scheduled for it.
                            cancel();
                            isConnected = false;
                            mBlufiClient.close();
                            mBlufiClient = null;
                            showDisconnect();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.tc_quxiao), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // 显示对话框
                    dialog.create().show();
                }
            }
        });
        //连接字符串
        bttext = (TextView) findViewById(R.id.bttext);
        // Initial caption shows the not-connected state; showConnectSuc, showConnectFail and
        // showDisconnect rewrite it later.
        bttext.setText("CK01(" + getString(R.string.wei_lian) + ")");

        //设置地址文字
        provinceIn = (EditText) findViewById(R.id.sheng);
        cityIn = (EditText) findViewById(R.id.shi);
        quIn = (EditText) findViewById(R.id.qu);

        //调试界面数据
        tiaoShiInput = (EditText) findViewById(R.id.bleTiaoShi);
        tiaoShiBtn = (Button) findViewById(R.id.sendTiaoShi);

        chooseArea = (EditText) findViewById(R.id.chooseArea);
        // Registers the selection listener on each click, then shows the picker. The full name
        // goes to chooseArea, the trimmed province to provinceIn and the trimmed city or district
        // to cityIn; nothing is sent until the send button is pressed.
        chooseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        ToastUtils.showCustomToast(CkActivity.this, province + " " + city + " " + district);
                        String chengShi = province + " " + city + " " + district;
                        chooseArea.setText(chengShi);
                        // Example: "广东省" becomes "广东"; see getTrimmedProvinceName for the
                        // three-character cases.
                        provinceStr = getTrimmedProvinceName(province.toString());
                        provinceIn.setText(provinceStr);
                        // The trimmed name is written into cityIn, the field postCityStr later
                        // sends as the city.
                        quStr = getTrimmedQuName(province.toString(), city.toString(), district.toString());
                        cityIn.setText(quStr);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                mPicker.showCityPicker();
            }
        });

        //发送按钮
        sendBtn = (Button) findViewById(R.id.fasong);
        // Disabled until showConnectSuc enables it; the reply sequence in onReceiveCustomData then
        // disables it and enables it again.
        sendBtn.setEnabled(false);
        // Starts the address sequence by sending only the province; the city follows from
        // onReceiveCustomData when the device answers Province OK. An empty province sends
        // nothing. The client is used without a null check, and the button is enabled by
        // showConnectSuc and disabled by showDisconnect.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入地址字符串
                provinceStr = provinceIn.getText().toString();
                String setProvinceStr = "RD=Province:" + provinceStr + "\r\n";
                Log.d("SendBtnClickData", "onClick: " + setProvinceStr);
                Log.d("SendBtnClickData", "onClick: " + provinceStr);
                if (!TextUtils.isEmpty(provinceStr)) {
                    mBlufiClient.postCustomData(setProvinceStr.getBytes());
                }
            }
        });

        //查找控件id
        voltageLine = (LinearLayout) findViewById(R.id.voltageLine);
        currentLine = (LinearLayout) findViewById(R.id.currentLine);
        powerLine = (LinearLayout) findViewById(R.id.powerLine);
        tempLine = (LinearLayout) findViewById(R.id.tempLine);
        humLine = (LinearLayout) findViewById(R.id.humLine);
        ckscreenoffon = (LinearLayout) findViewById(R.id.screenoffon);
        previousLine = (LinearLayout) findViewById(R.id.previousLine);
        nextLine = (LinearLayout) findViewById(R.id.nextLine);
        uCircle = (SuperCircleView) findViewById(R.id.progV);
        iCircle = (SuperCircleView) findViewById(R.id.progA);
        pCircle = (SuperCircleView) findViewById(R.id.progW);
        temCircle = (SuperCircleView) findViewById(R.id.progTem);
        humCircle = (SuperCircleView) findViewById(R.id.progHum);
        voltageText = (TextView) findViewById(R.id.V);
        currentText = (TextView) findViewById(R.id.A);
        powerText = (TextView) findViewById(R.id.W);
        temText = (TextView) findViewById(R.id.temValue);
        humText = (TextView) findViewById(R.id.humValue);
        ckScreenText = (TextView) findViewById(R.id.ckScreenText);
        ckScreenImg = (ImageView) findViewById(R.id.ckScreenImg);
        lightValueText = (TextView) findViewById(R.id.lightValue);
        lTempValueText = (TextView) findViewById(R.id.lightTempValue);
        excelBtn = (ImageView) findViewById(R.id.btn_excel);
        nlight_on_off = (ImageView) findViewById(R.id.nlight_on_off);
        brightSeekBar = (RangeSeekBar) findViewById(R.id.brightSeekBar);
        colorTempSeekBar = (RangeSeekBar) findViewById(R.id.tempSeekBar);
        setUpView = findViewById(R.id.set_up);
        wifiNameTv = (TextView) findViewById(R.id.wifiName);
        productModelTv = (TextView) findViewById(R.id.productModel);
        productSnTv = (TextView) findViewById(R.id.productSN);
        proFirmwareTv = (TextView) findViewById(R.id.productFirmware);
        macAddressTv = (TextView) findViewById(R.id.macAddress);
        ipAddressTv = (TextView) findViewById(R.id.ipAddress);

        //////图例点击/////////
        //默认启动电压
        voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
        // Voltage and current are the starting pair, so both legends get the selected background.
        currentLine.setBackgroundResource(R.drawable.view_knob_shap);

        //注册公共回调监听器
        compositeCallback = new CompositeBlufiCallback();
        firstBlufiCallBack = new BlufiCallbackMain();
        compositeCallback.addCallback(firstBlufiCallBack);

        //生成UI图表，设置基础功能
        initChart();

        //电压曲线
        voltageLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a series not already shown makes it the right-axis series: it is
                // added at the tail, the head is dropped, and the older remaining entry becomes
                // the left-axis series. Example: with [1, 2] a voltage click gives [1, 2, 0], then
                // [2, 0], so power moves to the left and voltage to the right. Clicking a series
                // already shown does nothing.
                if (!xianShiChart.contains(0)) {
                    voltageLineFlag = true;
                    xianShiChart.add(0);
                    xianShiChart.poll();
                    int leftZhou = xianShiChart.peek();
                    Log.d("queuetest", "leftZhou: " + leftZhou);
                    // The clicked series and the new left-axis series get the selected background;
                    // the branch below resets the other three to the plain one.
                    voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
                    if (leftZhou == 1) {
                        currentLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        // The left-axis data set comes first; updateChart binds each to its axis
                        // and sets the unit formatter.
                        updateChart(currentDataSet, voltageDataSet);
                    } else if (leftZhou == 2) {
                        powerLine.setBackgroundResource(R.drawable.view_knob_shap);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(powerDataSet, voltageDataSet);
                    } else if (leftZhou == 3) {
                        tempLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(temDataSet, voltageDataSet);
                    } else if (leftZhou == 4) {
                        humLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(humDataSet, voltageDataSet);
                    }
                }
            }
        });
        //电流曲线
        currentLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same queue rotation as the voltage legend: current always becomes the right-axis
                // series and the previous right-axis series moves to the left.
                if (!xianShiChart.contains(1)) {
                    currentLineFlag = true;
                    xianShiChart.add(1);
                    xianShiChart.poll();
                    int leftZhou = xianShiChart.peek();
                    currentLine.setBackgroundResource(R.drawable.view_knob_shap);
                    if (leftZhou == 0) {
                        voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(voltageDataSet, currentDataSet);
                    } else if (leftZhou == 2) {
                        powerLine.setBackgroundResource(R.drawable.view_knob_shap);
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(powerDataSet, currentDataSet);
                    } else if (leftZhou == 3) {
                        tempLine.setBackgroundResource(R.drawable.view_knob_shap);
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(temDataSet, currentDataSet);
                    } else if (leftZhou == 4) {
                        humLine.setBackgroundResource(R.drawable.view_knob_shap);
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(humDataSet, currentDataSet);
                    }
                }
            }
        });
        //功率曲线
        powerLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same queue rotation, with power becoming the right-axis series.
                if (!xianShiChart.contains(2)) {
                    powerLineFlag = true;
                    xianShiChart.add(2);
                    xianShiChart.poll();
                    int leftZhou = xianShiChart.peek();
                    powerLine.setBackgroundResource(R.drawable.view_knob_shap);
                    if (leftZhou == 0) {
                        voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(voltageDataSet, powerDataSet);
                    } else if (leftZhou == 1) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_knob_shap);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(currentDataSet, powerDataSet);
                    } else if (leftZhou == 3) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_knob_shap);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(temDataSet, powerDataSet);
                    } else if (leftZhou == 4) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_knob_shap);
                        updateChart(humDataSet, powerDataSet);
                    }
                }
            }
        });
        //温度曲线
        tempLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same queue rotation, with temperature becoming the right-axis series.
                if (!xianShiChart.contains(3)) {
                    tempLineFlag = true;
                    xianShiChart.add(3);
                    xianShiChart.poll();
                    int leftZhou = xianShiChart.peek();
                    tempLine.setBackgroundResource(R.drawable.view_knob_shap);
                    if (leftZhou == 0) {
                        voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(voltageDataSet, temDataSet);
                    } else if (leftZhou == 1) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(currentDataSet, temDataSet);
                    } else if (leftZhou == 2) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_knob_shap);
                        humLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(powerDataSet, temDataSet);
                    } else if (leftZhou == 4) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        humLine.setBackgroundResource(R.drawable.view_knob_shap);
                        updateChart(humDataSet, temDataSet);
                    }
                }
            }
        });
        //湿度图例
        humLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same queue rotation, with humidity becoming the right-axis series.
                if (!xianShiChart.contains(4)) {
                    humLineFlag = true;
                    xianShiChart.add(4);
                    xianShiChart.poll();
                    int leftZhou = xianShiChart.peek();
                    humLine.setBackgroundResource(R.drawable.view_knob_shap);
                    if (leftZhou == 0) {
                        voltageLine.setBackgroundResource(R.drawable.view_knob_shap);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(voltageDataSet, humDataSet);
                    } else if (leftZhou == 1) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_knob_shap);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(currentDataSet, humDataSet);
                    } else if (leftZhou == 2) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_knob_shap);
                        tempLine.setBackgroundResource(R.drawable.view_chart_shape);
                        updateChart(powerDataSet, humDataSet);
                    } else if (leftZhou == 3) {
                        voltageLine.setBackgroundResource(R.drawable.view_chart_shape);
                        currentLine.setBackgroundResource(R.drawable.view_chart_shape);
                        powerLine.setBackgroundResource(R.drawable.view_chart_shape);
                        tempLine.setBackgroundResource(R.drawable.view_knob_shap);
                        updateChart(temDataSet, humDataSet);
                    }
                }
            }
        });

        //屏幕开关控件
        ckscreenoffon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while connected. Turning off sends BackLight:0 and turning on sends
                // the fixed value 20. The text and icon switch to the ckscreenon resources after
                // turning off and back to the ckscreenoff ones after turning on. isScreenOn is
                // changed only here, not by the backlight query reply.
                if (null != mBlufiClient && isConnected) {
                    if (isScreenOn) {
                        mBlufiClient.postCustomData(screenOffStr.getBytes());
                        isScreenOn = false;
                        ckScreenText.setText(R.string.ckscreenon);
                        ckScreenImg.setImageResource(R.drawable.ckscreenon);
                    } else {
                        mBlufiClient.postCustomData("RD=BackLight:20\r\n".getBytes());
                        isScreenOn = true;
                        ckScreenText.setText(R.string.ckscreenoff);
                        ckScreenImg.setImageResource(R.drawable.ckscreenoff);
                    }
                }
            }
        });

        //上一页
        previousLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mBlufiClient && isConnected) {
                    // Page commands are fire-and-forget; no reply is handled for them.
                    mBlufiClient.postCustomData(previousStr.getBytes());
                }
            }
        });
        //下一页
        nextLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mBlufiClient && isConnected) {
                    mBlufiClient.postCustomData(nextStr.getBytes());
                }
            }
        });

        //数据处理
        excelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers three actions: spreadsheet export, chart image export and
                // clearing the recorded data, each delegated to a method below.
                CustomChartDialog customChartDialog = new CustomChartDialog(CkActivity.this);
                customChartDialog.setExcelListener(new CustomChartDialog.ExcelListener() {
                    @Override
                    public void onExcelClick() {
                        exportExcel();
                    }
                });

                customChartDialog.setJieTuListener(new CustomChartDialog.JieTuListener() {
                    @Override
                    public void onJieTuClick() {
                        exportJieTu();
                    }
                });

                customChartDialog.setClearListener(new CustomChartDialog.ClearListener() {
                    @Override
                    public void onClearClick() {
                        clearChart();
                    }
                });

                customChartDialog.show();

            }
        });

        //nlight开关
        nlight_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only while connected. The flag, icon and both sliders switch at once, before any
                // device reply; a later LightOpen reply sets them again from the device.
                if (null != mBlufiClient && isConnected) {
                    if (!nlightFlag) {
                        // nlightFlag is the app's toggle state. The device reply handled in
                        // showLightOpenState updates it along with the icon and bars.
                        mBlufiClient.postCustomData(nlightOnStr.getBytes());
                        nlightFlag = true;
                        //开灯状态
                        nlight_on_off.setImageResource(R.drawable.nlighton);
                        brightSeekBar.setEnabled(true);
                        colorTempSeekBar.setEnabled(true);
                    } else {
                        mBlufiClient.postCustomData(nlightOffStr.getBytes());
                        nlightFlag = false;
                        //关灯状态
                        nlight_on_off.setImageResource(R.drawable.nlightoff);
                        brightSeekBar.setEnabled(false);
                        colorTempSeekBar.setEnabled(false);
                    }
                }
            }
        });


        //亮度条
        brightSeekBar.setEnabled(false);
        // 初始化 SeekBar
        brightSeekBar.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_SINGLE);
        // Ten steps over the 0 to 100 values that this listener and showLightData use give the
        // positions 0, 10, …, 100, one per device level 0 to 10.
        brightSeekBar.setSteps(10);
        brightSeekBar.setStepsWidth(10);
        brightSeekBar.setStepsHeight(8);
        // Zero alpha makes the step marks invisible while keeping the stepping.
        brightSeekBar.setStepsColor(Color.parseColor("#00FFFFFF"));
        brightSeekBar.setStepsAutoBonding(true);
        // 监听滑动事件
        brightSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.d("onRangeChanged", "leftvalue: " + leftValue);
                Log.d("onRangeChanged", "rightvalue: " + rightValue);
                Log.d("onRangeChanged", "isfromuser: " + isFromUser);

                // 保留两位小数
                roundedValue = Math.round(leftValue * 100) / 100.0f;

                // After a device-reported level, showLightData raised the flag before moving the
                // bar, so this callback only clears it and no command is echoed back. A user
                // change sends Light:n with n equal to the percentage divided by ten. The label
                // updates even when there is no client.
                if (!isFirstLightSet) {
                    if (roundedValue == 0) {
                        // 处理滑动到 0% 的逻辑
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:0\r\n".getBytes());
                        }
                        lightValueText.setText("0%");
                    } else if (roundedValue == 10) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:1\r\n".getBytes());
                        }
                        lightValueText.setText("10%");
                    } else if (roundedValue == 20) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:2\r\n".getBytes());
                        }
                        lightValueText.setText("20%");
                    } else if (roundedValue == 30) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:3\r\n".getBytes());
                        }
                        lightValueText.setText("30%");
                    } else if (roundedValue == 40) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:4\r\n".getBytes());
                        }
                        lightValueText.setText("40%");
                    } else if (roundedValue == 50) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:5\r\n".getBytes());
                        }
                        lightValueText.setText("50%");
                    } else if (roundedValue == 60) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:6\r\n".getBytes());
                        }
                        lightValueText.setText("60%");
                    } else if (roundedValue == 70) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:7\r\n".getBytes());
                        }
                        lightValueText.setText("70%");
                    } else if (roundedValue == 80) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:8\r\n".getBytes());
                        }
                        lightValueText.setText("80%");
                    } else if (roundedValue == 90) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:9\r\n".getBytes());
                        }
                        lightValueText.setText("90%");
                    } else if (roundedValue == 100) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=Light:10\r\n".getBytes());
                        }
                        lightValueText.setText("100%");
                    }
                } else {
                    isFirstLightSet = false;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        //色温条
        colorTempSeekBar.setEnabled(false);
        // 初始化 SeekBar
        colorTempSeekBar.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_SINGLE);
        // Four steps give five positions 0, 25, 50, 75 and 100, which map to ColorTemp 0 to 4 and
        // the labels 3000K to 7000K in 1000K steps.
        colorTempSeekBar.setSteps(4);
        colorTempSeekBar.setStepsWidth(10);
        colorTempSeekBar.setStepsHeight(8);
        colorTempSeekBar.setStepsColor(Color.parseColor("#00FFFFFF"));
        colorTempSeekBar.setStepsAutoBonding(true);

        // 监听滑动事件
        colorTempSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.d("onRangeChanged", "leftvalue: " + leftValue);
                Log.d("onRangeChanged", "rightvalue: " + rightValue);
                Log.d("onRangeChanged", "isfromuser: " + isFromUser);

                // 保留两位小数
                tempRoundedValue = Math.round(leftValue * 100) / 100.0f;

                // Uses the same isFirstLightSet flag as the brightness bar, so one raise absorbs
                // exactly one callback from either bar.
                if (!isFirstLightSet) {
                    if (tempRoundedValue == 0) {
                        // 处理滑动到 0 的逻辑
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=ColorTemp:0\r\n".getBytes());
                        }
                        lTempValueText.setText("3000K");
                    } else if (tempRoundedValue == 25) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=ColorTemp:1\r\n".getBytes());
                        }
                        lTempValueText.setText("4000K");
                    } else if (tempRoundedValue == 50) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=ColorTemp:2\r\n".getBytes());
                        }
                        lTempValueText.setText("5000K");
                    } else if (tempRoundedValue == 75) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=ColorTemp:3\r\n".getBytes());
                        }
                        lTempValueText.setText("6000K");
                    } else if (tempRoundedValue == 100) {
                        if (mBlufiClient != null) {
                            mBlufiClient.postCustomData("RD=ColorTemp:4\r\n".getBytes());
                        }
                        lTempValueText.setText("7000K");
                    }
                } else {
                    isFirstLightSet = false;
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Sends the all-settings query and raises isJumpToSet; the screen change happens later in
        // onReceiveCustomData, when the long Light: reply arrives.
        setUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected) {
                    isJumpToSet = true;
                    write(getSetData);
                }
            }
        });
    }

    /**
     * Each time the activity starts, a fresh GattCallback is installed on the existing client, if
     * there is one, so GATT events reach this activity's handler.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mBlufiClient != null) {
            mBlufiClient.setGattCallback(new GattCallback());
        }
    }

    /**
     * Stops the ticker before closing the client, then detaches firstBlufiCallBack from the
     * composite. compositeCallback is always created in onCreate, so the removal needs no null
     * check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shutdownExecutor();
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        compositeCallback.removeCallback(firstBlufiCallBack);
    }

    /**
     * While connected, leaving needs confirmation; confirming stops the ticker and finishes, and
     * onDestroy then closes the client.
     */
    @Override
    public void onBackPressed() {
        if (isConnected) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.jing_gao));
            dialog.setMessage(getString(R.string.fhs_duan));
            dialog.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cancel();
                    finish();
                }
            });
            dialog.setNegativeButton(getString(R.string.tc_quxiao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // 显示对话框
            dialog.create().show();
        } else {
            finish();
        }
    }

    /**
     * Low-level GATT events for the current client. Only failures and disconnects change state
     * here; a usable connection is reported through BlufiCallbackMain.onGattPrepared instead.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            String devAddr = device.getAddress();

            // A successful status with STATE_DISCONNECTED is a normal disconnect. Any non-success
            // status counts as a failed connection whatever newState is. Both paths close the GATT
            // and clear both connection flags; connected and disconnecting states are left to the
            // BluFi layer.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                    case BluetoothProfile.STATE_DISCONNECTING:
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        isConnected = false;
                        CompositeBlufiCallback.isCkConnected = false;
                        showDisconnect();
                        break;
                }
            } else {
                gatt.close();
                isConnected = false;
                CompositeBlufiCallback.isCkConnected = false;
                dismissConnectingDialog();
                showConnectFail();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // If the MTU request from onGattPrepared fails, the client is limited to 20-byte
            // packets, the payload of the default 23-byte ATT MTU after its 3-byte header.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mBlufiClient.setPostPackageLengthLimit(20);
            }
            Log.d("bttest", "onMtuChanged: fasong");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed service discovery disconnects, which comes back through
            // onConnectionStateChange as a disconnect.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Matches only the BluFi notification descriptor on the BluFi notification
            // characteristic and formats the outcome of enabling notifications.
            UUID uuid = descriptor.getUuid();
            if (uuid.equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)) {
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                UUID cuuid = characteristic.getUuid();
                if (cuuid.equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                    String msg = String.format(Locale.ENGLISH, "Set notification enable %s", (status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed"));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed characteristic write disconnects instead of retrying.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    /**
     * Receives BluFi-level events through compositeCallback. onGattPrepared marks the link usable
     * and starts polling, onReceiveCustomData parses every device message, and onError handles
     * write timeouts. UI work in these handlers goes through runOnUiThread or show* helpers that
     * post to it.
     */
    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // A missing BluFi service, write characteristic or notify characteristic means the
            // device cannot be used, so each case disconnects and returns before any state
            // changes.
            if (service == null) {
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                gatt.disconnect();
                return;
            }
            // Asks for a 512-byte MTU. A refused request is only logged; a failed negotiation is
            // handled in onMtuChanged.
            boolean result = gatt.requestMtu(512);
            if (!result) {
                Log.d("bttest", "onGattPrepared: fasong");
            }

            // Connection becomes usable only here, after the GATT parts were found, which is why
            // the send and slider controls are enabled in showConnectSuc rather than in
            // GattCallback.
            isConnected = true;
            CompositeBlufiCallback.isCkConnected = true;
            dismissConnectingDialog();
            showConnectSuc();
            // Set again because cancel may have cleared it during an earlier connection, which
            // would otherwise leave the new ticker silent.
            writeFlag = true;

            //链接时开始不断发送指令
            shutdownExecutor();
            executorService = Executors.newScheduledThreadPool(1);
            executorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    if (writeFlag) {
                        write(getSensorStr);
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

            //读取灯光、背光和设备信息
            write(getLightStr);
            write(getLightTempStr);
            write(getLightOpenStr);
            write(getBlStr);
            write(getDevInfoStr);
        }


        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == STATUS_SUCCESS) {
                StringBuilder msg = new StringBuilder();
                msg.append("Receive device scan result:").append("\n");
                for (BlufiScanResult scanResult : results) {
                    msg.append(scanResult.toString()).append("\n");
                }
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        /**
         * Post results are only logged; a failed command is not retried and does not change any
         * state.
         */
        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            String dataStr = new String(data);

            if (status == STATUS_SUCCESS) {
                Log.d("post", "postsuccess");
            } else {
                Log.d("post", "postfailed");
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {
                String customStr = new String(data);
                Log.d("jieshou", customStr);
                // Replies are compared with equals, so the trailing \r\n is part of the match.
                // These four replies drive the address sequence. Province OK sends the city, only
                // while this screen is in front (CkCityActivity answers it otherwise). City OK
                // disables the send button until a Weather OK or NO reply enables it again.
                if (customStr.equals("RD=Province:OK\r\n") && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    postCityStr();
                }
                if (customStr.equals("RD=City:OK\r\n")) {
                    setSendBtnEnableFalse();
                }
                if (customStr.equals("RD=Weather:OK\r\n")) {
                    setSendBtnEnableTrue();
                }
                if (customStr.equals("RD=Weather:NO\r\n")) {
                    setSendBtnEnableTrue();
                    showGetWeatherNo();
                }

                Log.d("receiveCustomData", "receiveCustomData: " + customStr);

                // The sensor reply is one comma-separated line beginning with Current:, parsed by
                // showSensorData.
                if (customStr.startsWith("Current:")) {
                    showSensorData(customStr);
                }

                //长度小于15：亮度数据
                if (customStr.startsWith("Light:") && customStr.length() < 15) {
                    runOnUiThread(() -> showLightData(customStr));
                }

                // "LightTemp:" and "LightOpen:" do not start with "Light:", so these replies never
                // reach the Light: branches.
                if (customStr.startsWith("LightTemp:")) {
                    runOnUiThread(() -> showLightTemp(customStr));
                }

                // showLightOpenState posts to the UI thread itself, so no runOnUiThread is needed
                // here.
                if (customStr.startsWith("LightOpen:")) {
                    showLightOpenState(customStr);
                }

                //长度大于等于15：全部设置数据，跳转设置界面
                if (customStr.startsWith("Light:") && isJumpToSet && customStr.length() >= 15) {
                    allSetData = customStr;
                    // The setup screen receives the client key used in BlufiClientManager and the
                    // raw reply text.
                    Intent intent = new Intent(CkActivity.this, CkSetUpActivity.class);
                    intent.putExtra("bluficlient_key", clientKey);
                    if (null != allSetData) {
                        intent.putExtra("allsetdata", allSetData);
                        Log.d("jummptosetup", "jumptosetupCustomData: " + allSetData);
                    }
                    startActivity(intent);
                }

                // WiFi: begins the four-field device information reply answering the information
                // query.
                if (customStr.startsWith("WiFi:")) {
                    runOnUiThread(() -> showDevInfo(customStr));
                }
            } else {
                Log.d("jieshouf", "jieshoufailed");
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Only a write timeout closes the client, and all other codes are ignored here.
            if (errCode == CODE_GATT_WRITE_TIMEOUT) {
                client.close();
                // A timeout from a client that has already been replaced is closed without
                // touching this screen's state; only the current client resets the ticker, flags
                // and UI.
                if (mBlufiClient == client) {
                    cancel();
                    isConnected = false;
                    CompositeBlufiCallback.isCkConnected = false;
                    mBlufiClient = null;
                    showDisconnect();
                }
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }
    }

    /**
     * Replaces any existing client, so repeated taps never leave two clients open. The new client
     * uses the application context, gets this activity's GattCallback and the shared composite
     * callback, a 5000 ms GATT write timeout (the case onError handles), and is registered under
     * clientKey so other screens can reach the same connection.
     */
    private void connect(BluetoothDevice device) {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        mBlufiClient = new BlufiClient(getApplicationContext(), device);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(compositeCallback);
        mBlufiClient.setGattWriteTimeout(5000);
        mBlufiClient.connect();
        BlufiClientManager.addClient(clientKey, mBlufiClient);
    }

    //初始化曲线
    public void initChart() {

        // Sets up the chart once from onCreate: X-only zoom, no double-tap zoom, a legend above
        // the plot, both axes starting at 0, and the initial voltage and current pair with one
        // (0,0) placeholder per series.
        mLineChart = (LineChart) findViewById(R.id.chart);

        //是否支持缩放
        mLineChart.setScaleYEnabled(false);

        // Only X zoom is allowed, so the user can stretch the time axis while the value axes stay
        // fitted to the data.
        mLineChart.setScaleXEnabled(true);


        //双指缩放
        mLineChart.setPinchZoom(true);

        //最多显示几个轴点，高于则不显示
        mLineChart.setMaxVisibleValueCount(60);

        //设置是否绘制边框
        mLineChart.setDrawBorders(true);

        //是否可以双击放大
        mLineChart.setDoubleTapToZoomEnabled(false);
        //更新数据
        mLineChart.invalidate();

        //设置描述
        mLineChart.setDescription(null);
        //设置背景色
        mLineChart.setBackgroundColor(Color.argb(20, 28, 34, 40));

        //设置线描述内容及位置
        Legend legend = mLineChart.getLegend();
        legend.setTextColor(Color.parseColor("#A6A6A6"));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);

        // 设置垂直方向偏移量
        legend.setYOffset(0f);

        //设置水平方向偏移量
        legend.setXOffset(-28f);

        //设置字体大小
        legend.setTextSize(13f);

        //设置图例条目之间的水平间隙
        legend.setXEntrySpace(33f);

        // 设置图例框与文字的间隙
        legend.setFormToTextSpace(4f);

        //额外的偏移量
        mLineChart.setExtraOffsets(0f, 18f, 0f, 0f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));
        //最小刻度
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);


        leftAxis = mLineChart.getAxisLeft();

        // The left axis is pinned at 0 with 50 % headroom above the largest value; granularity 1
        // and the V formatter match voltage, which starts on this axis. updateChart changes both
        // when another series takes this axis.
        leftAxis.setAxisMinimum(0f);

        //顶部留白（百分比）
        leftAxis.setSpaceTop(50f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1);
        leftAxis.enableGridDashedLine(10f, 10f, 0.000f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.parseColor("#A6A6A6"));
        //是否绘制网格
        leftAxis.setDrawGridLines(true);

        leftAxis.setGranularityEnabled(true);

        //两个数值
        float leftMinWidth = leftAxis.getMinWidth();
        // The widths are only logged.
        float leftMaxWidth = leftAxis.getMaxWidth();

        Log.d("leftMinWidth", "leftMinWidth: " + leftMinWidth);
        Log.d("leftMaxWidth", "leftMinWidth: " + leftMaxWidth);

        leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 在这里对刻度值进行格式化处理
                return new DecimalFormat("0.0").format(value) + "V";
            }
        });

        // 右侧 Y 轴
        rightAxis = mLineChart.getAxisRight();
        // The right axis gets 40 % headroom, granularity 0.02 and a two-decimal A formatter,
        // matching current, which starts on this axis.
        rightAxis.setGranularityEnabled(true);
        rightAxis.setGranularity(0.02f);
        rightAxis.setTextColor(Color.parseColor("#A6A6A6"));
        rightAxis.setSpaceTop(40f);
        rightAxis.enableGridDashedLine(10f, 10f, 0.000f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 在这里对刻度值进行格式化处理
                return new DecimalFormat("0.00").format(value) + "A";
            }
        });

        // Each series gets a (0,0) point so its data set is not empty before the first reading;
        // showSensorData removes these while fllaa is true.
        currentEntries.add(new Entry(0, 0));
        voltageEntries.add(new Entry(0, 0));
        powerEntries.add(new Entry(0, 0));
        temEntries.add(new Entry(0, 0));
        humEntries.add(new Entry(0, 0));

        voltageDataSet = new LineDataSet(voltageEntries, getString(R.string.ck_main_voltage));
        currentDataSet = new LineDataSet(currentEntries, getString(R.string.ck_main_current));
        powerDataSet = new LineDataSet(powerEntries, getString(R.string.ck_main_power));
        temDataSet = new LineDataSet(temEntries, getString(R.string.indoor_temp));
        humDataSet = new LineDataSet(humEntries, getString(R.string.indoor_humidity));

        voltageDataSet.setDrawCircleHole(false);
        voltageDataSet.setDrawCircles(false);
        voltageDataSet.setDrawValues(false);
        currentDataSet.setDrawCircleHole(false);
        currentDataSet.setDrawCircles(false);
        currentDataSet.setDrawValues(false);
        powerDataSet.setDrawCircleHole(false);
        powerDataSet.setDrawCircles(false);
        powerDataSet.setDrawValues(false);
        temDataSet.setDrawCircleHole(false);
        temDataSet.setDrawCircles(false);
        temDataSet.setDrawValues(false);
        humDataSet.setDrawCircleHole(false);
        humDataSet.setDrawCircles(false);
        humDataSet.setDrawValues(false);

        //颜色
        voltageDataSet.setColor(Color.parseColor("#01FF45"));
        currentDataSet.setColor(Color.parseColor("#00F7FF"));
        powerDataSet.setColor(Color.parseColor("#D057FE"));
        temDataSet.setColor(Color.parseColor("#FFC300"));
        humDataSet.setColor(Color.parseColor("#A5D63F"));

        // Only voltage and current are drawn at first; the other three data sets exist so legend
        // clicks can swap them in with their history.
        lineData = new LineData(voltageDataSet, currentDataSet);
        mLineChart.setData(lineData);

        voltageDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        currentDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // The marker is given the data and both axes so it can read values from the series
        // currently on screen.
        markerView = new MyMarkerView(this, R.layout.markerview_layout, lineData, leftAxis, rightAxis);
        mLineChart.setMarker(markerView);
        mLineChart.setHighlightPerTapEnabled(true);

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

    //动态更新曲线
    public void updateChart(LineDataSet lDataSet, LineDataSet rDataSet) {

        // Rebuilds the chart data from the two chosen data sets: lDataSet is bound to the left
        // axis and rDataSet to the right, and each axis gets its series' formatter and granularity
        // (V 0.0/1, A 0.00/0.02, W 0.0/0.1, ℃ 0.0/1, % 0/1). The data sets and their entries are
        // reused, so switching series loses no history.
        lineData = new LineData(lDataSet, rDataSet);
        mLineChart.setData(lineData);

        lDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        rDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        markerView.setLineData(lineData);
        // Identity comparison picks the branch, so only the five data set fields created in
        // initChart match.
        if (lDataSet == voltageDataSet) {
            leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "V";
                }
            });
            leftAxis.setGranularity(1f);
            isUOnAxis = true;
            if (isUMaxZero) {
                // When every voltage so far was 0, granularity 0.1 replaces 1 for the left axis.
                leftAxis.setGranularity(0.1f);
            }
        } else if (lDataSet == currentDataSet) {
            leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.00").format(value) + "A";
                }
            });
            leftAxis.setGranularity(0.02f);

        } else if (lDataSet == powerDataSet) {
            leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "W";
                }
            });
            leftAxis.setGranularity(0.1f);
        } else if (lDataSet == temDataSet) {
            leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "℃";
                }
            });
            leftAxis.setGranularity(1f);
        } else if (lDataSet == humDataSet) {
            leftAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0").format(value) + "%";
                }
            });
            leftAxis.setGranularity(1f);
        }

        //-----------------------------------------------------------------------------------------------
        if (rDataSet == voltageDataSet) {
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "V";
                }
            });
            rightAxis.setGranularity(1f);
        } else if (rDataSet == currentDataSet) {
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.00").format(value) + "A";
                }
            });
            rightAxis.setGranularity(0.02f);
        } else if (rDataSet == powerDataSet) {
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "W";
                }
            });
            rightAxis.setGranularity(0.1f);
        } else if (rDataSet == temDataSet) {
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0.0").format(value) + "℃";
                }
            });
            rightAxis.setGranularity(1f);
        } else if (rDataSet == humDataSet) {
            rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // 在这里对刻度值进行格式化处理
                    return new DecimalFormat("0").format(value) + "%";
                }
            });
            rightAxis.setGranularity(1f);
        }

        // One redraw after both axes are configured picks up the new data, bindings and formatters
        // together.
        mLineChart.invalidate();

    }

    //连接蓝牙手表
    public void connectClock(String clockAddr) {

        // Connects by address through the BleManager singleton rather than the BluFi client; only
        // success is reported, with a toast, and the connection is not stored by this class.
        BleManager.getInstance().connect(clockAddr, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ToastUtils.showCustomToast(CkActivity.this, getString(R.string.connectsucceed));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

            }

        });
    }

    /**
     * Indeterminate progress shown while connecting; onGattPrepared or a failed GattCallback
     * status dismisses it.
     */
    private void showConnectingDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.zheng_lian) + "...");
        mProgressDialog.setIndeterminate(true);
        // Cancelling the dialog abandons the attempt: the client is closed and dropped and a toast
        // confirms it.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBlufiClient != null) {
                    mBlufiClient.close();
                    mBlufiClient = null;
                }
                ToastUtils.showCustomToast(CkActivity.this, getString(R.string.qu_lian));
            }
        });
        mProgressDialog.show();
    }

    /**
     * Checks isShowing because both the success and failure paths call this, and the dialog may
     * already be closed or cancelled.
     */
    private void dismissConnectingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //连接成功发送此函数
    public void showConnectSuc() {
        // Posted to the UI thread. It enables the send button and both sliders and colours the
        // connect icon green whatever the lamp state; the LightOpen reply later disables the
        // sliders again if the lamp is off.
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkActivity.this, getString(R.string.connectsucceed));
            sendBtn.setEnabled(true);
            bttext.setText("CK01(" + getString(R.string.yi_lian) + ")");
            connectBtn.setColorFilter(Color.parseColor("#32C557"));
            brightSeekBar.setEnabled(true);
            colorTempSeekBar.setEnabled(true);
        });
    }

    /**
     * Unlike showDisconnect, this leaves the send button as it is.
     */
    public void showConnectFail() {
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkActivity.this, getString(R.string.connect_fail));
            bttext.setText("CK01(" + getString(R.string.wei_lian) + ")");
            connectBtn.setColorFilter(Color.WHITE);
            brightSeekBar.setEnabled(false);
            colorTempSeekBar.setEnabled(false);
        });
    }

    /**
     * Shared by every disconnect path; it disables the send button and both sliders so no command
     * can be triggered without a connection.
     */
    public void showDisconnect() {
        runOnUiThread(() -> {
            ToastUtils.showCustomToast(CkActivity.this, getString(R.string.duan_lian));
            sendBtn.setEnabled(false);
            bttext.setText("CK01(" + getString(R.string.duan_lian) + ")");
            connectBtn.setColorFilter(Color.WHITE);
            brightSeekBar.setEnabled(false);
            colorTempSeekBar.setEnabled(false);
        });
    }

    /**
     * Posted to the UI thread because it is called from onReceiveCustomData on a Weather reply.
     */
    public void setSendBtnEnableTrue() {
        runOnUiThread(() -> sendBtn.setEnabled(true));
    }

    public void setSendBtnEnableFalse() {
        runOnUiThread(() -> sendBtn.setEnabled(false));
    }

    public void showGetWeatherNo() {
        runOnUiThread(() -> ToastUtils.showCustomToast(CkActivity.this, "get weather failed"));
    }

    /**
     * Handles a Voltage:value message: the text after the first colon, trimmed, is shown with a V
     * unit and nothing else is updated.
     */
    public void showVoltageData(String setVoltageData) {
        runOnUiThread(() -> {
            Log.d("receiveCustomData", "receiveCustomData: " + setVoltageData);

            String voltageValue[] = setVoltageData.split(":");
            voltageValue[1] = voltageValue[1].trim();
            voltageText.setText(voltageValue[1] + "V");
        });
    }

    /**
     * Parses one sensor reply on the UI thread. Each matched field updates its text, gauge, chart
     * list at x = time and spreadsheet column. The chart is then redrawn, a time and date row is
     * added and time advances.
     */
    public void showSensorData(String setSensorData) {
        runOnUiThread(() -> {
            Log.d("receiveCustomData", "receiveCustomData: " + setSensorData);

            // The trimmed line must split into exactly seven comma-separated fields, for example
            // "Current:0.12,Voltage:5.01,Power:0.60,…,Temperature:25.3,Humidity:40" with two more
            // fields in the gap; any other count ignores the whole reply.
            String[] sensorArray = setSensorData.trim().split(",");
            // Fields 0, 1, 2, 5 and 6 must start with Current:, Voltage:, Power:, Temperature: and
            // Humidity:; fields 3 and 4 are not read.
            if (sensorArray.length == 7) {
                if (sensorArray[0].startsWith("Current:")) {
                    currentText.setText((sensorArray[0].split(":"))[1] + "A");
                    // The value is the text after the first colon, parsed as a float; the gauge,
                    // the chart entry and the maximum each parse it again.
                    iCircle.setValue(Float.parseFloat((sensorArray[0].split(":"))[1]));
                    iCircle.invalidate();
                    currentEntries.add(new Entry(time, Float.parseFloat((sensorArray[0].split(":"))[1])));
                    currentArray.add((sensorArray[0].split(":"))[1]);
                    // Keeps the largest current seen; the voltage block below keeps its maximum
                    // the same way.
                    if (Float.parseFloat((sensorArray[0].split(":"))[1]) > maxIValue) {
                        maxIValue = Float.parseFloat((sensorArray[0].split(":"))[1]);
                    }
                    currentDataSet.notifyDataSetChanged();
                }
                if (sensorArray[1].startsWith("Voltage:")) {
                    voltageText.setText((sensorArray[1].split(":"))[1] + "V");
                    uCircle.setValue(Float.parseFloat((sensorArray[1].split(":"))[1]));
                    uCircle.invalidate();
                    voltageEntries.add(new Entry(time, Float.parseFloat((sensorArray[1].split(":"))[1])));
                    voltageArray.add((sensorArray[1].split(":"))[1]);
                    if (Float.parseFloat((sensorArray[1].split(":"))[1]) > maxUValue) {
                        maxUValue = Float.parseFloat((sensorArray[1].split(":"))[1]);
                    }
                    // The running maximum is 0 only when every voltage so far was 0, which
                    // updateChart uses to pick a finer voltage granularity.
                    if (maxUValue == 0) {
                        isUMaxZero = true;
                    }
                    voltageDataSet.notifyDataSetChanged();
                }
                if (sensorArray[2].startsWith("Power:")) {
                    powerText.setText((sensorArray[2].split(":"))[1] + "W");
                    pCircle.setValue(Float.parseFloat((sensorArray[2].split(":"))[1]));
                    pCircle.invalidate();
                    powerEntries.add(new Entry(time, Float.parseFloat((sensorArray[2].split(":"))[1])));
                    powerArray.add((sensorArray[2].split(":"))[1]);
                    powerDataSet.notifyDataSetChanged();
                }

                if (sensorArray[5].startsWith("Temperature:")) {
                    // Temperatures above 70 or below -20 count as invalid: the text and table show
                    // "--℃", and the gauge and chart get 0.
                    if (Float.parseFloat(sensorArray[5].split(":")[1]) > 70.0f || Float.parseFloat(sensorArray[5].split(":")[1]) < -20.0f) {
                        temText.setText("--℃");
                        temCircle.setValue(0f);  // 处理无效值时设置为0
                        temCircle.invalidate();
                        temEntries.add(new Entry(time, 0f));  // 无效值添加0
                        temArray.add("--℃");
                        temDataSet.notifyDataSetChanged();
                    } else {
                        temText.setText((sensorArray[5].split(":"))[1] + "℃");
                        // Within the accepted range t + 20 is never negative, so the gauge gets t
                        // + 20 (25.3 gives 45.3) while the chart entry below gets t itself.
                        temCircle.setValue(Float.parseFloat((sensorArray[5].split(":"))[1]) + 20.0F < 0 ? -(Float.parseFloat((sensorArray[5].split(":"))[1]) + 20.0f) : Float.parseFloat((sensorArray[5].split(":"))[1]) + 20.0f);
                        temCircle.invalidate();  // 强制重绘
                        temEntries.add(new Entry(time, Float.parseFloat((sensorArray[5].split(":"))[1]) + 20.0F < 0 ? -(Float.parseFloat((sensorArray[5].split(":"))[1]) + 20.0f) : Float.parseFloat((sensorArray[5].split(":"))[1])));
                        temArray.add((sensorArray[5].split(":"))[1]);
                        temDataSet.notifyDataSetChanged();
                    }
                }
                if (sensorArray[6].startsWith("Humidity:")) {
                    // The value goes through a double, so "40" is shown as "40.0%".
                    humText.setText(String.valueOf(Double.parseDouble((sensorArray[6].split(":"))[1]) + "%"));
                    humCircle.setValue(Float.parseFloat((sensorArray[6].split(":"))[1]));
                    humCircle.invalidate();
                    humEntries.add(new Entry(time, Float.parseFloat((sensorArray[6].split(":"))[1])));
                    humArray.add((sensorArray[6].split(":"))[1]);
                    humDataSet.notifyDataSetChanged();
                }

                // Data sets were notified above; lineData now recomputes its bounds, the chart
                // recomputes its axes, and the redraw shows the new points.
                lineData.notifyDataChanged();
                mLineChart.notifyDataSetChanged();
                mLineChart.invalidate();

                // The row gets the phone's local time and date at the moment the reply was parsed,
                // not a device timestamp.
                SimpleDateFormat dfs = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String timess = dfs.format(date);
                timeList.add(timess);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
                dateList.add(currentDate);
                time++;
                //首次收到数据时移除占位点
                if (fllaa) {
                    // The placeholder is still at index 0 because the first reading was appended
                    // after it, so removing one element from each list leaves only real readings,
                    // starting at x = 1.
                    currentEntries.subList(0, 1).clear();
                    voltageEntries.subList(0, 1).clear();
                    powerEntries.subList(0, 1).clear();
                    temEntries.subList(0, 1).clear();
                    humEntries.subList(0, 1).clear();
                    fllaa = false;
                }
            }
        });
    }

    public void showLightData(String setLightData) {
        // Example: "Light:7" shows "70%" and moves the bar to 70. The flag is raised first, so the
        // resulting range callback is absorbed instead of being sent back. A level outside 0 to 10
        // only changes the label and leaves the flag raised, so the next slider callback is
        // absorbed.
        String lightIndex[] = setLightData.trim().split(":");
        lightValueText.setText(Integer.parseInt(lightIndex[1]) + "0%");
        isFirstLightSet = true;
        if (Integer.parseInt(lightIndex[1]) == 0) {
            brightSeekBar.setProgress(0);
        } else if (Integer.parseInt(lightIndex[1]) == 1) {
            brightSeekBar.setProgress(10);
        } else if (Integer.parseInt(lightIndex[1]) == 2) {
            brightSeekBar.setProgress(20);
        } else if (Integer.parseInt(lightIndex[1]) == 3) {
            brightSeekBar.setProgress(30);
        } else if (Integer.parseInt(lightIndex[1]) == 4) {
            brightSeekBar.setProgress(40);
        } else if (Integer.parseInt(lightIndex[1]) == 5) {
            brightSeekBar.setProgress(50);
        } else if (Integer.parseInt(lightIndex[1]) == 6) {
            brightSeekBar.setProgress(60);
        } else if (Integer.parseInt(lightIndex[1]) == 7) {
            brightSeekBar.setProgress(70);
        } else if (Integer.parseInt(lightIndex[1]) == 8) {
            brightSeekBar.setProgress(80);
        } else if (Integer.parseInt(lightIndex[1]) == 9) {
            brightSeekBar.setProgress(90);
        } else if (Integer.parseInt(lightIndex[1]) == 10) {
            brightSeekBar.setProgress(100);
        }
    }

    public void showLightTemp(String setTempData) {
        String tempIndex[] = setTempData.trim().split(":");
        // The int addition runs before the string concatenation, so "LightTemp:2" gives 2 + 3 = 5
        // and the label "5000K"; the bar goes to 2 × 25 = 50.
        lTempValueText.setText(Integer.parseInt(tempIndex[1]) + 3 + "000K");
        isFirstLightSet = true;
        if (Integer.parseInt(tempIndex[1]) == 0) {
            colorTempSeekBar.setProgress(0);
        } else if (Integer.parseInt(tempIndex[1]) == 1) {
            colorTempSeekBar.setProgress(25);
        } else if (Integer.parseInt(tempIndex[1]) == 2) {
            colorTempSeekBar.setProgress(50);
        } else if (Integer.parseInt(tempIndex[1]) == 3) {
            colorTempSeekBar.setProgress(75);
        } else if (Integer.parseInt(tempIndex[1]) == 4) {
            colorTempSeekBar.setProgress(100);
        }
    }

    /**
     * Any value other than 0 counts as on. nlightFlag, the icon and both sliders follow the device
     * here, overriding the toggle's own state.
     */
    public void showLightOpenState(String setLightOpenData) {
        runOnUiThread(() -> {
            String lightOpenData[] = setLightOpenData.trim().split(":");
            nlightFlag = !lightOpenData[1].equals("0");
            if (lightOpenData[1].equals("0")) {
                nlight_on_off.setImageResource(R.drawable.nlightoff);
                brightSeekBar.setEnabled(false);
                colorTempSeekBar.setEnabled(false);
            } else {
                nlight_on_off.setImageResource(R.drawable.nlighton);
                brightSeekBar.setEnabled(true);
                colorTempSeekBar.setEnabled(true);
            }
        });
    }

    public void showDevInfo(String setDevInfoData) {
        // Expects exactly four comma-separated fields: WiFi, Version, SerialNumber and IP; any
        // other count is ignored. The split with limit -1 keeps an empty value, so "WiFi:" gives
        // an empty name instead of a missing index.
        String devInfo[] = setDevInfoData.trim().split(",");
        if (devInfo.length == 4) {
            if (devInfo[0].startsWith("WiFi:")) {
                wifiNameTv.setText(devInfo[0].split(":", -1)[1]);
            }
            if (devInfo[1].startsWith("Version:")) {
                proFirmwareTv.setText(devInfo[1].split(":")[1]);
                // The version is expected as one leading character followed by a decimal number.
                // It is stored times 100, rounded, for the integer comparison in requestGet, so "V2.50"
                // becomes 250. The update check runs at most once per activity instance, and only
                // while the saved setting allows it.
                proFirmwareNum = (int) Math.round(100 * Double.parseDouble(devInfo[1].split(":")[1].substring(1)));
                if (checkUpdate) {
                    requestGet();
                    checkUpdate = false;
                }
            }
            if (devInfo[2].startsWith("SerialNumber:")) {
                productSnTv.setText(devInfo[2].split(":", -1)[1]);
            }
            if (devInfo[3].startsWith("IP:")) {
                ipAddressTv.setText(devInfo[3].split(":", -1)[1]);
            }

            // The model is fixed text because the reply carries no model field.
            productModelTv.setText("CK01");
            macAddressTv.setText(macAddress);
        }
    }


    /**
     * Writes all spreadsheet columns to CK01.xls in the app-specific external files directory,
     * then offers the file to a viewer. Any exception from the writer is reported with the storage
     * permission toast and ends the export.
     */
    public void exportExcel() {
        //生成Excel
        try {
            // The same path is rebuilt below to check the result, so each export overwrites the
            // previous file.
            CkExcel ckExcel = new CkExcel(getExternalFilesDir(null) + "/CK01.xls");
            ckExcel.open();
            ckExcel.WriteData(timeList, voltageArray, currentArray, powerArray, temArray, humArray, dateList, time);
            ckExcel.close();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing file gives the storage error toast.
        File retFile = new File(getExternalFilesDir(null) + "/CK01.xls");
        //分享表格
        Intent openFileIntent = new Intent();
        if (retFile.exists()) {
            openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A content URI with a read grant lets the receiving app open the file; the authority
            // must match the FileProvider declared for this app.
            Uri contentUri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", retFile);
            openFileIntent.setDataAndType(contentUri, "application/vnd.ms-excel");
            try {
                openFileIntent.setAction(Intent.ACTION_VIEW);
                openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser has no title. If no activity can take the chooser, the exception is
                // only printed and the user sees nothing.
                startActivity(Intent.createChooser(openFileIntent, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void exportJieTu() {
        // getChartBitmap renders the chart as currently drawn, including the two visible series
        // and the zoom level.
        Bitmap bitmap = mLineChart.getChartBitmap();
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.jietu_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            File imageFile = saveChartBitmap(bitmap);
            Toast.makeText(this, getString(R.string.img_saveto) + imageFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.save_failed) + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves under the public Pictures directory in MyCharts, with a millisecond timestamp in the
     * name, so each export creates a new file. If the directory cannot be made, opening the stream
     * throws an IOException, which exportJieTu reports.
     */
    private File saveChartBitmap(Bitmap bitmap) throws IOException {

        // 获取公共图片目录
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(storageDir, "MyCharts");

        // 确保目录存在
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // 创建文件名
        String fileName = "ckchart_" + System.currentTimeMillis() + ".png";
        File imageFile = new File(appDir, fileName);

        // 写入文件
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 通知媒体库扫描新图片
        MediaScannerConnection.scanFile(this,
                new String[]{imageFile.getAbsolutePath()},
                new String[]{"image/png"},
                null);

        // The media scanner is told about the file above so gallery apps list it.
        return imageFile;
    }

    /**
     * Runs only after confirmation. It empties every chart and spreadsheet list, resets time to 1,
     * adds the (0,0) placeholders back and sets fllaa so the next reading removes them again. The
     * running maxima and isUMaxZero are left as they are.
     */
    public void clearChart() {
        ClearChartDialog clearChartDialog = new ClearChartDialog(CkActivity.this);
        clearChartDialog.setConfirmListener(new ClearChartDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {

                //清空数组
                timeList.clear();
                // The data sets keep these same list objects, so clearing them and calling
                // notifyDataSetChanged below is enough to refresh the chart.
                currentEntries.clear();
                voltageEntries.clear();
                powerEntries.clear();
                temEntries.clear();
                humEntries.clear();
                dateList.clear();
                currentArray.clear();
                voltageArray.clear();
                powerArray.clear();
                temArray.clear();
                humArray.clear();
                time = 1;
                currentEntries.add(new Entry(0, 0));
                voltageEntries.add(new Entry(0, 0));
                powerEntries.add(new Entry(0, 0));
                temEntries.add(new Entry(0, 0));
                humEntries.add(new Entry(0, 0));
                //动态更新曲线
                voltageDataSet.notifyDataSetChanged();
                currentDataSet.notifyDataSetChanged();
                powerDataSet.notifyDataSetChanged();
                temDataSet.notifyDataSetChanged();
                humDataSet.notifyDataSetChanged();
                mLineChart.invalidate();
                // Set last so the next sensor reply treats index 0 as the placeholder again.
                fllaa = true;
            }
        });
        clearChartDialog.show();
    }

    //向ck发送地址字符串函数
    public void postCityStr() {
        // Called when the device accepts the province. cityIn is read at that moment; if it is
        // empty nothing is sent, no City OK arrives and the send button stays enabled. Like the
        // send handler, it uses mBlufiClient without a null check.
        cityStr = cityIn.getText().toString();
        String setCityStr = "RD=City:" + cityStr + "\r\n";
        if (!TextUtils.isEmpty(cityStr)) {
            Log.d("postcitydata", "postCityStr: " + setCityStr);
            mBlufiClient.postCustomData(setCityStr.getBytes());
        }
    }

    //地址解析函数
    public String getTrimmedProvinceName(String city) {
        // Keeps the first two characters, for example "广东省" becomes "广东". The two listed provinces
        // keep three, "黑龙江省" becoming "黑龙江". A name shorter than the kept length throws
        // StringIndexOutOfBoundsException.
        if (!city.equals("黑龙江省") && !city.equals("内蒙古自治区")) {
            return city.substring(0, 2); // 获取前两个字
        } else {
            return city.substring(0, 3); // 获取前3个字
        }
    }

    public String getTrimmedQuName(String province, String city, String district) {
        // Produces the short place name sent as the city. Province-specific rules run first, then
        // generic rules on the district name. The Inner Mongolia, Hainan and Hong Kong branches
        // always return; a Macau city other than the three listed falls through to the generic
        // rules.
        if (province.equals("内蒙古自治区")) {
            if (city.equals("阿拉善盟") || city.equals("兴安盟")) {
                return city; // 保留市名
            } else {
                // Example: "呼和浩特市" becomes "呼和浩特".
                return city.substring(0, city.length() - 1); // 删除最后一个字
            }
        } else if (province.equals("海南省")) {
            if (city.equals("海口市") || city.equals("三亚市")) {
                // Example: district "美兰区" in "海口市" becomes "美兰".
                return district.substring(0, 2); // 取前两个字
            } else if (city.equals("三沙市") || city.equals("儋州市")) {
                return city.substring(0, 2); // 取前两个字
            } else {
                // Example: "定安县" becomes "定安"; districts containing 自治 keep their first two
                // characters instead.
                if (!district.contains("自治")) {
                    return district.substring(0, district.length() - 1); // 删除最后一个字
                } else {
                    return district.substring(0, 2); //取前两个字
                }
            }
        } else if (province.equals("香港")) {
            return city.substring(0, 2); // 取前两个字
        } else if (province.equals("澳门")) {
            // "澳门半岛" becomes "澳门", while "路环" and "氹仔" get "岛" appended.
            if (city.equals("澳门半岛")) {
                return city.substring(0, 2); // 取前两个字
            } else if (city.equals("路环")) {
                return city + "岛"; // 加上“岛”
            } else if (city.equals("氹仔")) {
                return city + "岛"; // 加上“岛”
            }
        }
        // Order matters in the generic chain: the named special cases come first, then the
        // district-length tests, so only district names of five or more characters reach the 自治
        // test.
        if (province.equals("台湾")) {
            return city.substring(0, 2); // 取前两个字
        } else if (city.equals("中山市") || city.equals("东莞市")) {
            return city.substring(0, city.length() - 1); // 删除最后一个字
        } else if (district.equals("井径矿区")) {
            return district; // 直接保留
        } else if (district.equals("杜尔伯特蒙古族自治县")) {
            return district.substring(0, 4); // 取前4个字
        } else if (district.contains("梅里斯达")) {
            return district.substring(0, 3); // 取前三个字
        } else if ((district.length() == 4) && district.contains("新区") && city.equals("深圳市")) {
            return city.substring(0, city.length() - 1); // 删除最后一个字
        } else if ((district.length() == 4) && district.contains("新区")) {
            return district; // 直接保留
        } else if (district.length() == 2) {
            return district; // 直接保留
        } else if (district.length() == 3) {
            return district.substring(0, 2); // 取前两个字
        } else if ((district.length() == 4) && !district.contains("新区")) {
            return district.substring(0, 3); // 取前3个字
        } else if (district.contains("自治")) {
            return district.substring(0, 2); // 取前两个字
        } else {
            return district; // 其他情况
        }
    }

    /**
     * Called from both the UI thread and the ticker thread. With no client, the command is dropped
     * silently.
     */
    public void write(String customStr) {
        // The field is copied once, so a disconnect on another thread that sets it to null between
        // the check and the post cannot cause a NullPointerException here.
        BlufiClient client = mBlufiClient;
        if (client != null) {
            client.postCustomData(customStr.getBytes());
            Log.d("writedata", "write: " + EspUtils.bytes2String("\r\n".getBytes()));
        }
    }

    //关闭定时任务
    public void cancel() {
        // Clears writeFlag before the shutdown, so ticks still queued send nothing. Exceptions,
        // including one from a null executor, are printed and swallowed. Afterwards,
        // onGattPrepared or startExecutor plus a true writeFlag are needed to poll again.
        try {
            writeFlag = false;
            executorService.shutdown();
            executorService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭定时任务
    public void shutdownExecutor() {
        // Unlike cancel, it checks for null and leaves writeFlag as it is, so a ticker started
        // later polls at once.
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    //启动定时任务
    public void startExecutor() {
        // Starts the same one-second sensor ticker as onGattPrepared, but only when none exists or
        // the old one has been shut down; ticks send only while writeFlag is true.
        if ((executorService == null) || (executorService.isShutdown())) {
            executorService = Executors.newScheduledThreadPool(1);
            executorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    if (writeFlag) {
                        write(getSensorStr);
                    }

                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * A thread whose run only creates its own single-thread scheduler, which sends the voltage
     * query every second on the client given at construction, and then returns. The polling
     * continues on the scheduler's thread until cancel. Its writeFlag, executorService and write
     * hide the activity's members of the same names.
     */
    private class WriteThread extends Thread {
        private boolean writeFlag = true;
        private ScheduledExecutorService executorService;
        private BlufiClient mWriteBlufiClient;

        private WriteThread(BlufiClient client) {
            mWriteBlufiClient = client;
        }

        @Override
        public void run() {
            // The schedule begins immediately, with no initial delay, at a fixed one-second rate.
            executorService = Executors.newScheduledThreadPool(1);
            executorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    if (writeFlag) {
                        write("RD=Voltage:?\r\n");
                    }

                }
            }, 0, 1, TimeUnit.SECONDS);
        }

        public void write(String customStr) {
            if (mWriteBlufiClient != null) {
                mWriteBlufiClient.postCustomData(customStr.getBytes());
                Log.d("writedata", "write: " + EspUtils.bytes2String("\r\n".getBytes()));
            }
        }


        /**
         * Clears this thread's own writeFlag and shuts down its scheduler. Called before run, the
         * scheduler is still null and the exception is only printed.
         */
        public void cancel() {
            try {
                writeFlag = false;
                executorService.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //网络检测固件更新
    private boolean checkUpdate = true;

    /**
     * Fetches a JSON update descriptor over HTTP; its "version" string is parsed as a decimal and
     * compared with proFirmwareNum from showDevInfo. onFailure ignores errors, so an unreachable
     * server shows nothing.
     */
    public void requestGet() {
        String url = "https://firmware-updates.example/update/firmware/CK01/" + "CK01.json";
        QuietOkHttp.get(url).execute(new StringCallBack() {
            @Override
            protected void onSuccess(Call call, String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                int newVersionNum = (int) Math.round(100 * Double.valueOf(jsonObject.getString("version").toString()));
                // Both versions are scaled by 100 and rounded to integers, so a server version 2.6 (260)
                // against a device at 250 opens the dialog. Choosing not to be reminded writes
                // false to ckCheckUpdate, which onCreate reads to decide whether to check next
                // time.
                if (newVersionNum > proFirmwareNum) {
                    // Uses the framework AlertDialog, not the androidx one used for the disconnect
                    // dialogs.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CkActivity.this);
                    builder.setTitle(R.string.FirmwareUpdate);
                    // The dialog text is the descriptor's "cn" field.
                    builder.setMessage(jsonObject.getString("cn"));
                    builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getSharedPreferences("setting", Context.MODE_PRIVATE)
                                    .edit().putBoolean("ckCheckUpdate", false).apply();
                        }
                    });
                    // The negative button only closes the dialog and leaves the stored preference
                    // true, so a later instance of this screen checks again.
                    builder.setNegativeButton(R.string.NextReminder, null);
                    builder.show();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


}
