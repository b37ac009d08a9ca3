/*
 * Controls one RK power supply over a Bluetooth serial link by polling it with Modbus RTU frames.
 * A Handler runnable fires every 500 ms and sends the one request that Commend_mode selects; UI
 * handlers set Commend_mode and a few flags, and the runnable moves it to the follow-up step.
 * chatCallback.readData parses each reply. The first reply gives the model code, which sets
 * display layout and limits; later replies fill the readouts, gauges, chart history and
 * memory-group panel. Setpoint edits from the knob or the keypads go through setVIRealTime, so the
 * next tick writes register 8 or 9. The connect button must run initData, after onCreate has built
 * the views, before any polling starts.
 */
package com.example.blue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import cn.qqtheme.framework.picker.SinglePicker;
import com.alibaba.fastjson.JSONObject;
import com.example.blue.R;
import com.example.blue.adapter.ChatAdapter;
import com.example.blue.common.CRC16;
import com.example.blue.common.RDSeriesExcel;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.internet.InterAlertActivity;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.mode.ChatInfo;
import com.example.blue.mode.FriendInfo;
import com.example.blue.select.GoodsCategory;
import com.example.blue.ui.ArrayWriteDialog;
import com.example.blue.ui.CircleKnobUtils;
import com.example.blue.ui.ClearChartDialog;
import com.example.blue.ui.CustNumKeyboard;
import com.example.blue.ui.CustVNumKeyboard;
import com.example.blue.ui.CustomChartDialog;
import com.example.blue.ui.DeviceAddressBoard;
import com.example.blue.ui.QuickCallOutDialog;
import com.example.blue.ui.SuperCircleView;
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
import com.vise.basebluetooth.BluetoothChatHelper;
import com.vise.basebluetooth.CommandHelper;
import com.vise.basebluetooth.callback.IChatCallback;
import com.vise.basebluetooth.common.State;
import com.vise.basebluetooth.mode.BaseMessage;
import com.zendatix.http.QuietOkHttp;
import com.zendatix.http.callback.StringCallBack;
import it.beppi.knoblibrary.Knob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import okhttp3.Call;

/**
 * Screen for one RK-series power supply reached over a Bluetooth chat link. Requests and replies
 * are Modbus RTU frames: requests are built as hex strings, given a CRC by CRC16 and sent with
 * sendMessage. In a read reply, register n sits big-endian at data[3 + 2n], after the address,
 * function and byte-count bytes.
 *
 * Screen for one device submodel. It keeps the device address both as three-digit decimal text in
 * sbdizhi and as two-digit hex in Address_slave, and it confirms before leaving while connected.
 *
 * Screen for the RK models. A rotary knob moves one selected digit of the voltage or current
 * setting. Each setting is shown as four single-digit TextViews, most significant first.
 *
 * Control screen for the RK models named in submodel. It shows output voltage, current, power and
 * input voltage, and lets the user edit the voltage and current setpoints digit by digit or
 * through a keypad.
 *
 * The menu handlers here change state fields such as Commend_mode, ArrarSelect and BackLightWrite
 * instead of writing to the device. sendMessage is the only method in this class that writes to
 * mBluetoothChatHelper.
 *
 * Edits and validates array write values. Each product model code has its own allowed decimals,
 * ranges and scale factors.
 */
public class RKActivity extends BaseActivity {
    /**
     * Log tag for the TAG-based calls. Several other log calls in this class pass the same text as
     * a literal, so changing this value alone splits the output between two tags.
     */
    private final String TAG = "RKSeries";

    /**
     * Target device, taken from the "Device" intent extra each time initData runs and passed to
     * BluetoothChatHelper.connect after the 3 s delay.
     */
    private BluetoothDevice mdevice;
    /**
     * Replaced by a fresh helper on every initData call, after the previous one is stopped, and
     * stopped and nulled in onDestroy. sendMessage uses it without a null check, so frames can
     * only go out once initData has created it. The runnable is first posted from the connected
     * callback, which keeps that order.
     */
    private BluetoothChatHelper mBluetoothChatHelper;


    /**
     * Only read in connectStateChange. While it is null, the connected branch skips the title
     * update.
     */
    private FriendInfo mFriendInfo;
    /**
     * Each reply handled after model detection is unpacked with CommandHelper.unpackData and
     * appended here as a received ChatInfo. Nothing in this class removes entries.
     */
    private List<ChatInfo> mChatInfoList = new ArrayList<>();
    private ListView mChatMsgLv;

    private TextView mTitleTv;
    private Button mButton_rangeselection;
    //图表组件
    private LineChart mLineChart;

    private int mWhData;
    private int mAhData;

    private TcpServerConnection tcpServerConnection;


    /**
     * Starts disabled in initWidget. Digit taps enable it and V_I_SetOff disables it. Its
     * ten-state listener turns rotation into digit steps on whichever setpoint is armed.
     */
    private Knob mKnob1;

    /**
     * Output switch area. A tap flips mKeyButton_flag and queues command 1. Status replies repaint
     * it from register 18, except for the one reply skipped while a toggle is pending.
     */
    private LinearLayout mKeyButton;

    //endregion
    //进度条
    private ProgressDialog mProgressDialog;

    private Toolbar toolbar;//顶部导航栏
    // 启动
    private ImageView connect;//连接按钮
    //标题
    private  TextView bttext;
    private DrawerLayout drawerLayout;//DrawerLayout布局,实现抽屉按钮
    /**
     * Recreated on every initData call.
     */
    private ChatAdapter mChatAdapter;

    private TextView mBatteryVoltageView;

    private TextView mBatteryTemper;
    private TextView mSystemTemper;

    private ImageView image_battery;
    private ImageView temperMode;


    private ImageView image_Otp;
    private ImageView image_Lock;
    private ImageView image_Ovp;
    private ImageView image_Ocp;

    /**
     * Shows BackLightRead, the value of register 0x48, after each backlight read reply.
     */
    private TextView mBackLight;

    /**
     * Measured output voltage from register 10, in volts with two decimals. Values below 10 get a
     * leading zero, e.g. 5.00 V shows as 05.00V.
     */
    private TextView mVoltageView;
    /**
     * Measured output current text. Its scale follows Current_bite_flag: three decimals when 0,
     * two when 1. initView seeds its initial text per submodel.
     */
    private TextView mCurrentView;



    /**
     * Ring gauges set from each status reply. U_crp shows output voltage as a percent of
     * Uset_limit and I_crp output current as a percent of Iset_limit. IU_crp shows input voltage
     * as a percent of Max_Input and P_crp power as a percent of Max_Power.
     */
    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView IU_crp;
    SuperCircleView P_crp;

    /**
     * Joined as text, the four voltage digits give the setpoint in 0.01 V, e.g. 1, 2, 3, 4 is
     * 1234, shown as 12.34 with mpoint between the second and third views. mVoltageView_5 is the
     * unit view and holds no digit.
     */
    private TextView mVoltageView_1;
    private TextView mCurrentView_1;
    private TextView mVoltageView_2;
    //设置操作的旋钮和旋钮居下显示窗口二
    private TextView mCurrentView_2;
    private TextView mVoltageView_3;
    private TextView mCurrentView_3;
    private TextView mVoltageView_4;
    private TextView mCurrentView_4;
    private TextView mVoltageView_5;
    private TextView mCurrentView_5;


    /**
     * Tapping it opens InterAlertActivity. It has no other role here.
     */
    private TextView mInterStatus;

    /**
     * Power readout. It is only updated while PrecisionSelectFlag is set, using the divisor that
     * matches Current_bite_flag.
     */
    private TextView mPowerView;
    /**
     * Input voltage readout from register 14, in volts with two decimals.
     */
    private TextView mInVotView;
    /**
     * Holds either the decimal point or the ones digit of the current setpoint, depending on the
     * model. RK6006, RK6006H and RK8009 show d.ddd, so this view holds "." and mCurrentView_2
     * holds the tenths digit. RK6012 and RK6018 show dd.dd, so this view holds the ones digit and
     * mCurrentView_2 holds ".". Any code that joins current digits must pick the four views that
     * hold digits for the active layout.
     */
    private TextView mCurrentPoint;

    private TextView mAhDis;

    private TextView mWhDis;

    /**
     * Fixed decimal points beside the digit views. Only their typeface is set in this class.
     */
    private TextView mpoint, mpoint2;

    private TextView mSelectArray;

    private LinearLayout iSetKeyboard;//线性布局设置电流按下按钮
    private LinearLayout vSetKeyboard;//线性布局设置电压按下按钮

    /**
     * Arming buttons. U_set arms voltage editing and I_set arms current editing, each with its
     * last digit selected. Their on and off images are reset by every setpoint write and by
     * V_I_SetOff.
     */
    private ImageButton I_set;
    private ImageButton U_set;
    /**
     * Created in onArrayTable. showArrayWriteDialog dismisses it, so that method relies on
     * onArrayTable having run first.
     */
    private QuickCallOutDialog callOutDialog;
    /**
     * Memory-group panel layout, first inflated in initView. Closing the panel sets it to null so
     * the next pick inflates a fresh copy. The 0x08 reply branches also reinflate it when it is
     * null.
     */
    private View viewcall;

    /**
     * Created empty up front, like mChatInfoList.
     */
    // 发送的数据
    private List<Message> msgList = new ArrayList<>();
    private ImageButton sendButton;
    private ImageButton addButton;
    private EditText inputText;
    // 适配器
    private MessageAdapter adapter;
    //后退按钮
    private View backquyu;
    /**
     * Commit button. On touch down it queues command 4, which writes the armed setpoint, and
     * disarms editing.
     */
    private ImageButton setButton;
    private TextView voltage;
    private TextView current;
    /**
     * Product information readouts: the serial number from registers 1 and 2, the model name from
     * detection, and the firmware version from register 3.
     */
    private TextView ProductSNDis;
    private TextView ProductModelDis;
    private TextView ProductFirmwareDis;
    /**
     * Cursor buttons for the armed setpoint. Left moves through the last, third and second digits
     * and wraps back to the last. Right moves through the second, third and last digits. Neither
     * does anything while no setpoint is armed.
     */
    private ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Opens CustomChartDialog. Its three actions export the spreadsheet, save a chart image or
     * clear the recorded history.
     */
    private ImageView excelBtn;
    private TextView localIpText;

    //设备地址 01
    private EditText sbdizhi;

    private LinearLayout extraConnect;

    /**
     * Editable and read-only fields of the memory-group panel, bound from viewcall in
     * onArrayPicker. The 0x08 read replies always fill the read-only fields, and fill the write
     * fields only while arrayWriteStatus is true.
     */
    private EditText arrSetVWrite;
    private TextView arrSetVRead;
    private EditText arrSetIWrite;
    private TextView arrSetIRead;
    private EditText arrOvpWrite;
    private TextView arrOvpRead;
    private EditText arrOcpWrite;
    private TextView arrOcpRead;

    /**
     * Raw group voltage and current setpoints from the last 0x08 reply. Voltage is in 0.01 V.
     * Current is in 0.001 A or 0.01 A, depending on Current_bite_flag.
     */
    private int arryVset;
    private int arryIset;
    /**
     * These four fields hold the scaled whole numbers produced when the dialog input is accepted.
     */
    //电压写入值
    private int arryVsetWriteValue;
    /**
     * Holds the current scaled by 1000, while the voltage below is scaled by 100.
     */
    //电流写入值
    private int arryIsetWriteValue;

    private LinearLayout extraPanelLayout;


    /**
     * Precision choice dialog built in showSingleAlertDialog. Its confirm button dismisses it
     * through this field.
     */
    private AlertDialog alertDialog2;
    //创建一个对话框实例
    private AlertDialog.Builder builder;
    EditText editText;

    /**
     * Raw register 18 from the last status reply that was read while Mode_dat was 0. Zero means
     * output off; any other value means on.
     */
    private int value_key = 0;

    /**
     * Stored decimal address text read in initWidget, or "01" when the preference is absent.
     */
    private String slaveAddresstemp;
    //设备子型号
    private String submodel;
    /**
     * Setpoints from registers 9 (current) and 8 (voltage) of each status reply that arrives while
     * no edit is pending. The _temp copies and the knob fields receive the same values.
     */
    private int Idata_Set;//定值
    private int Udata_Set;//定值
    /**
     * Input voltage in 0.01 V from register 14. It also lowers Uset_limit on the models whose
     * voltage limit follows the input.
     */
    private int Input_Temp;
    /**
     * Gauge full scales, both set by model detection. Max_Input is in 0.01 V, so 7200 is 72.00 V;
     * Max_Power is in watts.
     */
    private double Max_Input;
    private double Max_Power;//电源功率，阈值
    /**
     * Watchdog state for the runnable. timeCountTemp is the last timeCount seen, and
     * timeCountErrTemp counts ticks in a row that saw no new frame.
     */
    private int timeCountTemp = 0;
    private int timeCountErrTemp = 0;
    private int Input;
    /**
     * Backlight level read from register 0x48, and the level to write there, 0 to 5 from the
     * picker index.
     */
    private int BackLightRead;
    private int BackLightWrite;
    /**
     * Udata_temp times Idata_temp. That is power in units of 0.00001 W when Current_bite_flag is 0
     * and 0.0001 W when it is 1. The runnable also records it in Parr for the chart.
     */
    private int PowerTemp;
    private int Idata_temp_Set;//定值
    private int Udata_temp_Set;//定值
    /**
     * Upper bound for current increases, in the same integer units as the four joined digits, e.g.
     * 600 for "0600". Only increases consult it. It must have at most four digits, or the clamp
     * branch leaves isetlimitBuilder empty.
     */
    //电流写入限制
    private int Iset_limit;
    //电压设定上限，单位0.01V
    //电压写入限制
    /**
     * Upper bound for voltage increases, in the joined-digit units, e.g. 1200 for "1200".
     * Decreases ignore it and floor at 0 instead. It must have at most four digits for the padding
     * branches to fill the builder.
     *
     * Example: 6100 allows keypad voltages up to 61.00 V. RK6006H skips this check.
     */
    private int Uset_limit;
    /**
     * Temperature registers 4 to 7. The PN fields are sign flags where any non-zero value means
     * negative. The Dis fields hold the magnitude in Fahrenheit and Celsius.
     */
    private int FtemperDisSystem = 0;//华氏度
    private int CtemperDisSystem = 0;//摄氏度
    private int FtemperPNSystem = 0; //削掉的位数
    private int CtemperPNSystem = 0;
    //region (遥控步骤)编辑状态标志控制变量
    //0为控制模式，非0弹出赋值键盘
    /**
     * Compared against 6006, 6012, 6018, 6024, 6030, 60065, 60125, 60126 and 60185. Any other
     * value makes every check return false.
     */
    //产品型号
    private int PrductMode = 0;

    private int ProductModelData = 0;
    /**
     * Firmware register 3 in hundredths, e.g. 105 for V1.05. requestGet compares the published
     * version with it.
     */
    private int ProductFirmwareData = 0;

    /**
     * Serial number bytes from registers 1 and 2, combined big-endian into ProductSNData.
     */
    private long ProductSNData1;
    private long ProductSNData2;
    private long ProductSNData3;
    private long ProductSNData4;
    private long ProductSNData = 0;
    /**
     * Scratch high and low bytes for each 16-bit register. They are masked with 0xFF so negative
     * Java bytes become 0 to 255 before being combined as high × 256 + low.
     */
    private int DataTemp1, DataTemp2, DataTemp3, DataTemp4;
    private boolean isDoOnState;


    /**
     * Static, so one value is shared by every instance of this activity. It outlives a single
     * activity object for as long as the process lives.
     *
     * This is static, so the two-press exit window is shared by every instance of this activity.
     */
    private static Boolean isExit = false;

    /**
     * Register 0 code read during detection, e.g. 60066 for RK6006. requestGet also puts it into
     * the path of the firmware query.
     */
    private int model_number = 0;
    /**
     * Last rotation direction. When CircleKnobUtils reports a distance of zero, this keeps its
     * previous value, so the step repeats the last direction.
     */
    private boolean isShunShi = false;

    /**
     * Knob state from the previous callback, used to work out the direction of the next one.
     */
    private int state_temp, state_temp2;
    /**
     * Measured output current and voltage from the last accepted status reply. Each sample the
     * runnable copies them into Iarr and Uarr.
     */
    private int Idata_temp;
    private int Udata_temp;

    //获取时间
    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;
    private int second;
    private int carry;
    //设备地址（三位十进制字符串）
    private String astr;
    private String dformart;

    /**
     * Status registers from the last reply. date_protect is register 16: 0 is normal, and 1 to 3
     * pick the OVP, OCP and OTP images. date_cc_cv is register 17: 0 shows CV, anything else CC.
     * date_lock is register 15: non-zero shows the lock.
     */
    private int date_protect = 0;
    private int date_cc_cv = 0;
    private int date_lock = 0;
    /**
     * Voltage readout as an integer, refreshed after every knob step while UsetPerssmion is set,
     * whether or not a digit moved.
     *
     * knob_flag_V is the voltage setpoint in 0.01 V (1234 means 12.34 V). Knob_flag_I is in 0.001
     * A on RK6006, RK6006H and RK8009 and in 0.01 A on RK6012 and RK6018.
     */
    private int knob_flag_V = 0;

    //默认开关状态
    private int Mode_dat = 0;

    /**
     * Output state as the app sees it. Command 1 writes 1 to the switch register when this is true
     * and 0 when false.
     */
    private boolean mKeyButton_flag = true;
    /**
     * Current setpoint in the joined-digit units of the current views. Command 4 writes it to
     * register 9 when Set_flag is 1.
     */
    private int Knob_flag_I = 0;

    /**
     * Raw registers 10 and 11 (output voltage and current), plus the raw group OVP and OCP from
     * 0x08 replies.
     */
    private int Udata;
    private int Idata;
    private int ovpSet;
    private int ocpSet;


    /**
     * Holds the OVP value scaled by 100, while the OCP value below is scaled by 1000.
     */
    //ovp写入值
    private int ovpSetWriteValue;
    //ocp写入值
    private int ocpSetWriteValue;

    //0是U状态，1是I状态
    private int Set_flag;
    private int type;//返回在线的设备类型





    private int connectionType = 0;
    private int ocp_value;


    //数据精度选择
    private boolean PrecisionSelectFlag = false;
    /**
     * Not read or written anywhere else in this class.
     */
    private boolean connect_config = false;
    private boolean commitQuit_Flag = true;

    /**
     * Item checked when the precision dialog opens; index 1 is the 0 to 12 A choice.
     */
    private int model_RD6012 = 1;
    private int Mode_RD6012_Precision = 0;
    private boolean value_P_series_Flag = true;

    /**
     * Counts status-read and backlight-read ticks. The runnable compares it with Uarr.length to
     * wrap the history and zooms the chart once when it equals 15. The watchdog resets timeCount
     * from it.
     */
    private int count = 0;
    //接受到了多少数据
    //数据包个数
    private int countDataRecord = 0;
    /**
     * Number of reply frames of at least 5 bytes since the last reset. The runnable's watchdog
     * watches it for progress.
     */
    private int timeCount = 0;
    //地址
    /**
     * Starts as the two-character string "01", not as a number.
     *
     * Slave address as lowercase hex, at least two characters. It is replaced in initWidget from
     * the stored decimal preference.
     */
    private String Address_slave = "01";
    //写入命令
    /**
     * Set to 1 by the on/off tap and to 4 by setButton, each time together with mButton_flag.
     *
     * Set to 0x08 when the call-out table's write values are accepted.
     */
    private int Commend_mode = 0;
    private int knob = 0;
    private int jinwei = 0;
    /**
     * Chart series selectors. voltageViewflag picks output voltage for the left series, otherwise
     * power. currentViewflag picks output current for the right series, otherwise input voltage.
     * Only the four readout panel taps change them.
     */
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;

    //APP先发再收
    private boolean mButton_flag = false;

    /**
     * Holds a 1-based group number in the range 1..9.
     */
    //数组选择
    private int ArrarSelect = 1;
    private String ArraySelectString = "01";

    //false为摄氏度 true为华氏度
    private boolean temperatureFlag = false;

    //电流档位标志
    /**
     * 0 means mCurrentView_2 is the highlightable second current digit; 1 means mCurrentPoint is.
     * Every current highlight branch checks this value, and mCurrentPoint can only be tapped into
     * editing when it is 1.
     *
     * Only read for model 60125. Value 0 selects the four-decimal current scale, value 1 the
     * three-decimal one, and any other value makes the current check fail.
     */
    private int Current_bite_flag = 0;

    /**
     * Loaded from the rkCheckUpdate preference. The first status reply runs requestGet and clears
     * it, so the online check runs at most once per activity instance.
     */
    private boolean checkUpdate = true;

    private String add_ch = "00";

    //电压电流模式按键控制
    private int UV_Set = 0;
    /**
     * Both set flags start at 1, while both permission booleans start false.
     */
    //赋值电压
    private int U_setFlag = 1;
    /**
     * Gates voltage edits from the knob. While false, a knob step never changes the voltage digits
     * or knob_flag_V.
     *
     * After any handler here, at most one of these is true. Voltage arming sets U and clears I,
     * current arming does the reverse, and setButton clears both. The left and right buttons move
     * only the armed cursor.
     */
    private boolean UsetPerssmion = false;
    /**
     * Current-side cursor position, stepped by the left and right buttons in the same way as the
     * voltage cursor. Digit taps and I_set set it directly.
     */
    private int I_setFlag = 1;
    /**
     * Gates current edits from the knob, the same way UsetPerssmion gates voltage edits.
     */
    private boolean IsetPerssmion = false;
    /**
     * Both knob flags start at 5, not 0.
     *
     * Digit selector for voltage: 2, 3 and 4 select steps of 100, 10 and 1. The initial 5 matches
     * none, so knob turns leave the voltage unchanged until this is set to one of those.
     *
     * The selected position as digit index: 1 to 4 for the digit views and 5 for the unit view.
     * Both start at 5, and setButton sets them back to 5.
     */
    private int U_KnobFlag = 5;
    /**
     * Digit selector for current, with the same meaning as U_KnobFlag: 2, 3 and 4 select steps of
     * 100, 10 and 1 in the joined current digits. 5, the start value and the unit view, matches no
     * knob branch.
     */
    private int I_KnobFlag = 5;
    //测试模式数组
    /**
     * Sized for 86400 entries, the number of seconds in a day. Each of the four int arrays takes
     * 86400 × 4 = 345,600 bytes, about 1.38 MB together, plus two reference arrays of the same
     * length. All six are allocated whenever the activity object is built, whether or not they are
     * ever filled.
     *
     * Sample buffers indexed by countDataRecord, one slot per recorded status sample.
     *
     * All six arrays share one length and clearChart reallocates them at that same size, so a
     * change must be made in both places.
     */
    private int[] Uarr = new int[86400];
    /**
     * Filled at the same index as Uarr on every sample. Each chart rebuild reads all of them from
     * index 0.
     */
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    //输入电压
    private int[] Input_U = new int[86400];
    //字符串时间数组
    private  String[] Timearr=new String[86400];
    /**
     * Sample date as yyyy-MM-dd, stored next to Timearr and passed to the spreadsheet writer.
     */
    private  String[] Datearr=new String[86400];

    /**
     * Curve mode for both chart series: 0 selects cubic Bezier, any other value horizontal Bezier.
     */
    private  int FIT=1;

    private int hardware_count=0;
    /**
     * Created on the thread that builds the activity, the main thread. The runnable and every
     * reposted tick therefore run there too, alongside the UI handlers that change the same
     * fields.
     */
    Handler mhandler = new Handler();
    /**
     * Polling loop. Each run sends at most one request chosen by Commend_mode, moves Commend_mode
     * to the follow-up step, checks that replies are still arriving and reposts itself 500 ms
     * later. Handlers elsewhere only set Commend_mode and flags, so if two requests are set before
     * the same tick, only the last one is sent.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Command map: 0 reads status, 1 writes the output switch, 2 writes the backlight, 3
            // recalls a memory group, 4 writes the armed setpoint, 7 reads a group, 8 writes a
            // group and 9 reads the backlight. Any other value sends nothing.
            switch (Commend_mode) {
                case 0: {

                    // Reads 0x30, that is 48, holding registers from register 0. The reply carries
                    // byte count 0x60 and goes to the status branch of readData. At address 01 the
                    // text before the CRC is "010300000030".
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));

                    // count grows here and again on the backlight read, so it rises by two for
                    // every status sample.
                    count++;
                    // Mode 9 reads the backlight on the next tick and then returns to 0. Status
                    // and backlight reads therefore alternate, and when nothing else is queued a
                    // status read and its sample go out on every second tick, about once a second.
                    Commend_mode = 9;

                    // Sampling starts only after the first status reply has been parsed. Until
                    // then the history records none of the zero values held before connection.
                    if (action_runnableStart) {
                        // All six arrays are written at the same index, so each index is one row
                        // for both the chart and the export.
                        Uarr[countDataRecord] = Udata_temp;
                        Iarr[countDataRecord] = Idata_temp;
                        Parr[countDataRecord] = PowerTemp;
                        Input_U[countDataRecord] = Input_Temp;
                        // The time and date are taken when the request is sent, not when its reply
                        // arrives. The measured values stored with them come from the previous
                        // reply.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String time = sdf.format(new Date(System.currentTimeMillis()));
                        Timearr[countDataRecord] = time;

                        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf_date.format(new Date(System.currentTimeMillis()));
                        Datearr[countDataRecord] = date;

                        // yValueXt feeds the left-axis series and yValueXt_Input the right-axis
                        // series.
                        ArrayList<Entry> yValueXt = new ArrayList<>(), yValueXt_Input = new ArrayList<>();


                        // The whole chart is rebuilt from sample 0 every tick, so the work grows
                        // with countDataRecord. Voltage and input points are divided by 100, and
                        // current by 1000 or 100 and power by 100000 or 10000 according to
                        // Current_bite_flag, as in the readout.
                        for (int i = 0; i <= countDataRecord; i++) {
                            if (voltageViewflag) {
                                yValueXt.add(new Entry(i, (float) Uarr[i] / 100));//恒压
                            } else {
                                yValueXt.add(new Entry(i, (float) Parr[i] / (Current_bite_flag == 1 ? 10000 : 100000)));
                            }
                            if (Current_bite_flag == 0) {
                                if (currentViewflag) {
                                    yValueXt_Input.add(new Entry(i, (float) Iarr[i] / 1000));//恒流
                                } else {
                                    yValueXt_Input.add(new Entry(i, (float) Input_U[i] / 100));

                                }
                            } else if (Current_bite_flag == 1) {
                                if (currentViewflag) {
                                    yValueXt_Input.add(new Entry(i, (float) Iarr[i] / 100));//恒流
                                } else {
                                    yValueXt_Input.add(new Entry(i, (float) Input_U[i] / 100));

                                }
                            }
                        }

                        // create a dataset and give it a type
                        LineDataSet set1 = new LineDataSet(yValueXt, getString(R.string.chartU));
                        // The label passed to the constructor is replaced here, so the legend
                        // names whichever quantity the panel taps selected.
                        if (voltageViewflag) {
                            set1.setLabel(getString(R.string.chartU));
                            set1.setColor(0xff00ff00);
                        } else {
                            set1.setLabel(getString(R.string.chartP));
                            set1.setColor(Color.parseColor("#d773fa"));
                        }

                        set1.setDrawCircleHole(false);
                        set1.setDrawCircles(false);
                        set1.setValueTextColor(0xffff00ff);
                        // create a dataset and give it a type
                        LineDataSet set2 = new LineDataSet(yValueXt_Input, getString(R.string.chartI));
                        if (currentViewflag) {
                            set2.setLabel(getString(R.string.chartI));
                            set2.setColor(getResources().getColor(R.color.IOUT));
                        } else {
                            set2.setLabel(getString(R.string.chartIN));
                            set2.setColor(Color.parseColor("#FFEB3B"));

                        }

                        if (FIT == 0) {
                            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                            set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        } else {
                            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                        }

                        // set2 is tied to the right axis, whose labels show A or V depending on
                        // the last current or input panel tap.
                        set2.setValueTextColor(Color.GREEN);
                        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        set2.setDrawCircleHole(false);
                        set2.setDrawCircles(false);
                        // A new LineData replaces the previous one on every tick; nothing carries
                        // over from the last chart data.
                        LineData data = new LineData();
                        data.addDataSet(set1);
                        data.addDataSet(set2);
                        data.setDrawValues(false);
                        // Keeps at least eight x positions on screen, so the first few samples are
                        // not stretched across the full width.
                        mLineChart.setVisibleXRangeMinimum(8f);//波形隔点x轴适中
                        mLineChart.setScaleXEnabled(true);
                        mLineChart.setData(data);// set data
                        // Moves the viewport's left edge to the sample just before the one added
                        // on this tick, so the view follows the newest data as it grows.
                        mLineChart.moveViewToX((countDataRecord - 1));//移动到当前x轴坐标指定位置，y轴不移动
                        mLineChart.invalidate(); // refresh
                        hardware_count++;
                        // Advanced only after the chart is built, because the loop above runs up
                        // to and including this index.
                        countDataRecord++;

                        // Zooms the x axis by 1.5 once, on the tick when count equals 15, so the
                        // view does not stay on the initial wide scale.
                        if (count == 15) {
                            mLineChart.zoom(1.5f, 1f, 0f, 0f);
                        }

                        // The wrap tests count, not countDataRecord. Resetting all three counters
                        // restarts the history at index 0. Old values stay in the arrays until new
                        // samples overwrite them, and the chart only reads up to the current
                        // index.
                        if (count >= Uarr.length) {
                            count = 0;
                            timeCount = 0;
                            countDataRecord = 0;
                        }

                    }
                }
                break;
                case 1: {

                    // Writes register 0x12, the same switch register that status replies read back
                    // as register 18. It writes 1 when mKeyButton_flag is true and 0 otherwise;
                    // the tap handler has already flipped the flag.
                    if (mKeyButton_flag) {//on
                        String sby = modbusWrite(Address_slave, "06", "00", "12", "00", "01");
                        sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    } else {//off
                        String sby = modbusWrite(Address_slave, "06", "00", "12", "00", "00");
                        sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    }
                    // Mode_dat 1 makes the next status reply skip the switch register once, so a
                    // reply read before this write cannot repaint the old state.
                    Mode_dat = 1;
                    Commend_mode = 0;
                }
                break;
                case 2: {
                    // Splits BackLightWrite into high and low bytes, each as lowercase hex text.
                    // The padding below turns one-digit results into two, e.g. level 3 becomes
                    // "00" and "03".
                    String arryLightByte1 = Integer.toHexString(BackLightWrite / 256 & 0xFF);
                    String arryLightByte2 = Integer.toHexString(BackLightWrite % 256 & 0xFF);
                    if (arryLightByte1.length() == 1)
                        arryLightByte1 = "0" + arryLightByte1;
                    else if (arryLightByte1.length() == 0) {
                        arryLightByte1 = "00";
                    }
                    if (arryLightByte2.length() == 1)
                        arryLightByte2 = "0" + arryLightByte2;
                    else if (arryLightByte2.length() == 0) {
                        arryLightByte2 = "00";
                    }
                    // Function 06 writes the single register 0x48, the same register command 9
                    // reads.
                    String sby = modbusWrite(Address_slave, "06", "00", "48", arryLightByte1, arryLightByte2);
                    sendMessage(bytes2String(CRC16.getSendBuf(sby)));

                    // Clearing mselectFlag lets status replies refresh the setpoint digits again.
                    mselectFlag = false;
                    // Mode 9 reads the backlight back on the next tick, which updates mBackLight
                    // with what the device now holds.
                    Commend_mode = 9;
                }
                break;
                case 3: {
                    // Same byte split as the backlight write, applied to the 1-based group number,
                    // e.g. group 4 gives "00" and "04".
                    String t1 = Integer.toHexString(ArrarSelect / 256 & 0xFF);
                    String t2 = Integer.toHexString(ArrarSelect % 256 & 0xFF);
                    if (t1.length() == 1)
                        t1 = "0" + t1;
                    else if (t1.length() == 0) {
                        t1 = "00";
                    }
                    if (t2.length() == 1)
                        t2 = "0" + t2;
                    else if (t2.length() == 0) {
                        t2 = "00";
                    }
                    // Function 06 writes the group number to register 0x13. This is the call-out
                    // that applies a stored memory group on the device.
                    String sby = modbusWrite(Address_slave, "06", "00", "13", t1, t2);
                    sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                    Commend_mode = 0;
                }
                break;
                case 4: {
                    // Both arming buttons are turned off on the main thread before the write is
                    // handed to a background thread.
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    // The frame is built on a new cached-pool thread, so Set_flag, knob_flag_V and
                    // Knob_flag_I are read when that thread runs, not when this case starts.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String value1 = "", value2 = "";
                            if (Set_flag == 0) {
                                // Splits the 16-bit setpoint into two hex bytes, e.g. knob_flag_V
                                // 1234 is 0x04D2 and becomes "04" and "d2".
                                value1 = Integer.toHexString(knob_flag_V / 256 & 0xFF);
                                value2 = Integer.toHexString(knob_flag_V % 256 & 0xFF);
                            } else if (Set_flag == 1) {
                                value1 = Integer.toHexString(Knob_flag_I / 256 & 0xFF);
                                value2 = Integer.toHexString(Knob_flag_I % 256 & 0xFF);
                            }
                            if (value1.length() == 1)
                                value1 = "0" + value1;
                            else if (value1.length() == 0) {
                                value1 = "00";
                            }
                            if (value2.length() == 1)
                                value2 = "0" + value2;
                            else if (value2.length() == 0) {
                                value2 = "00";
                            }
                            // Set_flag 0 writes register 0x08, the voltage setpoint, and 1 writes
                            // register 0x09, the current setpoint. These are the registers that
                            // status replies read back into the digit views. Any other Set_flag
                            // sends nothing.
                            if (Set_flag == 0) {
                                String sby = modbusWrite(Address_slave, "06", "00", "08", value1, value2);
                                sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                            } else if (Set_flag == 1) {
                                String sby = modbusWrite(Address_slave, "06", "00", "09", value1, value2);
                                sendMessage(bytes2String(CRC16.getSendBuf(sby)));
                            }
                        }
                    });

                    // These resets happen at once on this thread. Clearing UV_Set lets later
                    // status replies refresh the digits, which then show the value the device
                    // reports.
                    mButton_flag = false;
                    UV_Set = 0;
                    Commend_mode = 0;
                }
                break;
                case 7: {
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Group n starts at register 80 + 4n, so group 1 is 0x54 and group 9
                            // is 0x74. Every group in 1 to 9 therefore prints as two hex digits.
                            String arrayIndex = Integer.toHexString(80 + ArrarSelect * 4 & 0xFF);
                            // Reads four registers, so the reply carries byte count 0x08 and goes
                            // to the group branch of readData.
                            String ld = modbusWrite(Address_slave, "03", "00", arrayIndex, "00", "04");
                            sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                        }
                    });
                    // Set before the pool thread sends, so the next tick goes back to status
                    // polling.
                    Commend_mode = 0;
                }
                break;
                case 8: {
                    // Same register base as the group read, so writes and reads address the same
                    // four registers.
                    String arrayIndex = Integer.toHexString(80 + ArrarSelect * 4 & 0xFF);

                    // Each of the four scaled values becomes two hex bytes, high then low, padded
                    // to two digits, e.g. 550 gives "02" and "26".
                    String arryVsetByte1 = Integer.toHexString(arryVsetWriteValue / 256 & 0xFF);
                    String arryVsetByte2 = Integer.toHexString(arryVsetWriteValue % 256 & 0xFF);
                    String arryIsetByte1 = Integer.toHexString(arryIsetWriteValue / 256 & 0xFF);
                    String arryIsetByte2 = Integer.toHexString(arryIsetWriteValue % 256 & 0xFF);
                    String ovpSetByte1 = Integer.toHexString(ovpSetWriteValue / 256 & 0xFF);
                    String ovpSetByte2 = Integer.toHexString(ovpSetWriteValue % 256 & 0xFF);
                    String ocpSetByte1 = Integer.toHexString(ocpSetWriteValue / 256 & 0xFF);
                    String ocpSetByte2 = Integer.toHexString(ocpSetWriteValue % 256 & 0xFF);

                    if (arryVsetByte1.length() == 1)
                        arryVsetByte1 = "0" + arryVsetByte1;
                    else if (arryVsetByte1.length() == 0) {
                        arryVsetByte1 = "00";
                    }

                    if (arryVsetByte2.length() == 1)
                        arryVsetByte2 = "0" + arryVsetByte2;
                    else if (arryVsetByte2.length() == 0) {
                        arryVsetByte2 = "00";
                    }

                    if (arryIsetByte1.length() == 1)
                        arryIsetByte1 = "0" + arryIsetByte1;
                    else if (arryIsetByte1.length() == 0) {
                        arryIsetByte1 = "00";
                    }

                    if (arryIsetByte2.length() == 1)
                        arryIsetByte2 = "0" + arryIsetByte2;
                    else if (arryIsetByte2.length() == 0) {
                        arryIsetByte2 = "00";
                    }
                    if (ovpSetByte1.length() == 1)
                        ovpSetByte1 = "0" + ovpSetByte1;
                    else if (ovpSetByte1.length() == 0) {
                        ovpSetByte1 = "00";
                    }
                    if (ovpSetByte2.length() == 1)
                        ovpSetByte2 = "0" + ovpSetByte2;
                    else if (ovpSetByte2.length() == 0) {
                        ovpSetByte2 = "00";
                    }
                    if (ocpSetByte1.length() == 1)
                        ocpSetByte1 = "0" + ocpSetByte1;
                    else if (ocpSetByte1.length() == 0) {
                        ocpSetByte1 = "00";
                    }
                    if (ocpSetByte2.length() == 1)
                        ocpSetByte2 = "0" + ocpSetByte2;
                    else if (ocpSetByte2.length() == 0) {
                        ocpSetByte2 = "00";
                    }

                    Log.e("RKSeries", "select_temp:" + arrayIndex);

                    // Hand-built function 0x10 frame: address, 10, start register 00 nn, quantity
                    // 0004, byte count 08, then voltage, current, OVP and OCP in register order.
                    // It does not use modbusWrite because that helper takes only one data word.
                    String ld = Address_slave + "1000" + arrayIndex + "000408" + arryVsetByte1 + arryVsetByte2 + arryIsetByte1 + arryIsetByte2 + ovpSetByte1 + ovpSetByte2 + ocpSetByte1 + ocpSetByte2;

                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    // Mode 7 reads the group back on the next tick, so the panel shows what the
                    // device stored.
                    Commend_mode = 7;
                }
                break;
                case 9: {
                    // read back the backlight register
                    String ld = modbusWrite(Address_slave, "03", "00", "48", "00", "01");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    // Returns to the status read, keeping the 0 and 9 alternation.
                    Commend_mode = 0;
                    // Counted like a status read, so count rises on both kinds of tick.
                    count++;
                }
                break;
                // Any other value, such as the 10 set by the precision dialog, sends nothing and
                // falls back to status polling.
                default:
                    Commend_mode = 0;
                    break;
            }

            Log.e(TAG, "收到timeCount:" + timeCount + "count:" + count);
            // Watchdog: each tick compares timeCount, which readData raises for every frame of at
            // least 5 bytes, with the value seen on the previous tick.
            if (timeCountTemp != timeCount) {
                timeCountTemp = timeCount;
                timeCountErrTemp = 0;
            } else {
                // No new frame has arrived since the last tick.
                timeCountErrTemp++;
            }
            // After seven ticks in a row without a new frame, about 3.5 s, action_connect and
            // action_runnableStart are cleared. The next reply then goes through model detection
            // again, and sampling waits for a new status reply.
            if (timeCountErrTemp > 6) {
                Log.e(TAG, "停止");
                action_connect = false;
                action_runnableStart = false;
                timeCount = count;
                count = countDataRecord;
                mhandler.removeCallbacks(runnable);
            }
            mhandler.postDelayed(this, 500);

        }
    };
    // 连接响应
    View.OnClickListener connectListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (!action_connect) {//连接


                // Pads the text to three digits: an empty field becomes "001", "7" becomes "007"
                // and "42" becomes "042".
                if (sbdizhi.getText().length() == 0) {
                    sbdizhi.setText("001");
                } else if (sbdizhi.getText().length() == 1) {
                    String sb_t = "00" + sbdizhi.getText().toString();
                    sbdizhi.setText(sb_t);
                } else if (sbdizhi.getText().length() == 2) {
                    String sb_t = "0" + sbdizhi.getText().toString();
                    sbdizhi.setText(sb_t);
                }
                // Modbus addresses are one byte, so values above 255 stop the connect with an
                // error toast. Only the text is checked here; frames use Address_slave, set when
                // an address was last confirmed or loaded.
                if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.device_address_error));
                    return;
                }
                // Resets the frame counters so the watchdog starts the new session from matching
                // values.
                count = 0;
                timeCount = 0;

                Toast.makeText(RKActivity.this, getString(R.string.Reconnect), Toast.LENGTH_SHORT).show();
                // initData replaces the Bluetooth helper and connects after a 3 s delay. Polling
                // starts from the connected callback, not from here.
                RKActivity.this.initData();

            } else {
                // The button is disabled while the dialog is open and enabled again when it closes.
                // Confirming cancels pending polls and marks the device disconnected.
                AlertDialog.Builder builder = new AlertDialog.Builder(RKActivity.this);
                builder.setTitle(RKActivity.this.getString(R.string.jing_gao));
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setMessage(RKActivity.this.getString(R.string.sure_to_disconnect));
                builder.setPositiveButton(RKActivity.this.getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeCount = count;

                        mhandler.removeCallbacks(runnable);
                        action_connect = false;
                        // The title and the white tint show the disconnected state. The Bluetooth
                        // helper itself is not stopped here.
                        bttext.setText(submodel + "(" + RKActivity.this.getString(R.string.duan_lian) + ")");
                        connect.setColorFilter(0xFFFFFFFF);
                        v.setEnabled(true);

                    }

                });
                builder.setNegativeButton(RKActivity.this.getString(R.string.cancel), null);
                builder.setOnDismissListener(dialog -> v.setEnabled(true));
                builder.create().show();
                v.setEnabled(false);

            }
        }
    };
    private int mModel_flag=0;
    /**
     * True from a backlight pick until its write is sent. While it is true, status replies leave
     * the setpoint digits alone.
     */
    private boolean mselectFlag=false;
    private boolean mselectArrrayFlag=false;

    /**
     * False while any of the four group write fields has focus, so an incoming group read does not
     * overwrite text being typed. The read-only fields are still updated.
     */
    private boolean arrayWriteStatus=true;
    // 与串口连接状态
    private boolean action_connect=false;
    /**
     * Becomes true when the first status reply is parsed. The runnable records samples only while
     * it is set, and the watchdog clears it.
     */
    private boolean action_runnableStart=false;
    private DeviceDatabaseHelper deviceHelper=new DeviceDatabaseHelper(this);

    MenuItem menuItem=null;
    Menu menu=null;


    // 需要申请的权限
    /**
     * Holds exactly one permission, WRITE_EXTERNAL_STORAGE.
     *
     * 申请权限手机存储空间权限
     */
    private String[] permissions=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    //电压长短值拼装的记录
    private StringBuilder shortVoltageBuilder = new StringBuilder(4), longVoltageBuilder = new StringBuilder(5), usetlimitBuilder = new StringBuilder(5), shortCurrentBuilder = new StringBuilder(4), longCurrentBuilder = new StringBuilder(5), isetlimitBuilder = new StringBuilder(5);
    /**
     * Receives link state and raw reply frames from BluetoothChatHelper. Model detection, status
     * parsing and group parsing all happen in readData, and they update the same fields that the
     * runnable and the edit handlers use.
     */
    private IChatCallback<byte[]> chatCallback = new IChatCallback<byte[]>() {
        @Override
        public void connectStateChange(State state) {
            // Polling starts 500 ms after the link connects. Any other state cancels pending
            // ticks.
            if (state == State.STATE_CONNECTED) {
                mhandler.postDelayed(runnable, 500);
                if (mProgressDialog != null) {
                    mProgressDialog.hide();
                }
                if (mFriendInfo != null) {
                    mTitleTv.setText(mFriendInfo.getFriendNickName() + "(" + getString(R.string.device_online) + ")");
                    timeCount = count;
                }
                timeCount = count;
            } else {
                mhandler.removeCallbacks(runnable);
            }
        }

        @Override
        public void writeData(byte[] data, int writeCount) {
        }

        @Override
        public void readData(byte[] data, int readCount) {


            // Frames shorter than 5 bytes cannot hold a header and one register, so they are
            // dropped before they count as progress.
            if (data == null || data.length < 5) {
                return;
            }
            // Every frame of at least 5 bytes counts as progress for the watchdog, whatever it
            // contains.
            timeCount++;


            // Until a known model code has been read, every frame is treated as the reply to a
            // detection read.
            if (!action_connect) {


                // Bytes 3 and 4 hold register 0, the model code. 60066 arrives as 0xEA 0xA2, which
                // gives 234 × 256 + 162.
                DataTemp1 = data[3];
                DataTemp1 = DataTemp1 & 0xFF;
                DataTemp2 = data[4];
                DataTemp2 = DataTemp2 & 0xFF;
                model_number = DataTemp1 * 256 + DataTemp2;//设备型号
                System.out.println("设备型号：" + model_number);
                // Each known code fixes the current layout and the limits. Three-decimal models
                // put "." in mCurrentPoint and use Current_bite_flag 0; RK6012 and RK6018 put "."
                // in mCurrentView_2 and use flag 1. The limits use the same units as the joined
                // setpoint digits.
                if (model_number == 60066) {
                    PrductMode = 6006;
                    ProductModelDis.setText("RK6006");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 0;
                    // 6100 is 61.00 V. Status replies later lower it while the input voltage is
                    // below 62.00 V.
                    Uset_limit = 6100;
                    Iset_limit = 6100;
                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60122) {
                    PrductMode = 6012;
                    ProductModelDis.setText("RK6012");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 1;
                    Uset_limit = 6100;
                    // 1210 is 12.10 A in the 0.01 A units of the two-decimal layout.
                    Iset_limit = 1210;
                    Max_Power = 738.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60182) {
                    PrductMode = 6018;
                    ProductModelDis.setText("RK6018");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText("0");
                    mCurrentView_2.setText(".");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 1;
                    Uset_limit = 6100;
                    Iset_limit = 1810;
                    Max_Power = 1104.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 60067) {
                    // RK6006H shares PrductMode 6006 with RK6006, so the keypads and group checks
                    // that use PrductMode treat the two alike. Branches that test submodel still
                    // tell them apart.
                    PrductMode = 6006;
                    ProductModelDis.setText("RK6006H");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 0;
                    Uset_limit = 6100;
                    Iset_limit = 6100;
                    Max_Power = 372.1;
                    Max_Input = 7200;
                    PrecisionSelectFlag = true;
                } else if (model_number == 61091) {
                    PrductMode = 8009;
                    ProductModelDis.setText("RK8009");
                    mCurrentView_1.setText("0");
                    mCurrentPoint.setText(".");
                    mCurrentView_2.setText("0");
                    mCurrentView_3.setText("0");
                    mCurrentView_4.setText("0");
                    Current_bite_flag = 0;
                    // 8100 is 81.00 V and 9100 is 9.100 A. Max_Input 9200 makes the input gauge
                    // full at 92.00 V.
                    Uset_limit = 8100;
                    Iset_limit = 9100;
                    Max_Power = 737.1;
                    Max_Input = 9200;
                    PrecisionSelectFlag = true;
                }

                // Every detection reply disarms any edit left from an earlier session and clears
                // the digit highlights.
                UsetPerssmion = false;
                IsetPerssmion = false;
                U_set.setBackgroundResource(R.drawable.set_v_off);
                I_set.setBackgroundResource(R.drawable.set_i_off);
                Set_flag = 0;
                V_I_Setlisten_OFF();
                I_Setlisten_OFF();


                System.out.println("转化好的数据" + model_number);


                // Only a recognized code connects: it shows success, sends an immediate status
                // read and sets action_connect. Any other code leaves action_connect false, so the
                // next reply is again read as a model code.
                if (model_number == 60066) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6006" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60122) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6012" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60182) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6018" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 60067) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK6006H" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                } else if (model_number == 61091) {
                    Toast.makeText(RKActivity.this, getString(R.string.connectsucceed), Toast.LENGTH_SHORT).show();
                    bttext.setText("RK8009" + "(" + RKActivity.this.getString(R.string.yi_lian) + ")");
                    connect.setColorFilter(0xff00ff00);
                    String ld = modbusWrite(Address_slave, "03", "00", "00", "00", "30");
                    sendMessage(bytes2String(CRC16.getSendBuf(ld)));
                    action_connect = true;
                }


            } else {

                System.out.println("数据组data[2]：" + data[2]);

                Log.d(TAG, "readData: " + bytes2String(data));

                // The 48-register status reply is 101 bytes (3 header bytes, 96 data bytes and 2
                // CRC bytes), so it always takes this branch. The short backlight and group
                // replies are handled by the function-code branch further down.
                if (data.length > 40) {
                    if ((data[2] & 0xFF) == 0x02) {
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        BackLightRead = DataTemp1 * 256 + DataTemp2;//背光
                        mBackLight.setText(BackLightRead + "");
                    } else if ((data[2] & 0xFF) == 0x08) {
                        if (viewcall == null)
                            viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);

                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                            arrSetVRead.setText(String.format("%.2f", (double) arryVset / 100) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.2f", (double) arryVset / 100) + "V");

                        }
                        DataTemp1 = data[5];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[6];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                arrSetIRead.setText(String.format("%.2f", (float) arryIset / 100.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.2f", (float) arryIset / 100.0) + "A");
                            }
                        }

                        DataTemp1 = data[7];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[8];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                            arrOvpRead.setText(String.format("%.2f", (double) ovpSet / 100) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.2f", (double) ovpSet / 100) + "V");
                        }

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {

                            arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");

                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {

                                arrOcpRead.setText(String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.2f", (float) ocpSet / 100.0) + "A");

                            }

                        }

                        Log.e("RKSeries", "arrayWriteStatus" + arrayWriteStatus);
                        if (arrayWriteStatus) {
                            if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                                arrSetVWrite.setText(String.format("%.2f", (double) arryVset / 100));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.2f", (double) arryVset / 100));
                            }

                            if (Current_bite_flag == 0) {
                                arrSetIWrite.setText(String.format("%.3f", (float) arryIset / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                    arrSetIWrite.setText(String.format("%.2f", (float) arryIset / 100.0));
                                } else {
                                    arrSetIWrite.setText("0" + String.format("%.2f", (float) arryIset / 100.0));
                                }
                            }
                            if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                                arrOvpWrite.setText(String.format("%.2f", (double) ovpSet / 100));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.2f", (double) ovpSet / 100));
                            }
                            if (Current_bite_flag == 0) {
                                arrOcpWrite.setText(String.format("%.3f", (float) ocpSet / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                    arrOcpWrite.setText(String.format("%.2f", (float) ocpSet / 100.0));
                                } else {
                                    arrOcpWrite.setText("0" + String.format("%.2f", (float) ocpSet / 100.0));
                                }
                            }

                        }

                    } else if ((data[2] & 0xFF) == 0x60) {

                        // Byte count 0x60, 96 bytes, marks the reply to command 0. Seeing one lets
                        // the runnable start recording samples.
                        action_runnableStart = true;
                        System.out.println("数据组data[1]：" + data[2]);

                        // Setpoint digits are overwritten from registers 8 and 9 only when nothing
                        // is armed, no setpoint write is pending and no backlight write is
                        // pending. A reply therefore cannot undo an edit still in progress.
                        if (!UsetPerssmion && !IsetPerssmion && UV_Set != 1 && !mselectFlag) {
                            DataTemp1 = data[19];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[20];
                            DataTemp2 = DataTemp2 & 0xFF;
                            Udata_Set = DataTemp1 * 256 + DataTemp2;
                            Udata_temp_Set = Udata_Set;
                            knob_flag_V = Udata_temp_Set;
                            // Splits the setpoint into the four views, e.g. 1234 gives 1, 2, 3 and
                            // 4, shown as 12.34.
                            mVoltageView_1.setText(String.valueOf(Udata_temp_Set / 1000));
                            mVoltageView_2.setText(String.valueOf((Udata_temp_Set % 1000) / 100));
                            mVoltageView_3.setText(String.valueOf((Udata_temp_Set % 100) / 10));
                            mVoltageView_4.setText(String.valueOf(Udata_temp_Set % 10));


                            DataTemp1 = data[21];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[22];
                            DataTemp2 = DataTemp2 & 0xFF;
                            Idata_Set = DataTemp1 * 256 + DataTemp2;
                            Idata_temp_Set = Idata_Set;
                            Knob_flag_I = Idata_temp_Set;
                            // The first view always gets the thousands of the joined value. Where
                            // the point goes depends on Current_bite_flag: 1234 shows as 1.234
                            // with flag 0 and as 12.34 with flag 1.
                            mCurrentView_1.setText(String.valueOf(Idata_temp_Set / 1000));

                            if (Current_bite_flag == 0) {
                                mCurrentPoint.setText(".");
                                mCurrentView_2.setText(String.valueOf((Idata_temp_Set % 1000) / 100));
                            } else if (Current_bite_flag == 1) {
                                mCurrentPoint.setText(String.valueOf((Idata_temp_Set % 1000) / 100));
                                mCurrentView_2.setText(".");
                            }

                            mCurrentView_3.setText(String.valueOf((Idata_temp_Set % 100) / 10));
                            mCurrentView_4.setText(String.valueOf(Idata_temp_Set % 10));
                        }
                        //Voltage
                        DataTemp1 = data[23];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[24];
                        DataTemp2 = DataTemp2 & 0xFF;
                        Udata = DataTemp1 * 256 + DataTemp2;

                        // Register 10, output voltage in 0.01 V. Udata_temp keeps the last value
                        // that passes this bound.
                        if (Udata < 70000) {
                            Udata_temp = Udata;
                        }
                        // Text shorter than five characters, i.e. under 10.00, gets a leading
                        // zero, e.g. 5.00 shows as 05.00V.
                        if (String.format("%.2f", (double) Udata_temp / 100).length() > 4) {
                            mVoltageView.setText(String.format("%.2f", (double) Udata_temp / 100) + "V");
                        } else {
                            mVoltageView.setText("0" + String.format("%.2f", (double) Udata_temp / 100) + "V");
                        }
                        // Integer percent of the voltage limit, e.g. 1200 × 100 / 6100 = 19.
                        U_crp.setValue((Udata_temp * 100) / Uset_limit);
                        U_crp.invalidate();

                        // Current
                        DataTemp1 = data[25];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[26];
                        DataTemp2 = DataTemp2 & 0xFF;
                        // Register 11, output current. A reading at or above Iset_limit is not
                        // taken, and Idata_temp keeps its previous value.
                        Idata = DataTemp1 * 256 + DataTemp2;
                        if (Idata < Iset_limit) {
                            Idata_temp = Idata;
                        }

                        if (Current_bite_flag == 0) {
                            // Three decimals in amps for the milliamp models, e.g. 1500 shows as
                            // 1.500A.
                            mCurrentView.setText(String.format("%.3f", (float) Idata_temp / 1000.0) + "A");
                            I_crp.setValue((Idata_temp * 100) / Iset_limit);
                            I_crp.invalidate();
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) Idata_temp / 100.0).length() > 4) {
                                mCurrentView.setText(String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                            } else {
                                mCurrentView.setText("0" + String.format("%.2f", (float) Idata_temp / 100.0) + "A");
                            }

                            I_crp.setValue((Idata_temp * 100) / Iset_limit);
                            I_crp.invalidate();
                        }

                        // Power
                        PowerTemp = Udata_temp * Idata_temp;

                        if (PrecisionSelectFlag) {
                            if (Current_bite_flag == 0) {
                                if (String.format("%.2f", (double) PowerTemp / 100000).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 100000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 100000) + "W");
                                }
                                // PowerTemp / 1000 is watts times 100, so dividing by Max_Power in
                                // watts gives a percent, e.g. 600 / 372.1 ≈ 1.6.
                                P_crp.setValue((float) (((PowerTemp / 1000.0) / Max_Power)));
                                P_crp.invalidate();
                            }


                            if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (double) PowerTemp / 10000).length() > 4) {
                                    mPowerView.setText(String.format("%.2f", (double) PowerTemp / 10000) + "W");
                                } else {
                                    mPowerView.setText("0" + String.format("%.2f", (double) PowerTemp / 10000) + "W");
                                }
                                // With the two-decimal scale, PowerTemp / 100 is watts times 100.
                                // For example 1200 × 50 = 60000 gives 600, and 600 / 738.1 ≈ 0.8
                                // percent on RK6012.
                                P_crp.setValue((float) (((PowerTemp / 100.0) / Max_Power)));
                                P_crp.invalidate();
                            }

                        }


                        DataTemp1 = data[31];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[32];
                        DataTemp2 = DataTemp2 & 0xFF;
                        // Register 14, input voltage in 0.01 V.
                        Input = DataTemp1 * 256 + DataTemp2;
                        Input_Temp = Input;

                        // On these models the voltage limit stays 1.00 V below the input, e.g. an
                        // input of 2400 (24.00 V) gives Uset_limit 2300. It is capped at 6100 from
                        // 6200 up, or 8100 from 8200 on RK8009; RK6006H always keeps 6100. The
                        // knob, keypad and group voltage checks all read this limit, so it can
                        // change with every reply.
                        if (submodel.equals("RK6006") || submodel.equals("RK6012") || submodel.equals("RK6018")) {
                            if (Input_Temp >= 6200) {
                                Uset_limit = 6100;
                            } else {
                                Uset_limit = Input_Temp - 100;
                            }
                        } else if (submodel.equals("RK6006H")) {
                            Uset_limit = 6100;
                        } else if (submodel.equals("RK8009")) {
                            if (Input_Temp >= 8200) {
                                Uset_limit = 8100;
                            } else {
                                Uset_limit = Input_Temp - 100;
                            }
                        }
                        if (String.format("%.2f", (double) Input_Temp / 100).length() > 4) {
                            mInVotView.setText(String.format("%.2f", (double) Input_Temp / 100) + "V");
                        } else {
                            mInVotView.setText("0" + String.format("%.2f", (double) Input_Temp / 100) + "V");

                        }

                        // Percent of Max_Input, e.g. 2400 × 100 / 7200 ≈ 33.3.
                        IU_crp.setValue((float) ((Input_Temp * 100) / Max_Input));
                        IU_crp.invalidate();

                        DataTemp1 = data[33];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[34];
                        DataTemp2 = DataTemp2 & 0xFF;//Lock/KEY
                        date_lock = DataTemp1 * 256 + DataTemp2;
                        if (date_lock == 0) {
                            image_Lock.setImageResource(R.drawable.lock_off);
                        } else {
                            image_Lock.setImageResource(R.drawable.lock_on);
                        }


                        DataTemp1 = data[35];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[36];
                        DataTemp2 = DataTemp2 & 0xFF;//OVP/OCP
                        date_protect = DataTemp1 * 256 + DataTemp2;
                        // Values other than 0 to 3 leave the previous protection image in place.
                        switch (date_protect) {
                            case 0:
                                image_Ovp.setImageResource(R.drawable.normal);
                                break;
                            case 1:
                                image_Ovp.setImageResource(R.drawable.ovp_on);
                                break;
                            case 2:
                                image_Ovp.setImageResource(R.drawable.ocp_on);
                                break;
                            case 3:
                                image_Ovp.setImageResource(R.drawable.otp_on);
                                break;
                        }

                        DataTemp1 = data[37];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[38];
                        DataTemp2 = DataTemp2 & 0xFF;//CC/CV
                        date_cc_cv = DataTemp1 * 256 + DataTemp2;
                        if (date_cc_cv == 0) {
                            image_Ocp.setImageResource(R.drawable.cv_on);
                        } else {
                            image_Ocp.setImageResource(R.drawable.cc_on);
                        }
                        // While a switch toggle is pending, Mode_dat is 1. In that case register
                        // 18 is skipped once and Mode_dat is cleared, so the following reply
                        // repaints the switch again.
                        if (Mode_dat == 0) {
                            DataTemp1 = data[39];
                            DataTemp1 = DataTemp1 & 0xFF;
                            DataTemp2 = data[40];
                            DataTemp2 = DataTemp2 & 0xFF;//key
                            value_key = DataTemp1 * 256 + DataTemp2;
                            if (value_key == 0) {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                                mKeyButton_flag = false;
                            } else {
                                mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                                mKeyButton_flag = true;
                            }
                        } else {
                            Mode_dat = 0;
                        }

                        // Registers 1 and 2 form the serial number, high word first. %08d shows it
                        // in decimal, padded with zeros to eight digits.
                        ProductSNData1 = data[5];
                        ProductSNData1 = ProductSNData1 & 0xFF;
                        ProductSNData2 = data[6];
                        ProductSNData2 = ProductSNData2 & 0xFF;
                        ProductSNData3 = data[7];
                        ProductSNData3 = ProductSNData3 & 0xFF;
                        ProductSNData4 = data[8];
                        ProductSNData4 = ProductSNData4 & 0xFF;

                        ProductSNData = ProductSNData1 << 24 |
                                ProductSNData2 << 16 |
                                ProductSNData3 << 8 |
                                ProductSNData4;

                        ProductSNDis.setText(String.format("%08d", ProductSNData));

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;//ProductFirmwareData
                        ProductFirmwareData = DataTemp1 * 256 + DataTemp2;
                        // Firmware is in hundredths, e.g. 105 shows as V1.05.
                        ProductFirmwareDis.setText(String.format("V%.2f", (double) ProductFirmwareData / 100));
                        // The online version check runs on the first status reply only, and only
                        // if the stored preference allows it.
                        if (checkUpdate) {
                            requestGet();
                            checkUpdate = false;
                        }


                        DataTemp1 = data[11];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[12];
                        DataTemp2 = DataTemp2 & 0xFF;
                        CtemperPNSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[13];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[14];
                        DataTemp2 = DataTemp2 & 0xFF;
                        CtemperDisSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[15];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[16];
                        DataTemp2 = DataTemp2 & 0xFF;
                        FtemperPNSystem = DataTemp1 * 256 + DataTemp2;
                        DataTemp1 = data[17];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[18];
                        DataTemp2 = DataTemp2 & 0xFF;
                        FtemperDisSystem = DataTemp1 * 256 + DataTemp2;

                        // Temperature text is refreshed only while the Celsius magnitude is below
                        // 80, whichever unit is shown. %2d pads single digits with a space, and a
                        // non-zero sign register adds a minus.
                        if (CtemperDisSystem < 80) {
                            if (!temperatureFlag) {
                                if (CtemperPNSystem == 0) {
                                    mSystemTemper.setText(String.format("%2d", CtemperDisSystem) + "℃");
                                } else {
                                    mSystemTemper.setText(String.format("-%2d", CtemperDisSystem) + "℃");
                                }
                            } else {
                                if (FtemperPNSystem == 0) {
                                    mSystemTemper.setText(String.format("%2d", FtemperDisSystem) + "℉");
                                } else {
                                    mSystemTemper.setText(String.format("-%2d", FtemperDisSystem) + "℉");
                                }
                            }
                        }


                    }

                } else if (((data[1]) & 0xFF) == 0x03) {
                    // Short replies to function 03: byte count 0x02 answers the backlight read of
                    // command 9, and 0x08 answers the four-register group read of command 7.
                    if ((data[2] & 0xFF) == 0x02) {
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        BackLightRead = DataTemp1 * 256 + DataTemp2;//背光
                        mBackLight.setText(BackLightRead + "");
                    } else if ((data[2] & 0xFF) == 0x08 && arrSetVRead != null) {
                        // A group read answered before the group panel was ever opened (from the
                        // call-out table) has no panel to fill and is ignored.
                        if (viewcall == null)
                            viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);

                        // Group registers in order: voltage setpoint, current setpoint, OVP and
                        // OCP, each 16-bit big-endian. The currents follow Current_bite_flag in
                        // the same way as the live readout.
                        DataTemp1 = data[3];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[4];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryVset = DataTemp1 * 256 + DataTemp2;

                        // Same two-digit padding as the live voltage readout, e.g. 550 shows as
                        // 05.50V.
                        if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                            arrSetVRead.setText(String.format("%.2f", (double) arryVset / 100) + "V");
                        } else {
                            arrSetVRead.setText("0" + String.format("%.2f", (double) arryVset / 100) + "V");

                        }
                        DataTemp1 = data[5];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[6];
                        DataTemp2 = DataTemp2 & 0xFF;
                        arryIset = DataTemp1 * 256 + DataTemp2;

                        // With flag 0 the current gets three decimals and no padding, e.g. 1250 is
                        // 1.250A. With flag 1 it gets two decimals padded to two integer digits,
                        // e.g. 125 is 01.25A.
                        if (Current_bite_flag == 0) {
                            arrSetIRead.setText(String.format("%.3f", (float) arryIset / 1000.0) + "A");
                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                arrSetIRead.setText(String.format("%.2f", (float) arryIset / 100.0) + "A");
                            } else {
                                arrSetIRead.setText("0" + String.format("%.2f", (float) arryIset / 100.0) + "A");
                            }
                        }

                        DataTemp1 = data[7];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[8];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ovpSet = DataTemp1 * 256 + DataTemp2;

                        // OVP is always in 0.01 V, e.g. 6200 shows 62.00V.
                        if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                            arrOvpRead.setText(String.format("%.2f", (double) ovpSet / 100) + "V");
                        } else {
                            arrOvpRead.setText("0" + String.format("%.2f", (double) ovpSet / 100) + "V");
                        }

                        DataTemp1 = data[9];
                        DataTemp1 = DataTemp1 & 0xFF;
                        DataTemp2 = data[10];
                        DataTemp2 = DataTemp2 & 0xFF;
                        ocpSet = DataTemp1 * 256 + DataTemp2;

                        if (Current_bite_flag == 0) {

                            arrOcpRead.setText(String.format("%.3f", (float) ocpSet / 1000.0) + "A");

                        } else if (Current_bite_flag == 1) {
                            if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {

                                arrOcpRead.setText(String.format("%.2f", (float) ocpSet / 100.0) + "A");
                            } else {
                                arrOcpRead.setText("0" + String.format("%.2f", (float) ocpSet / 100.0) + "A");

                            }

                        }

                        Log.e("RKSeries", "arrayWriteStatus" + arrayWriteStatus);
                        // The write fields are refilled from the read only while none of them has
                        // focus. They get the same text as the read-only fields, without the unit
                        // letter.
                        if (arrayWriteStatus) {
                            if (String.format("%.2f", (double) arryVset / 100).length() > 4) {
                                arrSetVWrite.setText(String.format("%.2f", (double) arryVset / 100));
                            } else {
                                arrSetVWrite.setText("0" + String.format("%.2f", (double) arryVset / 100));
                            }

                            if (Current_bite_flag == 0) {
                                arrSetIWrite.setText(String.format("%.3f", (float) arryIset / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) arryIset / 100.0).length() > 4) {
                                    arrSetIWrite.setText(String.format("%.2f", (float) arryIset / 100.0));
                                } else {
                                    arrSetIWrite.setText("0" + String.format("%.2f", (float) arryIset / 100.0));
                                }
                            }
                            if (String.format("%.2f", (double) ovpSet / 100).length() > 4) {
                                arrOvpWrite.setText(String.format("%.2f", (double) ovpSet / 100));
                            } else {
                                arrOvpWrite.setText("0" + String.format("%.2f", (double) ovpSet / 100));
                            }
                            if (Current_bite_flag == 0) {
                                arrOcpWrite.setText(String.format("%.3f", (float) ocpSet / 1000.0));
                            } else if (Current_bite_flag == 1) {
                                if (String.format("%.2f", (float) ocpSet / 100.0).length() > 4) {
                                    arrOcpWrite.setText(String.format("%.2f", (float) ocpSet / 100.0));
                                } else {
                                    arrOcpWrite.setText("0" + String.format("%.2f", (float) ocpSet / 100.0));
                                }
                            }

                        }

                    }
                }

                // Every frame handled after detection is also added to the chat list. An
                // UnsupportedEncodingException only skips that entry.
                try {
                    BaseMessage message = CommandHelper.unpackData(data);
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setMessage(message);
                    chatInfo.setSend(false);
                    mChatInfoList.add(chatInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setDeviceName(String deviceName) {
        }

        @Override
        public void showMessage(String message, int code) {
            // Only hides the progress dialog. The message text and code are not shown, and nothing
            // happens once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        }
    };

    /**
     * The home button asks for confirmation only while connected, and finishes at once otherwise.
     * The superclass result is returned for every item, including home.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, handled with the same confirm-if-connected logic. The method
        // returns false for every key without calling super.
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
        // Seeds both series with six zero points at x 0 to 5, so the chart and its axes draw
        // before any sample exists. The first sampling tick replaces this data.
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
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);

    }

// 添加一个数据
    private void addItem(Message message) {
        // The adapter is told about the new last index right after the add, so the list and the
        // adapter stay in step.
        msgList.add(message);
        adapter.notifyItemInserted(msgList.size() - 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge layout. The inset listener pads the root view by the system bar sizes, so
        // content is not drawn under them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_rkactivity);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //设备子型号
        submodel = getIntent().getStringExtra("submodel");
        temperatureFlag = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("temperatureFlag", false);

        // Chart setup runs first. initWidget then builds the other views, and they call
        // submodel.equals, so the "submodel" extra must be present and already read above.
        linechartInt();

        initWidget();
        backquyu = findViewById(R.id.backquyu);

        // bttext shows the submodel with a disconnected marker until detection succeeds.
        bttext = (TextView) findViewById(R.id.bttext);
        bttext.setText(submodel+"("+getString(R.string.wei_lian)+")");

        connect = (ImageView) findViewById(R.id.btn_reconnect);
        sbdizhi = (EditText) findViewById(R.id.sbdizhi);
        excelBtn = (ImageView) findViewById(R.id.btn_excel);

        // A white tint marks disconnected; readData turns it green when a model is detected.
        connect.setColorFilter(Color.WHITE);
        connect.setOnClickListener(connectListener);


        //返回按钮
        backquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(RKActivity.this);
                // Like the back key and the home button, leaving while connected needs a
                // confirmation.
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
        sbdizhi.setText(getSharedPreferences("setting", MODE_PRIVATE).getString("RKslaveAddress", "001"));
        // The field takes no keyboard input and no focus; a tap opens DeviceAddressBoard instead.
        // The length filter also applies to text set from code, so it never shows more than three
        // characters.
        sbdizhi.setInputType(InputType.TYPE_NULL);  //只读
        sbdizhi.setFocusable(false); // 禁止编辑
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
                        // Pads the entered value to three digits the same way the connect button
                        // does, and keeps the result in astr for the range check.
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

                        // Values above 255 are refused. Address_slave and the saved preference
                        // keep their old values, although the field may already show the padded
                        // text.
                        if (Integer.parseInt(astr) > 255) {
                            ToastUtils.showCustomToast(RKActivity.this,getString(R.string.device_address_error));
                            return;
                        }
                        // Decimal text becomes lowercase hex for the frames, e.g. "200" gives "c8"
                        // and "010" gives "a", which the check below pads to "0a".
                        Address_slave = Integer.toHexString(Integer.parseInt(astr));
                        // Saved as three-digit decimal text, which initWidget and onCreate read
                        // back on the next start.
                        getSharedPreferences("setting", MODE_PRIVATE).edit().putString("RKslaveAddress", astr).apply();

                        sbdizhi.setText(astr);
                        Log.d("RKSeries", "onConfirmClick: " + Address_slave);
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

        // Asks once, at start, for storage permission if it has not been granted. Chart images go
        // to the public Pictures folder.
        if (ContextCompat.checkSelfPermission(RKActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            startRequestPermission();
        }


    }



    /**
     * Wires a numeric popup that edits sbdizhi directly. Digit keys append, delete removes the
     * last character, and confirm pads to three digits, checks the 0 to 255 range, sets
     * Address_slave and closes the popup. Unlike the DeviceAddressBoard path, this path does not
     * save the preference.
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
            // Deleting from an empty field does nothing.
            if (sbdizhi.getText().length() > 0) {
                sbdizhi.setText(sbdizhi.getText().subSequence(0, sbdizhi.getText().length() - 1));
            }
        });
        TextView confirmBtn = keyboardView.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(v -> {
            if (sbdizhi.getText().length() == 0) {
                sbdizhi.setText("001");
            } else if (sbdizhi.getText().length() == 1) {
                String str = "00" + sbdizhi.getText().toString();
                sbdizhi.setText(str);
            } else if (sbdizhi.getText().length() == 2) {
                String str = "0" + sbdizhi.getText().toString();
                sbdizhi.setText(str);
            }

            // An out-of-range value leaves the popup open, so the user can correct it.
            if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                ToastUtils.showCustomToast(this,getString(R.string.device_address_error) );
                return;
            }
            // Same decimal-to-hex conversion as the DeviceAddressBoard confirm, e.g. "015" gives
            // "f", padded to "0f".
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

    /**
     * Builds the views, loads the update preference and the saved address, and configures the
     * knob. The knob listener turns rotation into setpoint digit steps.
     */
    @Override
    protected void initWidget() {

        initView();
        drawerLayout = findViewById(R.id.drawer_layout);

        SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
        // A stored false, left by choosing not to be reminded, skips the firmware check.
        checkUpdate = preferences.getBoolean("rkCheckUpdate", true);

        slaveAddresstemp = getSharedPreferences("setting", MODE_PRIVATE).getString("RKslaveAddress", null);

        if (slaveAddresstemp == null) {
            slaveAddresstemp = "01";
        }
        // Stored address text is decimal. It becomes lowercase hex with at least two characters,
        // e.g. "001" gives "1", then "01". Non-numeric text would throw here.
        Address_slave = Integer.toHexString(Integer.parseInt(slaveAddresstemp));

        if (Address_slave.length() < 2) {
            Address_slave = new StringBuffer("0").append(Address_slave).toString();
        }

        adapter = new MessageAdapter(msgList);

        mKnob1 = (Knob) findViewById(R.id.knob1);
        mKnob1.setEnabled(false);
        mKnob1.setBorderColor(Color.parseColor("#282b33"));
        mKnob1.setStateMarkersColor(Color.parseColor("#404040"));
        mKnob1.setCircularIndicatorColor(Color.parseColor("#FFFFFF"));
        // Ten detent states. The direction comes from comparing consecutive states, and
        // CircleKnobUtils handles the wrap between 9 and 0.
        mKnob1.setNumberOfStates(10);
        mKnob1.setKnobDrawableRotates(false);
        mKnob1.setCircularIndicatorRelativePosition(0.58f);
        // Each knob step moves the selected digit of the voltage/current setting up or down
        mKnob1.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                    // A repeated callback with the same state is ignored.
                    if (state_temp != state) {
                        Log.d("RKSeries", "State = " + state);
                        Log.d("RKSeries", "state_temp = " + state_temp);
                        // Signed distance from the previous state. Positive means clockwise
                        // (isShunShi true), negative means counter-clockwise, and zero keeps the
                        // previous direction.
                        int dir = CircleKnobUtils.calculateDirectionalDistance(state_temp, state);
                        if (dir > 0) {
                            isShunShi = true;
                        } else if (dir < 0) {
                            isShunShi = false;
                        }
                        state_temp = state;
                        if (isShunShi) {
                            // Voltage increase. Each branch joins the four digits, adds the step
                            // for the selected digit, and shows either the padded result or, when
                            // the result passes Uset_limit, the limit itself. For example 6095
                            // with U_KnobFlag 3 gives 6105, which is over 6100, so the digits
                            // become 6, 1, 0, 0.
                            if (UsetPerssmion) {
                                if (U_KnobFlag == 2) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100 <= Uset_limit) {
                                        // Pads the new value to four characters so charAt(0) to
                                        // charAt(3) fill all four views, e.g. 56 + 100 = 156
                                        // becomes "0156".
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Past the limit, the digits show the limit itself, padded
                                        // to four characters in the same way.
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                } else if (U_KnobFlag == 3) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10 <= Uset_limit) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                } else if (U_KnobFlag == 4) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1 <= Uset_limit) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                }
                                // Both builders are emptied after every step, whichever branch
                                // ran, because each step only appends.
                                shortVoltageBuilder.delete(0, shortVoltageBuilder.length());
                                usetlimitBuilder.delete(0, usetlimitBuilder.length());

                                // Read back from the views, so knob_flag_V always equals what the
                                // digits show, including after a clamp.
                                knob_flag_V = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                        + mVoltageView_3.getText().toString() + mVoltageView_4.getText().toString());
                            }
                            if (IsetPerssmion) {
                                // Milliamp models join mCurrentView_1, _2, _3 and _4; on them
                                // mCurrentPoint only holds the ".". For example 1.234 A joins as
                                // 1234, and I_KnobFlag 2 adds 100, which is 0.1 A, giving 1.334 A.
                                if (submodel.equals("RK6006") || submodel.equals("RK6006H") || submodel.equals("RK8009")) {
                                    if (I_KnobFlag == 2) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            // Past Iset_limit, the current digits show the limit,
                                            // e.g. 6100 shows as 6.100.
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    }
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    isetlimitBuilder.delete(0, isetlimitBuilder.length());
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                } else if (submodel.equals("RK6012") || submodel.equals("RK6018")) {
                                    if (I_KnobFlag == 2) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    }
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    isetlimitBuilder.delete(0, isetlimitBuilder.length());
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                }
                            }
                        } else {
                            // Counter-clockwise mirrors the increase branches, but the floor is 0
                            // instead of a limit. A step that would go below zero sets all four
                            // digits to 0, e.g. 0005 minus 10 becomes 0000.
                            if (UsetPerssmion) {
                                if (U_KnobFlag == 2) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100 >= 0) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Floor case: all four voltage digits are set to zero
                                        // instead of going negative.
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                } else if (U_KnobFlag == 3) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10 >= 0) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                } else if (U_KnobFlag == 4) {
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1 >= 0) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                }
                                // Only the short builder is used when decreasing, so only it needs
                                // clearing here.
                                shortVoltageBuilder.delete(0, shortVoltageBuilder.length());

                                // As on the increase side, the setpoint is read back from the
                                // digits after the step.
                                knob_flag_V = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                        + mVoltageView_3.getText() + mVoltageView_4.getText());
                            }
                            if (IsetPerssmion) {
                                // Same current layouts as the increase side. The floor zeroes
                                // mCurrentView_2 on the milliamp models and mCurrentPoint on the
                                // two-decimal models.
                                if (submodel.equals("RK6006") || submodel.equals("RK6006H") || submodel.equals("RK8009")) {
                                    if (I_KnobFlag == 2) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    }
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                } else if (submodel.equals("RK6012") || submodel.equals("RK6018")) {
                                    // The decrease uses the digit views chosen by submodel, not by
                                    // Current_bite_flag.
                                    if (I_KnobFlag == 2) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    }
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                }
                            }
                        }
                        // Runs after every state change, even when nothing is armed or no digit
                        // moved. Each knob step therefore queues command 4 and holds back setpoint
                        // refresh until that write is sent.
                        setVIRealTime();
                    }
            }
        });

    }

    /**
     * Starts or restarts the link. It stops any previous helper, creates a new one bound to
     * chatCallback, shows the progress dialog, and connects 3 s later on the main looper. Polling
     * begins only when chatCallback reports STATE_CONNECTED.
     */
    protected void initData() {

        mdevice = getIntent().getParcelableExtra("Device");//获取设备
        mChatAdapter = new ChatAdapter(this);
        if (mBluetoothChatHelper != null) {
            mBluetoothChatHelper.stop();
        }
        mBluetoothChatHelper = new BluetoothChatHelper(chatCallback);

        mProgressDialog.setMessage(getString(R.string.connect_friend_loading));

        // Skipped while the activity is finishing or the dialog is already showing, so repeated
        // connect taps do not stack dialogs.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls the helper, so it may be gone by the time this delayed step
                // runs.
                if (mBluetoothChatHelper != null) {
                    mBluetoothChatHelper.connect(mdevice, false);
                }
                commitQuit_Flag = true;
            }
        }, 3000);
    }

    /**
     * Saves the current chart drawing as a PNG and shows the path. It reports failure if the chart
     * gives no bitmap or the write throws.
     */
    public void exportJieTu() {
        // 获取图表截图
        Bitmap chartBitmap = mLineChart.getChartBitmap();

        if(chartBitmap == null) {
            Toast.makeText(this, getString(R.string.jietu_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // 保存图片到相册
            File imageFile = saveChartBitmap(chartBitmap);
            Toast.makeText(this, getString(R.string.img_saveto) + imageFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();

        } catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.save_failed) + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap into a MyCharts folder under the public Pictures directory, named from the
     * current time in milliseconds, then asks the media scanner to index it. If the folder cannot
     * be created, opening the stream throws an IOException back to the caller.
     */
    private File saveChartBitmap(Bitmap bitmap) throws IOException {
        // 创建保存目录（相册的公共目录）
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCharts");
        if(!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // 创建唯一文件名
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fileName = "rkchart_" + timeStamp + ".png";
        File imageFile = new File(storageDir, fileName);

        // 将Bitmap写入文件
        try(FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 通知系统扫描新图片，使其出现在相册中
        MediaScannerConnection.scanFile(this,
                new String[]{imageFile.getAbsolutePath()},
                new String[]{"image/png"},
                null);

        return imageFile;
    }

    /**
     * Clears the history only after confirmation, by allocating fresh arrays of the same size and
     * restarting at index 0. count and the chart zoom are not reset, and the next sample redraws
     * the chart from the empty arrays.
     */
    public void clearChart() {
        ClearChartDialog dialog = new ClearChartDialog(this);
        dialog.setConfirmListener(new ClearChartDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                // 用户确认后执行清空
                Uarr = new int[86400];
                Iarr = new int[86400];
                Parr = new int[86400];
                Input_U = new int[86400];
                Timearr = new String[86400];
                Datearr = new String[86400];
                countDataRecord = 0;
            }
        });
        dialog.show();
    }

    // 将收到的数据转发给mhandler
    private void receivedHandler(String msg) {
        // Posts the text to mhandler as message what 1 under key "msg". A null text also cancels
        // pending polling ticks.
        android.os.Message message = new android.os.Message();
        message.what = 1;
        Bundle b = new Bundle();
        b.putString("msg", msg);
        message.setData(b);
        mhandler.sendMessage(message);

        if (msg == null){
            mhandler.removeCallbacks(runnable);
        }
    }

    /**
     * Configures the chart once: x scaling only, dashed grids, legend above left, integer x
     * labels, left axis in volts with two decimals and right axis in amps with three. The readout
     * panel taps later swap the axis formatters.
     */
    private void linechartInt() {

        mLineChart = (LineChart) findViewById(R.id.lineChart);

        mLineChart.animateX(1000);
        mLineChart.setScaleYEnabled(false);//false disable scaling in Y dimension dont need
        mLineChart.setScaleXEnabled(true);
        mLineChart.setPinchZoom(true);
        mLineChart.setMaxVisibleValueCount(60);
        mLineChart.setDrawBorders(true);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.invalidate();
        mLineChart.setDescription(null);

        //设置Chart背景色
        mLineChart.setBackgroundColor(Color.argb(20, 28, 34, 40));
        // Tapping the chart disarms editing.
        mLineChart.setOnClickListener(new View.OnClickListener() {//click the graph will excute setOff funtion
            @Override
            public void onClick(View v) {
                V_I_SetOff();
            }
        });

        //边界偏移量，确保标题不被截断隐藏
        mLineChart.setExtraOffsets(0, 18, 0, 0);

        //图例配置
        Legend legend = mLineChart.getLegend();//将图例显示在左上角下移
        legend.setTextColor(Color.parseColor("#91A1BD"));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);//图例的位置
        legend.setYOffset(0);//图例在y轴方向的偏离量，用于调整图例位置
        legend.setXOffset(-20);//图例在x轴方向的偏离量 值为正，向右移动，为负向左移动
        legend.setTextSize(13f);
        legend.setXEntrySpace(33f);
        legend.setFormToTextSpace(4f);

        //x轴
        XAxis xAxis = mLineChart.getXAxis();//set position of x-axis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.enableGridDashedLine(5f, 5f, 0f);//painting dashed line
        // x labels are sample indexes, not times.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat df = new DecimalFormat("0"); // 格式化为整数
                return df.format(value) + " ";
            }
        });


        //设置左Y轴
        YAxis axisLeft = mLineChart.getAxisLeft();
        axisLeft.setLabelCount(6);
        axisLeft.setAxisMinValue(0f);
        axisLeft.setGranularity(0.1F);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setTextColor(Color.parseColor("#A6A6A6"));
        axisLeft.setLabelCount(6, true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGranularityEnabled(true);
        axisLeft.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat df = new DecimalFormat("0.00"); // 格式化数据
                return df.format(value) + "V";
            }
        });


        //设置右Y轴
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setTextColor(Color.parseColor("#A6A6A6"));
        axisRight.enableGridDashedLine(10f, 10f, 0f);
        axisRight.setLabelCount(6, true);
        // setAxisMinValue below sets the same minimum, so the right axis starts at 0.
        axisRight.setAxisMinimum(1f);
        axisRight.setAxisMinValue(0f);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setGranularityEnabled(true);

        axisRight.setGranularity(0.1f);
        axisRight.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat df = new DecimalFormat("0.000"); // 格式化数据
                return df.format(value) + "A";
            }
        });
        // Seeds the chart with placeholder data.
        initchart();
    }

    /**
     * Finds all views, applies the digit font and wires every tap handler: the readout panels that
     * choose chart series, the arming buttons and digit taps, the keypads, the output switch, the
     * temperature unit, and the cursor and commit buttons. It calls submodel.equals, so onCreate
     * must set submodel first.
     */
    private void initView() {
        //进度条
        mProgressDialog = new ProgressDialog(this);
        Typeface.createFromAsset(getAssets(),"DIGITAL-7MONO.TTF");
        Typeface mt=Typeface.createFromAsset(getAssets(),"UNIVERSANS570_PP-NORMAL.TTF");

        mVoltageView_1 = (TextView) findViewById(R.id.textViewUdata_1);//电压切换十位
        mVoltageView_1.setTypeface(mt);
        mVoltageView_2 = (TextView) findViewById(R.id.textViewUdata_2);//电压切换个位
        mVoltageView_2.setTypeface(mt);
        mpoint=(TextView) findViewById(R.id.point);//电压切换小数点
        mpoint.setTypeface(mt);
        mVoltageView_3 = (TextView) findViewById(R.id.textViewUdata_3);//电压切换一位
        mVoltageView_3.setTypeface(mt);
        mVoltageView_4 = (TextView) findViewById(R.id.textViewUdata_4);//电压切换两位
        mVoltageView_4.setTypeface(mt);
        mVoltageView_5 = (TextView) findViewById(R.id.textViewUdata_5);//电压单位
        mVoltageView_5.setTypeface(mt);
        voltage= (TextView) findViewById(R.id.voltage);
        voltage.setTypeface(mt);
        mCurrentView_1 = (TextView) findViewById(R.id.textViewIdata_1);//电流切换十位
        mCurrentView_1.setTypeface(mt);
        mCurrentPoint=(TextView) findViewById(R.id.point2);//电流小数点，是点可以编辑，否背景色高亮
        mCurrentPoint.setTypeface(mt);
        mCurrentView_2 = (TextView) findViewById(R.id.textViewIdata_2);//电流切换个位
        mCurrentView_2.setTypeface(mt);
        mCurrentView_3 = (TextView) findViewById(R.id.textViewIdata_3);//电流切换一位
        mCurrentView_3.setTypeface(mt);
        mCurrentView_4 = (TextView) findViewById(R.id.textViewIdata_4);//电流切换两位
        mCurrentView_4.setTypeface(mt);
        mCurrentView_5= (TextView) findViewById(R.id.textViewIdata_5);//电流单位
        mCurrentView_5.setTypeface(mt);
        current= (TextView) findViewById(R.id.current);
        current.setTypeface(mt);

        vSetKeyboard= (LinearLayout) findViewById(R.id.v_set_jianpan);//电压赋值键盘
        iSetKeyboard= (LinearLayout) findViewById(R.id.i_set_jianpan);//电流赋值键盘

        mInterStatus= (TextView) findViewById(R.id.interStatus);
        mInterStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(RKActivity.this, InterAlertActivity.class);
                startActivity(intent);
            }
        });

        U_set= (ImageButton) findViewById(R.id.U_set);
        final LinearLayout voltageView=(LinearLayout)findViewById(R.id.voltageView);
        voltageView.setBackgroundResource(R.drawable.view_knob_shap);
        final LinearLayout currentView=(LinearLayout)findViewById(R.id.currentView);
        currentView.setBackgroundResource(R.drawable.view_knob_shap);
        final LinearLayout powerView=(LinearLayout)findViewById(R.id.powerView);
        final LinearLayout inputView=(LinearLayout)findViewById(R.id.inputView);

        // The voltage and power panels share the left chart axis. Choosing one highlights it, dims
        // the other and swaps the axis unit; every panel tap also disarms editing.
        voltageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击前电压处于非选中状态，图形处于功率电流状态
                voltageViewflag = true;
                if (voltageViewflag) {//标志位为真想要实现：电压背景变高亮，功率电流背景变黑
                    //region
                    voltageView.setBackgroundResource(R.drawable.view_knob_shap);
                    powerView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return new DecimalFormat("0.00").format(value) + "V";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });
        // The current and input panels share the right axis in the same way.
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//电流变量相反
                currentViewflag = true;
                if (currentViewflag) {
                    //region
                    currentView.setBackgroundResource(R.drawable.view_knob_shap);
                    inputView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return new DecimalFormat("0.000").format(value) + "A";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });

        powerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //功率点击后功率处于选中状态，电压处于非选中状态
                voltageViewflag = false;
                if (!voltageViewflag) {
                    //region
                    powerView.setBackgroundResource(R.drawable.view_knob_shap);
                    voltageView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisLeft().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return new DecimalFormat("0.00").format(value) + "W";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentViewflag = false;
                if (!currentViewflag) {
                    //region
                    inputView.setBackgroundResource(R.drawable.view_knob_shap);
                    currentView.setBackgroundResource(R.drawable.view_chart_shape);
                    mLineChart.getAxisRight().setValueFormatter(new IndexAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return new DecimalFormat("00.00").format(value) + "V";
                        }
                    });
                    //endregion
                }
                V_I_SetOff();
            }
        });
        LinearLayout mLayout5=(LinearLayout)findViewById(R.id.linear);
        LinearLayout mLayout6=(LinearLayout)findViewById(R.id.linear2);

        // Arms voltage editing on the last digit, 0.01 V steps, while connected. Unlike the digit
        // taps, it leaves mKnob1's enabled state as it was.
        U_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (action_connect) {
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=4;

                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(Color.YELLOW);
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                    Log.e("RKSeries", "设置U_KnobFlag:" + U_KnobFlag);
                }
            }
        });
        // The tens digit has an empty tap handler, so it only changes through carries from the
        // lower digits.
        mVoltageView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each voltage digit tap enables the knob, arms voltage, disarms current and picks the
        // step. mVoltageView_2 steps 1.00 V, _3 steps 0.10 V and _4 steps 0.01 V; the unit view
        // selects 5, which the knob ignores.
        mVoltageView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=2;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 2;
                }
            }
        });
        mVoltageView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=3;
                    U_KnobFlag = 3;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                }
            }
        });
        mVoltageView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=4;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));;
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    U_KnobFlag = 4;
                }
            }
        });
        mVoltageView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    UsetPerssmion = true;
                    IsetPerssmion = false;
                    add_ch = "08";
                    U_set.setBackgroundResource(R.drawable.set_a_on);
                    I_set.setBackgroundResource(R.drawable.set_i_off);
                    Set_flag = 0;
                    I_Setlisten_OFF();
                    U_setFlag=5;
                    mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    U_KnobFlag = 5;
                }
            }
        });


        //region I_set赋值按钮
        I_set = (ImageButton) findViewById(R.id.I_set);
        // Arms current editing on the last digit while connected. The highlight goes to
        // mCurrentView_2 or mCurrentPoint, whichever holds a digit for this model.
        I_set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (action_connect) {
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(Color.YELLOW);
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=4;

                }
            }
        });
        //endregion

        if (submodel.equals("RK6006")) {
            // Initial current layout from submodel. Detection sets the same layout again from the
            // model code.
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        } else if (submodel.equals("RK6012")) {
            mCurrentPoint.setText("0");
            mCurrentView_2.setText(".");
        } else if (submodel.equals("RK6018")) {
            mCurrentPoint.setText("0");
            mCurrentView_2.setText(".");
        } else if (submodel.equals("RK6006H")) {
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        } else if (submodel.equals("RK8009")) {
            mCurrentPoint.setText(".");
            mCurrentView_2.setText("0");
        }

        //region
        //电流赋值
        mCurrentView_1 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // It selects I_KnobFlag 2, the same step that mCurrentView_2 selects on the other layout.
        mCurrentPoint .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect&&Current_bite_flag==1){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=2;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=2;
                }
            }
        });
        // On either layout this selects the second digit of the joined current value: 0.1 A on
        // milliamp models, 1 A on two-decimal models. The highlight goes to whichever view holds
        // that digit.
        mCurrentView_2 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=2;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=2;
                }

            }
        });
        // The third and fourth digits select steps of 10 and 1 in joined units. The unit view
        // below selects 5, which the knob ignores.
        mCurrentView_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=3;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=3;
                }
            }
        });
        mCurrentView_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=4;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    I_KnobFlag=4;
                }
            }
        });
        mCurrentView_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action_connect){
                    mKnob1.setEnabled(true);
                    IsetPerssmion = true;
                    UsetPerssmion = false;
                    add_ch = "09";
                    U_set.setBackgroundResource(R.drawable.set_v_off);
                    I_set.setBackgroundResource(R.drawable.set_i_on);
                    Set_flag = 1;
                    V_I_Setlisten_OFF();
                    I_setFlag=5;
                    mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    if(Current_bite_flag==0){
                        mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }else if(Current_bite_flag==1){
                        mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    }
                    mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                    mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.setcolor_xuan));
                    I_KnobFlag=5;
                }
            }
        });
        //endregion
        //点击弹出输入键盘
        //region
        vSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voltage keypad once a model has been detected. On confirm, the text is
                // parsed to a float, checked against the model range and Uset_limit, then split
                // into whole and fraction parts that become the four digits and knob_flag_V. For
                // example "5.5" gives "05" and "50", so 0550, which is 5.50 V.
                if(PrductMode!=0) {
                    V_I_SetOff();
                    int U_Value = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText());
                    String U_data=mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText();

                    CustNumKeyboard v_setKeyboard = new CustNumKeyboard(RKActivity.this, PrductMode);
                    v_setKeyboard.setOnConfirmClickListener(new CustNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String Setch) {
                            // String.valueOf on a float always contains ".", e.g. typing 12 gives
                            // "12.0". NaN from empty or unparsable text fails the range check
                            // first.
                            float U_SetDat =getInputValue(Setch);
                            String U_SetDat_str=String.valueOf(U_SetDat);
                            if (submodel.equals("RK6006")) {
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    // A small value printed in exponent form, e.g. 0.0001 as
                                    // "1.0E-4", has the fraction part "0E-4", which is longer than
                                    // two and is refused.
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        // Three or more fractional digits are refused as too
                                        // precise, since the voltage display and knob_flag_V carry
                                        // two.
                                        if (U_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            // A one-digit whole part gets a leading zero, so the
                                            // joined text always has four characters.
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            // knob_flag_V is in 0.01 V, e.g. "05" + "50" gives
                                            // 550.
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            // Queues command 4 with Set_flag 0 before the digit
                                            // views change. The write reads knob_flag_V, which is
                                            // already set.
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6012")){
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6018")){
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));
                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6006H")){
                                if (!(U_SetDat <= 61.01 && U_SetDat >= 0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK8009")){
                                // RK8009 accepts up to 81.01 and is also bounded by the
                                // input-following Uset_limit.
                                if (!(U_SetDat <= 81.01 && U_SetDat >= 0 && U_SetDat <= Uset_limit / 100.0)) {//设置的电压值不能超过设定输出电压的最大值 和 输出电压最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (U_SetDat_str.contains(".")) {
                                        String[] U_Setstr = U_SetDat_str.split("\\.");
                                        if (U_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (U_Setstr[0].length() == 1) {
                                                U_Setstr[0] = "0" + U_Setstr[0];
                                            }
                                            if (U_Setstr[1].length() == 0) {
                                                U_Setstr[1] = "00";
                                            } else if (U_Setstr[1].length() == 1) {
                                                U_Setstr[1] = U_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + U_Setstr[0] + U_Setstr[1];
                                            knob_flag_V = Integer.parseInt(U_Setstr[0] + U_Setstr[1]);
                                            Set_flag = 0;
                                            setVIRealTime();
                                            mVoltageView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mVoltageView_2.setText(""+KnobFlag_data_V.charAt(1));
                                            mVoltageView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mVoltageView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int U_Setstr_data_0 = Integer.parseInt(U_Setstr[0]);
                                            if (U_Setstr.length > 1) {
                                                int U_Setstr_data_1 = Integer.parseInt(U_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    v_setKeyboard.show();
                }
            }
        });
        // Opens the current keypad once a model has been detected. Milliamp models take up to
        // three decimals, padded to three, e.g. "1.5" gives "1" and "500", so 1500, which is 1.500
        // A. The two-decimal models format the value like the voltage keypad.
        iSetKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PrductMode!=0) {
                    V_I_SetOff();
                    int I_Value = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText());
                    String I_data=mVoltageView_1.getText().toString() + mVoltageView_2.getText() + mVoltageView_3.getText() + mVoltageView_4.getText();
                    CustVNumKeyboard i_setKeyboard = new CustVNumKeyboard(RKActivity.this, PrductMode);
                    i_setKeyboard.setOnConfirmClickListener(new CustVNumKeyboard.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String Setch) {
                            float I_SetDat = getInputValue(Setch);
                            String I_SetDat_str = String.valueOf(I_SetDat);
                            if (submodel.equals("RK6006")) {
                                // RK6006 accepts 0 to 6.101 A. One whole digit plus three decimals
                                // fill mCurrentView_1, _2, _3 and _4.
                                if (!(I_SetDat <= 6.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() > 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                            return;
                                        }
                                        // Float text always has at least one digit after the
                                        // point, so only fraction lengths 1 and 2 need padding.
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        // Knob_flag_I is in 0.001 A on these models, e.g. 1500 for
                                        // 1.500 A. Set_flag 1 makes command 4 write register 9.
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }

                                    }
                                }
                            }else if(submodel.equals("RK6012")){
                                // RK6012 accepts 0 to 12.101 A and formats like the voltage path:
                                // two integer digits and two decimals, with input of three or
                                // more decimals refused.
                                if (!(I_SetDat <= 12.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (I_Setstr[0].length() == 1) {
                                                I_Setstr[0] = "0" + I_Setstr[0];
                                            }
                                            if (I_Setstr[1].length() == 0) {
                                                I_Setstr[1] = "00";
                                            } else if (I_Setstr[1].length() == 1) {
                                                I_Setstr[1] = I_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + I_Setstr[0] + I_Setstr[1];
                                            Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mCurrentPoint.setText(""+KnobFlag_data_V.charAt(1));
                                            mCurrentView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mCurrentView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                            if (I_Setstr.length > 1) {
                                                int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6018")){
                                // RK6018 accepts 0 to 18.101 A with the same two-decimal layout as
                                // RK6012.
                                if (!(I_SetDat <= 18.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));
                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() > 2) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                        } else {
                                            if (I_Setstr[0].length() == 1) {
                                                I_Setstr[0] = "0" + I_Setstr[0];
                                            }
                                            if (I_Setstr[1].length() == 0) {
                                                I_Setstr[1] = "00";
                                            } else if (I_Setstr[1].length() == 1) {
                                                I_Setstr[1] = I_Setstr[1] + "0";
                                            }
                                            String KnobFlag_data_V = "" + I_Setstr[0] + I_Setstr[1];
                                            Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                            Set_flag = 1;
                                            setVIRealTime();
                                            mCurrentView_1.setText(""+KnobFlag_data_V.charAt(0));
                                            mCurrentPoint.setText(""+KnobFlag_data_V.charAt(1));
                                            mCurrentView_3.setText(""+KnobFlag_data_V.charAt(2));
                                            mCurrentView_4.setText(""+KnobFlag_data_V.charAt(3));
                                            int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                            if (I_Setstr.length > 1) {
                                                int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                            }
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK6006H")){
                                if (!(I_SetDat <= 6.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() > 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                            return;
                                        }
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }
                                    }
                                }
                            }else if(submodel.equals("RK8009")){
                                // RK8009 accepts 0 to 9.101 A with three decimals, like RK6006.
                                if (!(I_SetDat <= 9.101 && I_SetDat >= 0)) {//设置的电流值不能超过最大值 和 最小值
                                    ToastUtils.showCustomToast(RKActivity.this, getString(R.string.fanwei_over));

                                } else {
                                    if (I_SetDat_str.contains(".")) {
                                        String[] I_Setstr = I_SetDat_str.split("\\.");
                                        if (I_Setstr[1].length() > 3) {
                                            ToastUtils.showCustomToast(RKActivity.this, getString(R.string.jingdu_over));
                                            return;
                                        }
                                        if (I_Setstr[1].length() == 1) {
                                            I_Setstr[1]=I_Setstr[1]+"00";
                                        } else if (I_Setstr[1].length() == 2) {
                                            I_Setstr[1]=I_Setstr[1]+"0";
                                        }
                                        String KnobFlag_data_I = "" + I_Setstr[0] + I_Setstr[1];
                                        Knob_flag_I = Integer.parseInt(I_Setstr[0] + I_Setstr[1]);
                                        Set_flag = 1;
                                        setVIRealTime();
                                        mCurrentView_1.setText(""+KnobFlag_data_I.charAt(0));
                                        mCurrentView_2.setText(""+KnobFlag_data_I.charAt(1));
                                        mCurrentView_3.setText(""+KnobFlag_data_I.charAt(2));
                                        mCurrentView_4.setText(""+KnobFlag_data_I.charAt(3));
                                        int I_Setstr_data_0 = Integer.parseInt(I_Setstr[0]);
                                        if (I_Setstr.length > 1) {
                                            int I_Setstr_data_1 = Integer.parseInt(I_Setstr[1]);
                                        }

                                    }
                                }
                            }
                        }
                    });
                    i_setKeyboard.show();
                }
            }

        });
        //endregion

        mVoltageView = (TextView) findViewById(R.id.textViewUdata);
        mVoltageView.setTypeface(mt);

        mCurrentView = (TextView) findViewById(R.id.textViewIdata);
        mCurrentView.setTypeface(mt);
        // Seeds the current readout with the model's decimal layout before any data arrives.
        if (submodel.equals("RK6006")) {
            mCurrentView.setText("0.000A");
        } else if (submodel.equals("RK6012")) {
            mCurrentView.setText("00.00A");
        } else if (submodel.equals("RK6018")) {
            mCurrentView.setText("00.00A");
        } else if (submodel.equals("RK6006H")) {
            mCurrentView.setText("0.000A");
        } else if (submodel.equals("RK8009")) {
            mCurrentView.setText("0.000A");
        }

        mPowerView = (TextView) findViewById(R.id.textViewWdata);
        mPowerView.setTypeface(mt);
        mInVotView = (TextView) findViewById(R.id.textViewInV);
        mInVotView.setTypeface(mt);

        U_crp = (SuperCircleView) findViewById(R.id.U_crpv);//电压圆形
        I_crp = (SuperCircleView) findViewById(R.id.I_crpv2);//电流圆形
        P_crp = (SuperCircleView) findViewById(R.id.P_crpv3);//功率圆形
        IU_crp = (SuperCircleView) findViewById(R.id.IU_crpv4);//输入电压圆形

        mKeyButton = (LinearLayout) findViewById(R.id.on_off_line);
        // Flips the output state locally at once, repaints the switch and queues command 1, which
        // writes the new state on the next tick. Mode_dat keeps the next status reply from
        // repainting the switch before the write takes effect.
        mKeyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    Mode_dat = 1;
                    mKeyButton_flag = !mKeyButton_flag;
                    Commend_mode = 1;
                    mButton_flag = true;
                    if (!mKeyButton_flag) {
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bgg);
                    } else {
                        mKeyButton.setBackgroundResource(R.drawable.on_off_bg);
                    }
                }
            }
        });
        image_Lock = (ImageView) findViewById(R.id.image_lock);
        image_Lock.setImageResource(R.drawable.lock_off);
        image_Ovp = (ImageView) findViewById(R.id.image_ovp);
        image_Ovp.setImageResource(R.drawable.normal);
        image_Ocp = (ImageView) findViewById(R.id.image_ocp);
        image_Ocp.setImageResource(R.drawable.cv_off);

        mBackLight = (TextView) findViewById(R.id.systemLight);

        mSystemTemper = (TextView) findViewById(R.id.systemTemper);
        temperMode = (ImageView) findViewById(R.id.temperMode);
        // Toggles the unit and saves it synchronously with commit. While disconnected it shows a
        // 00 placeholder in the chosen unit; while connected, the next status reply shows the real
        // value.
        temperMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperatureFlag = !temperatureFlag;
                SharedPreferences driver = getSharedPreferences("setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = driver.edit();
                editor.putBoolean("temperatureFlag", temperatureFlag);
                editor.commit();
                if (!temperatureFlag) {
                    temperMode.setImageResource(R.drawable.wendusl);
                } else {
                    temperMode.setImageResource(R.drawable.wendusl);
                }
                if (!action_connect) {
                    if (!temperatureFlag) {
                        mSystemTemper.setText("00" + "℃");
                        if (mBatteryTemper != null) {
                            mBatteryTemper.setText("00" + "℃");
                        }

                    } else {
                        mSystemTemper.setText("00" + "℉");
                        if (mBatteryTemper != null) {
                            mBatteryTemper.setText("00" + "℉");
                        }
                    }
                }
            }
        });
        mSystemTemper = (TextView) findViewById(R.id.systemTemper);
        ProductModelDis = (TextView) findViewById(R.id.ProductModel);
        ProductSNDis = (TextView) findViewById(R.id.ProductSN);
        ProductFirmwareDis = (TextView) findViewById(R.id.ProductFirmware);

        builder = new AlertDialog.Builder(RKActivity.this);
        // Inflated once here, so the 0x08 reply branches have a panel even before the first group
        // pick.
        viewcall = View.inflate(RKActivity.this, R.layout.set_arry_view, null);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // On touch down, moves the armed cursor one digit left, wrapping from the second digit
        // back to the last. Returning false lets the view still handle the rest of the touch.
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (UsetPerssmion) {
                        U_setFlag--;
                        if (U_setFlag <= 1) {
                            U_setFlag = 4;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(Color.YELLOW);
                            U_KnobFlag=4;
                        } else if (U_setFlag == 2) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(Color.YELLOW);
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=2;
                        } else if (U_setFlag >= 3) {
                            U_setFlag = 3;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(Color.YELLOW);
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=3;
                        }
                    }
                    if (IsetPerssmion) {
                        I_setFlag--;
                        Log.e("RKSeries","电流位数选择"+I_setFlag);
                        if (I_setFlag <= 1) {
                            I_setFlag = 4;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }
                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(Color.YELLOW);
                            I_KnobFlag=4;
                        } else if (I_setFlag == 2) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(Color.YELLOW);
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(Color.YELLOW);
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=2;
                        } else if (I_setFlag >= 3) {
                            I_setFlag = 3;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }
                            mCurrentView_3.setBackgroundColor(Color.YELLOW);
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=3;
                        }
                    }
                }
                return false;
            }
        });
        setButton = (ImageButton) findViewById(R.id.setButton);
        // Commits on touch down: queues command 4, disarms both setpoints and resets both digit
        // selectors to 5. Set_flag is left as it is, so the write goes to the side that was armed
        // last.
        setButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UV_Set=1;
                    U_KnobFlag=5;
                    I_KnobFlag=5;
                    Commend_mode = 4;
                    mButton_flag = true;
                    IsetPerssmion=false;
                    UsetPerssmion=false;
                }
                return false;
            }
        });
        rightButton = (ImageButton) findViewById(R.id.rightButton);
        // Moves the cursor right through the second, third and last digits. Reaching the last
        // digit stores position 1, so the next press lands on the second digit again.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (UsetPerssmion) {
                        U_setFlag++;
                        if (U_setFlag >= 4) {
                            U_setFlag = 1;
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(Color.YELLOW);
                            U_KnobFlag=4;
                        } else if (U_setFlag == 2) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(Color.YELLOW);
                            mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=2;
                        } else if (U_setFlag == 3) {
                            mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mVoltageView_3.setBackgroundColor(Color.YELLOW);
                            mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            U_KnobFlag=3;
                        }
                    }
                    if (IsetPerssmion) {
                        I_setFlag++;
                        if (I_setFlag >= 4) {
                            I_setFlag = 1;
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(Color.YELLOW);
                            I_KnobFlag=4;
                        } else if (I_setFlag == 1) {
                            mCurrentView_1.setBackgroundColor(Color.YELLOW);
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=1;
                        }else if (I_setFlag == 2) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(Color.YELLOW);
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(Color.YELLOW);
                            }

                            mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=2;
                        }else if (I_setFlag == 3) {
                            mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            if(Current_bite_flag==0){
                                mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }else if(Current_bite_flag==1){
                                mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            }

                            mCurrentView_3.setBackgroundColor(Color.YELLOW);
                            mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
                            I_KnobFlag=3;
                        }
                    }
                }
                return false;
            }
        });


    }



    /**
     * Dismisses the progress dialog and stops the Bluetooth helper, then removes pending ticks
     * both before and after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // 关闭Dialog和连接
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if(mBluetoothChatHelper != null){
            mBluetoothChatHelper.stop();
            mBluetoothChatHelper = null;
        }

        mhandler.removeCallbacks(runnable);

        super.onDestroy();

        mhandler.removeCallbacks(runnable);

    }

    /**
     * Queues a setpoint write: Commend_mode 4 makes the next tick write register 8 or 9 depending
     * on Set_flag. UV_Set 1 stops status replies from overwriting the digits until that write is
     * sent. Any other command queued for the same tick is replaced.
     */
    public void  setVIRealTime()
    {
        UV_Set = 1;
        Commend_mode = 4;
        mButton_flag = true;

    }

    private float getInputValue(String inputValue){
        // Empty and unparsable text both give NaN, which every range check refuses. A null
        // argument throws here.
        if (inputValue.isEmpty()){
            return Float.NaN;
        }
        try {
            return Float.parseFloat(inputValue);
        } catch (NumberFormatException e){
            return Float.NaN;
        }

    }
    
    /**
     * 文字信息发送
     */
    private void sendMessage(String message) {
        // Takes the spaced hex text from bytes2String, turns it back into bytes with
        // HexCommandtoByte, and writes them through the current helper.
        byte[] send = message.getBytes();
        //发送
        mBluetoothChatHelper.write(HexCommandtoByte(send));
    }

    /**
     * hex commend to byte[]
     */
    public byte[] HexCommandtoByte(byte[] hex_ascii)
    {
        if (hex_ascii == null)
            return null;
        String write_hex = new String(hex_ascii, 0, hex_ascii.length);
        // Splits on single spaces into two-digit hex tokens, e.g. "01 03 00" gives {0x01, 0x03,
        // 0x00}. A trailing space adds no token. Tokens of any other length, and two-character
        // tokens that do not parse as hex, become 0.
        String[] hex =write_hex.split(" ");
        byte[] data = new byte[hex.length];
        for(int i=0; i<hex.length; i++)
        {
            if(hex[i].length() != 2)
                data[i]=0;
            else
            {
                try{
                    data[i] = (byte)Integer.parseInt(hex[i], 16);
                }catch (Exception e){
                    data[i] = (byte) 0x00;
                }
            }

        }
        return data;
    }



    /**
     * Backlight select Menu
     */
    public void onSinglePickerRK(View view){
        // Disarms editing, then offers backlight levels 0 to 5 with the current level preselected
        // by index.
        V_I_SetOff();
        List<GoodsCategory> mPlistRK = new ArrayList<>();
        mPlistRK.add(new GoodsCategory(1,"0"));
        mPlistRK.add(new GoodsCategory(2,"1"));
        mPlistRK.add(new GoodsCategory(3,"2"));
        mPlistRK.add(new GoodsCategory(4,"3"));
        mPlistRK.add(new GoodsCategory(5,"4"));
        mPlistRK.add(new GoodsCategory(6,"5"));

        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, mPlistRK);
        picker.setCanceledOnTouchOutside(false);
        picker.setSelectedIndex(BackLightRead);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setShadowColor(Color.GRAY);
        picker.setBackgroundColor(Color.parseColor("#EEE5DE"));
        picker.setPressedTextColor(Color.BLACK);
        picker.setTopBackgroundColor(Color.parseColor("#DCDCDC"));
        picker.setCancelTextColor(Color.BLACK);
        picker.setSubmitTextColor(Color.BLACK);
        picker.setCycleDisable(true);

        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                // The picked index is the level itself. mselectFlag holds back setpoint refresh
                // until command 2 sends the write.
                mselectFlag = true;
                BackLightWrite = index;
                Commend_mode = 2;
                V_I_SetOff();
            }
        });
        picker.show();

    }

    /**
     * P series Precision switch
     */
    public void showSingleAlertDialog(final View view) {
        // Picking a range only changes local state. Current_bite_flag 0 selects the three-decimal
        // current scale and 1 the two-decimal scale, used by the readouts, chart, group panel and
        // digit highlights. Commend_mode 10 falls to the runnable's default case.
        final String[] items = { "0 ~ 6A", "0 ~ 12A" };//单选选项内容
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(RKActivity.this);
        V_I_SetOff();
        singleChoiceDialog.setSingleChoiceItems(items, model_RD6012, new DialogInterface.OnClickListener() {//checkItem默认选中项
            public void onClick(DialogInterface dialog, int which) {
                Commend_mode = 10;
                Mode_RD6012_Precision = 1;
                if(which == 0)
                {
                    value_P_series_Flag = false;
                    Current_bite_flag = 0;
                }
                else if(which == 1)
                {
                    value_P_series_Flag = true;
                    Current_bite_flag = 1;
                }
            }
        });
        singleChoiceDialog.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2 = singleChoiceDialog.create();
        alertDialog2.show();
    }

    /**
     * set Temperature display
     */
    public void temperature(View view) {
        // Same toggle and persistence as the temperMode tap, plus disarming editing. It does not
        // refresh the placeholder text.
        temperatureFlag = !temperatureFlag;
        SharedPreferences setting = getSharedPreferences("setting", 0);
        SharedPreferences.Editor mEdit = setting.edit();
        mEdit.putBoolean("temperatureFlag",temperatureFlag);
        mEdit.commit();
        if(temperatureFlag == false) {
            temperMode.setImageResource(R.drawable.wendusl);
        } else {
            temperMode.setImageResource(R.drawable.wendusl);
        }
        V_I_SetOff();
    }

    /**
     * Array select Menu
     */
    public void onArrayPicker(View view){
        // Picks a memory group 1 to 9, queues a read of it and opens the group panel in a dialog.
        // The panel's write button validates and queues a write, and call-out recalls the group on
        // the device. Every close path drops viewcall, so the next pick inflates a fresh panel.
        List<GoodsCategory> arrayPlist = new ArrayList<>();
        arrayPlist.add(new GoodsCategory(1,"1"));
        arrayPlist.add(new GoodsCategory(2,"2"));
        arrayPlist.add(new GoodsCategory(3,"3"));
        arrayPlist.add(new GoodsCategory(4,"4"));
        arrayPlist.add(new GoodsCategory(5,"5"));
        arrayPlist.add(new GoodsCategory(6,"6"));
        arrayPlist.add(new GoodsCategory(7,"7"));
        arrayPlist.add(new GoodsCategory(8,"8"));
        arrayPlist.add(new GoodsCategory(9,"9"));
        SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, arrayPlist);
        picker.setCanceledOnTouchOutside(false);
        // Index 1 preselects the second item, group 2.
        picker.setSelectedIndex(1);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setShadowColor(Color.GRAY);
        picker.setBackgroundColor(Color.parseColor("#EEE5DE"));
        picker.setPressedTextColor(Color.BLACK);
        picker.setTopBackgroundColor(Color.parseColor("#C0C0C0"));
        picker.setPressedTextColor(Color.BLACK);
        picker.setCancelTextColor(Color.BLACK);
        picker.setSubmitTextColor(Color.BLACK);

        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<GoodsCategory>() {
            @Override
            public void onItemPicked(int index, GoodsCategory item) {
                // The item id, 1 to 9, is the group number. Command 7 then reads registers 80 + 4n
                // to fill the panel.
                ArrarSelect = item.getId();
                showToast("arrayselect:"+ArrarSelect);
                mselectArrrayFlag = true;
                Commend_mode = 7;

                if(viewcall == null) {
                    viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);
                }
                arrSetVWrite = (EditText) viewcall.findViewById(R.id.arr_VoltageWrite);
                // Each of the four write fields clears arrayWriteStatus while it has focus, so
                // group reads stop overwriting the write fields during typing.
                arrSetVWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            arrayWriteStatus = false;
                        } else {
                            arrayWriteStatus = true;
                        }
                    }
                });
                    arrSetIWrite = (EditText) viewcall.findViewById(R.id.arr_CurrentWrite);
                arrSetIWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            arrayWriteStatus = false;
                        } else {
                            arrayWriteStatus = true;
                        }
                    }
                });
                        arrOvpWrite = (EditText) viewcall.findViewById(R.id.arr_OvpWrite);
                arrOvpWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            arrayWriteStatus = false;
                        } else {
                            arrayWriteStatus = true;
                        }
                    }
                });
                    arrOcpWrite = (EditText) viewcall.findViewById(R.id.arr_OcpWrite);
                arrOcpWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            arrayWriteStatus = false;
                        } else {
                            arrayWriteStatus = true;
                        }
                    }
                });

                arrSetVRead = (TextView) viewcall.findViewById(R.id.arr_VoltageRead);
                arrSetIRead = (TextView) viewcall.findViewById(R.id.arr_CurrentRead);
                arrOvpRead = (TextView) viewcall.findViewById(R.id.arr_OvpRead);
                arrOcpRead = (TextView) viewcall.findViewById(R.id.arr_OcpRead);
                ImageButton button = (ImageButton)viewcall.findViewById(R.id.alertExit);
                TextView title = (TextView)viewcall.findViewById(R.id.array_index);
                title.setText("M"+ArrarSelect);
                Log.e("RKSeries", "操作数组：" + ArrarSelect);
                Button Write_Button = (Button) viewcall.findViewById(R.id.Write_Commend_Button);
                Button Read_Button = (Button) viewcall.findViewById(R.id.CallOut_Commend_Button);


                // A new dialog is built from the shared builder on every pick.
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(viewcall);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Write_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Voltages are scaled by 100, e.g. "12.345" gives 1234.5, which the
                            // cast cuts to 1234. Any unparsable field stops here with an error
                            // toast, before anything is queued.
                            arryVsetWriteValue = (int)(Float.parseFloat(arrSetVWrite.getText().toString())*100);
                            ovpSetWriteValue = (int)(Float.parseFloat(arrOvpWrite.getText().toString())*100);
                            // Currents follow the Current_bite_flag scale, as the read-back does:
                            // "1.25" becomes 1250 with flag 0 and 125 with flag 1. The cast
                            // truncates toward zero rather than rounding.
                            arryIsetWriteValue = (int)(Float.parseFloat(arrSetIWrite.getText().toString())*(Current_bite_flag == 1 ? 100 : 1000));
                            ocpSetWriteValue = (int)(Float.parseFloat(arrOcpWrite.getText().toString())*(Current_bite_flag == 1 ? 100 : 1000));
                        } catch (NumberFormatException e) {
                            showToast(getString(R.string.massage_InputError));
                            return;
                        }
                        Log.e("RKSeries", "arryVsetWriteValue:"+arryVsetWriteValue+":"+arryIsetWriteValue+":"+ovpSetWriteValue+":"+ocpSetWriteValue);
                        // The single limit of 6200 applies to scaled integers. That is 62.00 for
                        // the two voltage fields and 6.200 or 62.00 for the two current fields; no
                        // lower bound is checked here.
                        if((arryVsetWriteValue<=6200)&&(arryIsetWriteValue<=6200)&&(ovpSetWriteValue<=6200)&&(ocpSetWriteValue<=6200)) {
                            Log.e("RKSeries", "arryVsetWriteValue:"+arryVsetWriteValue);
                            // Command 8 writes all four values and then reads the group back.
                            // Clearing focus lets reads refresh the write fields again.
                            Commend_mode = 8;
                            arrSetVWrite.clearFocus();
                            arrayWriteStatus = true;
                        } else {
                            showToast(getString(R.string.massage_InputError));
                        }
                    }
                });
                Read_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // viewcall is dropped because this view still belongs to the closing
                        // dialog's layout, and Android refuses to add a view that already has a
                        // parent. The next pick inflates a fresh panel.
                        viewcall = null;
                        alertDialog.dismiss();
                        arrayWriteStatus = true;
                        // Command 3 writes the group number to register 0x13 to recall it on the
                        // device.
                        Commend_mode = 3;
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewcall = null;
                        alertDialog.dismiss();
                        arrayWriteStatus = true;
                        Commend_mode = 0;
                    }
                });
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Key code 84 is KEYCODE_SEARCH, and it is swallowed. Any other key event,
                        // including the down and up of back, resets the panel state and is passed
                        // on, so back still closes the dialog.
                        if(keyCode==84){ //表示按下的是搜索键（search）
                            return true;    //true表示这里已经处理好了，不需要再处理，不会继续传递了
                        }
                        viewcall = null;
                        Commend_mode = 0;
                        arrayWriteStatus = true;
                        return false;   //false表示事件未处理，需继续传递，直接调用原对话框的处理就可以
                    }
                });
            }

        });
        picker.show();
        V_I_SetOff();

    }


    /**
     * set Array Menu
     */
    public void onArrayTable(View view)
    {
        // Opens the quick table of nine groups and queues command 7 to read the currently selected
        // group. Each call-out button selects its group and queues command 3; each write button
        // opens showArrayWriteDialog for its group.
        V_I_SetOff();


        callOutDialog = new QuickCallOutDialog(RKActivity.this, 0);
        Commend_mode = 7;
        callOutDialog.setCallOutOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 1;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutTwoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 2;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutThreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 3;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutFourListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ArrarSelect = 4;
                    Commend_mode = 3;
                    callOutDialog.dismiss();

            }
        });
        callOutDialog.setCallOutFiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 5;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSixListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 6;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSevenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 7;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutEightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 8;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutNineListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrarSelect = 9;
                Commend_mode = 3;
                callOutDialog.dismiss();
            }
        });

        callOutDialog.setWriteOneListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(1);
            }
        });
        callOutDialog.setWriteTwoListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(2);
            }
        });
        callOutDialog.setWriteThreeListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(3);
            }
        });
        callOutDialog.setWriteFourListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(4);
            }
        });
        callOutDialog.setWriteFiveListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(5);
            }
        });
        callOutDialog.setWriteSixListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(6);
            }
        });
        callOutDialog.setWriteSevenListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(7);
            }
        });
        callOutDialog.setWriteEightListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(8);
            }
        });
        callOutDialog.setWriteNineListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {
                showArrayWriteDialog(9);
            }
        });


        callOutDialog.show();
    }

    // 点击数组写入时
    public void showArrayWriteDialog(int arraySelected) {
        // 显示数组编辑写入窗口
        ArrayWriteDialog arrayWriteDialog = new ArrayWriteDialog(this);
        // On confirm, all four inputs must pass their model checks. The values are then scaled by
        // PrductMode, ArrarSelect is set to the group and command 8 is queued. The quick table is
        // dismissed before this dialog shows, so onArrayTable must have created callOutDialog.
        arrayWriteDialog.setConfirmClickListener(new ArrayWriteDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(String vset, String iset, String ovp, String ocp) {
                // 检查输入的值是否满足要求
                if (checkVsetWrite(vset,PrductMode) && checkIsetWrite(iset,PrductMode) &&
                        checkOvpWrite(ovp,PrductMode) && checkOcpWrite(ocp,PrductMode)) {
                    // 按型号换算并保存写入值

                    if(PrductMode == 60126 ) {
                        // 60126 uses the same scales as 6006 and 8009.
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                    } else if(PrductMode == 6006 || PrductMode == 8009) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                    } else if(PrductMode == 6012) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6018) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6024) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6030) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 60065) {
                        // The three-decimal voltage models scale voltages by 1000. Currents are
                        // scaled by 10000, or by 1000 for 60125 with Current_bite_flag 1 and for
                        // 60185.
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 10000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 10000);
                    } else if(PrductMode == 60125) {
                        // checkIsetWrite already returned false for any other Current_bite_flag,
                        // so one of these two branches always runs.
                        if(Current_bite_flag == 0) {
                            ArrarSelect = arraySelected;
                            arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                            arryIsetWriteValue = (int) (Float.parseFloat(iset) * 10000);
                            ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                            ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 10000);
                        } else if(Current_bite_flag == 1){
                            ArrarSelect = arraySelected;
                            arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                            arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                            ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                            ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                        }
                    } else if(PrductMode == 60185) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                    }
                    // Every model the checks accept has a scaling branch above. The values are
                    // therefore fresh when command 8 sends them on the next tick.
                    Commend_mode = 0x08;
                } else {
                    Toast.makeText(RKActivity.this, getString(R.string.array_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        callOutDialog.dismiss();
        arrayWriteDialog.show();
    }

    // 电压写入检查
    public boolean checkVsetWrite(String vset,int prodcutmode) {
        // Two-decimal voltage models. The value must match the pattern and lie between 0 and
        // Uset_limit / 100, a limit that follows the input voltage, e.g. 2300 allows up to 23.00.
        if(prodcutmode == 6006 || prodcutmode == 6012 || prodcutmode == 6018 ||
                prodcutmode == 6024 || prodcutmode == 6030 || prodcutmode == 8009) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Uset_limit/100.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60126) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 61;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065|| prodcutmode == 60125 || prodcutmode == 60185) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Uset_limit/1000.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        return false; // 未知型号
    }

    // 电流写入检查
    public boolean checkIsetWrite(String iset,int prodcutmode) {
        // Every branch repeats the same steps, and only the allowed decimals and the divisor of
        // Iset_limit change. 6006 and 8009 allow three decimals with /1000, 6012 to 6030 allow two
        // with /100, 60065 allows four with /10000, 60125 depends on Current_bite_flag, and 60185
        // and 60126 allow three with /1000.
        if(prodcutmode == 6006 || prodcutmode == 8009) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/1000.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6012) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6018) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6024) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6030) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 4) { // 小数点后多于四位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/10000.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if( prodcutmode == 60125 ) { // 按电流档位检查
            if (Current_bite_flag == 0) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 4) { // 小数点后多于四位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 10000.0;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }
            } else if( Current_bite_flag == 1) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 3) { // 小数点后多于三位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 1000.0;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }
            }

        }  else if(prodcutmode == 60185 ) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 3) { // 小数点后多于三位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 1000.0;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }

            }

            else if(prodcutmode == 60126) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/1000.0;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        return false; // 未知型号或档位
    }


    // OVP写入检查
    public boolean checkOvpWrite(String ovp,int prodcutmode) {
        // The OVP ceiling is fixed at 62 for every model but 8009, whose is 82, and never reads
        // Uset_limit. Only the allowed decimals differ: two for 6006 to 6030, 8009 and 60126,
        // three for 60065, 60125 and 60185.
        if(prodcutmode == 6006 || prodcutmode == 6012 || prodcutmode == 6018 ||
                prodcutmode == 6024 || prodcutmode == 6030 || prodcutmode == 8009) { // 0-62V(8009:0-82V),0.01
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= (prodcutmode == 8009 ? 82 : 62);
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60126) { // 0-62V,0.01
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 62;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065|| prodcutmode == 60125 || prodcutmode == 60185) { // 0-62V,0.001
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 62;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        return false; // 未知型号
    }


    /**
     * 按型号校验OCP输入值的格式与范围
     */
    public boolean checkOcpWrite(String string,int Cid){
        // Fixed per-model ceilings. 6.2 A for 6006, 60065, and 60125 at flag 0. 9.2 for 8009. 12.2
        // for 6012, 60126, and 60125 at flag 1. 18.2 for 6018 and 60185, 24.2 for 6024 and 30.2
        // for 6030. This check tests the range before the decimals.
        if(Cid==6006 || Cid==8009){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-3位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > (Cid == 8009 ? 9.2 : 6.2)) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过3位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 3) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==6012){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-2位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 12.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过2位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 2) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==6018){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-2位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 18.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过2位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 2) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==6024){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-2位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 24.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过2位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 2) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==6030){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-2位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 30.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过2位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 2) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==60065){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-4位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 6.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过4位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 4) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==60125){
            // A Current_bite_flag other than 0 or 1 falls through to the final false.
            if(Current_bite_flag==0){
                if (string == null || string.trim().isEmpty()) return false;
                string = string.trim();

                // 检查格式：0或不带前导零的正整数，可选1-4位小数
                if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                    return false;
                }

                try {
                    double value = Double.parseDouble(string);
                    // 检查范围
                    if (value < 0.0 || value > 6.2) {
                        return false;
                    }
                    // 检查小数位数：如果有小数部分，其小数部分长度不能超过4位
                    if (string.contains(".")) {
                        String[] parts = string.split("\\.");
                        if (parts[1].length() > 4) return false;
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }else if(Current_bite_flag==1){
                if (string == null || string.trim().isEmpty()) return false;
                string = string.trim();

                // 检查格式：0或不带前导零的正整数，可选1-3位小数
                if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false;
                }

                try {
                    double value = Double.parseDouble(string);
                    // 检查范围
                    if (value < 0.0 || value > 12.2) {
                        return false;
                    }
                    // 检查小数位数：如果有小数部分，其小数部分长度不能超过3位
                    if (string.contains(".")) {
                        String[] parts = string.split("\\.");
                        if (parts[1].length() > 3) return false;
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }else if(Cid==60185){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-3位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 18.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过3位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 3) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }else if(Cid==60126){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-3位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 12.2) {
                    return false;
                }
                // 检查小数位数：如果有小数部分，其小数部分长度不能超过3位
                if (string.contains(".")) {
                    String[] parts = string.split("\\.");
                    if (parts[1].length() > 3) return false;
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * 时间同步
     */
    public void onSynchronisedTime(View view) {
        // 首先获取系统时间
        Calendar calendar = Calendar.getInstance();
        // Reads the local time into the six fields and prints it. Calendar.MONTH is zero-based,
        // hence the + 1. Nothing is sent to the device here.
        year = calendar.get(Calendar.YEAR);//年份
        month = calendar.get(Calendar.MONTH) + 1;//月份
        date = calendar.get(Calendar.DATE);//日
        hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        minute = calendar.get(Calendar.MINUTE);//分
        second = calendar.get(Calendar.SECOND);//秒

        System.out.println(year + "年" + month + "月" + date + "日" + hour + "时" + minute + "分"+ second + "秒");

    }

    /**
     * Position of a lowercase hex digit, e.g. 'a' gives 10. Any other character gives -1 as a
     * byte.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789abcdef".indexOf(c);
    }


    /**
     * Uppercase two-digit hex with a space after every byte, e.g. {0x01, 0xA3} gives "01 A3 ", the
     * format HexCommandtoByte splits again.
     */
    public String bytes2String(byte[] by){
        String str = "";
        for(int i = 0 ; i < by.length ; i++){
            str += String.format("%02X", by[i]) + " ";
        }
        return str;
    }

    /**
     * modbus写命令
     */
    public String modbusWrite(String slaveAddress,String functionCode,String registerHigh,
                              String registerLow,String dataHigh, String dataLow){
        // Joins the six hex parts in frame order without separators, e.g. ("01", "03", "00", "00",
        // "00", "30") gives "010300000030". Each part must already be two hex digits. It is used
        // for both 03 reads and 06 writes before CRC16 adds the checksum.
        return slaveAddress + functionCode + registerHigh + registerLow + dataHigh + dataLow;
    }




    /**
     * 导出Excel
     */
    public void Btn_createExcel() {
        // Writes the recorded samples to a file named after the shown model, with an .xls
        // extension, in the app's external files folder, then offers it to a viewer. Any exception
        // while writing shows the storage toast and stops.
        RDSeriesExcel wk = null;
        try {
            wk = new RDSeriesExcel(getExternalFilesDir(null)+ "/" + ProductModelDis.getText()+".xls");
            wk.open();
            // countDataRecord is passed as the number of recorded samples, together with the
            // precision flags the writer uses for scaling.
            wk.WriteData(Uarr, Iarr,Input_U,Timearr, Datearr,Current_bite_flag,PrecisionSelectFlag,countDataRecord);
            wk.close();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
            return;
        }

        // The path must match the one used for writing.
        File file = new File(getExternalFilesDir(null)+ "/" + ProductModelDis.getText() + ".xls");
        // If the file was not created, a toast reports it instead.
        if (file.exists()) {
            //如果文件存在，则自动打开
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider gives a content URI with a read grant, because Android refuses to share
            // raw file URIs with other apps.
            intent.setDataAndType(FileProvider.getUriForFile(RKActivity.this, "com.ruideng.control.provider", file), "application/vnd.ms-excel");

            try {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            //如果文件不存在，提示用户无法创建
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  U、I设置关闭监听
     */
    private void V_I_Setlisten_OFF() {
        //当停止电压设置后，转动旋钮无变化
        mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        // Only clears the voltage highlights; the arming flags and the knob are left unchanged.
        mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
    }

    /**
     *  当停止电压、电流设置后，关闭电压和电流选择按钮，初始化旋钮不可选
     */
    public void V_I_SetOff() {
        // Full disarm: disables the knob, clears both edit permissions, sets Set_flag back to
        // voltage and clears every digit highlight. Most menu and panel handlers call it before
        // opening their own UI.
        mKnob1.setEnabled(false);//旋钮不可选
        IsetPerssmion = Boolean.valueOf(false);
        UsetPerssmion = Boolean.valueOf(false);
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);
        Set_flag = 0;
        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    /**
     * Same body as V_I_SetOff(); the View parameter is not used.
     */
    public void V_I_SetOff(View v) {
        mKnob1.setEnabled(false);//旋钮不可选
        IsetPerssmion = Boolean.valueOf(false);
        UsetPerssmion = Boolean.valueOf(false);
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);
        Set_flag = 0;
        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    /**
     *  U、I设置关闭监听
     */
    private void I_Setlisten_OFF() {

        // Clears the current highlights, picking mCurrentView_2 or mCurrentPoint by
        // Current_bite_flag, as the highlight code does.
        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        if (Current_bite_flag == 0) {
            mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        } else if (Current_bite_flag == 1) {
            mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        }
        mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
    }

    /**
     * 从服务器获取固件版本号
     */
    public void requestGet() {
        // Fetches the published firmware info for model_number. If its Version times 100 is above
        // the device's firmware, e.g. "1.06" gives 106, which beats 105, it shows an update
        // dialog. Failures are ignored.
        QuietOkHttp.get("http://www.vendor.example/rdupdate/firmware/RK" + String.valueOf(model_number) + "/RK"+ String.valueOf(model_number) +".json")
                .execute(new StringCallBack() {
                    @Override
                    protected void onSuccess(Call call, final String response) {
                        JSONObject object =JSONObject.parseObject(response);
                        // The cast truncates, so a version such as 1.069 counts as 106.
                        int ProductOnlineFirmwareData=(int)(Double.valueOf(object.getString("Version").toString())*100);

                        if(ProductOnlineFirmwareData>ProductFirmwareData){
                            AlertDialog.Builder builder =new AlertDialog.Builder(RKActivity.this);
                            builder.setTitle(R.string.FirmwareUpdate);
                            builder.setMessage(object.getString("UpdateContent"));
                            builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //当选择不提醒的时候保存到配置中
                                    SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
                                    // initWidget reads this false on later starts, so the check
                                    // stops until the preference changes.
                                    preferences.edit().putBoolean("rkCheckUpdate", false).apply();
                                }
                            });
                            builder.setNegativeButton(R.string.NextReminder, null);
                            builder.show();
                        }
                    }
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * Empty; this screen wires its events in initWidget and initView instead.
     */
    @Override
    protected void initEvent() {

    }

    /**
     * 按back退出
     */
    private void exitBy() {
        // Two-press exit. The first press sets the static flag and shows a toast, and a Timer
        // thread clears the flag after 2 s. A second press inside that window finishes and ends
        // the whole process with System.exit(0).
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.Press_again_to_exit), Toast.LENGTH_SHORT).show();
            // 利用定时器在2秒后重置退出标志
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
