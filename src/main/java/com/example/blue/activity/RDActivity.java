package com.example.blue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.example.blue.connection.ConnectionInfo;
import com.example.blue.connection.TcpClientConnection;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.connection.UdpConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.ui.QuickCallOutDialog;
import com.example.blue.ui.SuperCircleView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import it.beppi.knoblibrary.Knob;
import java.util.ArrayList;
import java.util.List;

public class RDActivity extends BaseActivity {
    // 消息类型常量
    public static final int MSG_RECV = 1;
    /**
     * Static, so the value is shared by every instance of this activity in the process and
     * outlives a single activity instance. Being a boxed Boolean, it must not be set to null,
     * since unboxing null throws NullPointerException.
     */
    private static Boolean isExit = false;
    private String astr;
    private String rdname;
    private boolean rd18pCheckUpdate;
    private int rdid, rdid1;
    // 消息列表和消息适配器
    private List<Message> msgList = new ArrayList<>();
    private MessageAdapter adapter;
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener;
    private RecyclerView msgRecyclerView;
    private TcpServerConnection tcpServerConnection;
    private TcpClientConnection tcpClientConnection;
    private UdpConnection udpConnection;
    private QuickCallOutDialog callOutDialog;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog2;
    private EditText inputText;
    private ImageButton sendButton;
    private ImageButton setButton;
    // 连接信息和连接状态
    private ConnectionInfo connectionInfo;
    private int connectionType = 0;
    private boolean connect_config = false;

    private boolean PrecisionSelectFlag = false;

    // 计数器和计时器
    private int count = 0, countDataRecord = 0, timeCount = 0, timeCountTemp = 0, timeCountErrTemp = 0;
    // 设备地址和状态
    private String Address_slave = "01";
    private int state_temp = 0, state_temp2;  //控制状态的临时变量
    // 其他UI元素
    private View viewcall, backquyu;
    // 菜单和菜单项
    Menu menu = null;
    MenuItem menuItem = null;
    private String slaveAddresstemp;

    // 主循环Handler
    Handler mhandler;
    Runnable runnable;
    // 其他公共变量
    private int BackLightWrite;
    private int BackLightRead;
    private int ovpSetWriteValue;
    private int ocpSetWriteValue;
    private int arryVsetWriteValue;
    private int arryIsetWriteValue;
    private int knob = 0, jinwei = 0;
    /**
     * Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one, so
     * both maxima start just above zero rather than below every possible value.
     */
    private float maxYValue = Float.MIN_VALUE;
    private float maxYValue2 = Float.MIN_VALUE;
    private double Max_Power;
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;
    private boolean powerViewflag = false;
    private boolean inputViewflag = false;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton addButton;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private String iSetOneValue;
    private String iSetTwoValue;
    private String iSetThreeValue;
    private String iSetFourValue;
    private String iSetFiveValue;
    private String iSetSixValue;
    private String iSetSevenValue;
    private String iSetEightValue;
    private String iSetNineValue;
    private String vSetOneValue;
    private String vSetTwoValue;
    private String vSetThreeValue;
    private String vSetFourValue;
    private String vSetFiveValue;
    private String vSetSixValue;
    private String vSetSevenValue;
    private String vSetEightValue;
    private String vSetNineValue;
    private String sOvpOneValue;
    private String sOvpTwoValue;
    private String sOvpThreeValue;
    private String sOvpFourValue;
    private String sOvpFiveValue;
    private String sOvpSixValue;
    private String sOvpSevenValue;
    private String sOvpEightValue;
    private String sOvpNineValue;
    private String sOcpOneValue;
    private String sOcpTwoValue;
    private String sOcpThreeValue;
    private String sOcpFourValue;
    private String sOcpFiveValue;
    private String sOcpSixValue;
    private String sOcpSevenValue;
    private String sOcpEightValue;
    private String sOcpNineValue;
    private LinearLayout iSetKeyboard;
    private LinearLayout vSetKeyboard;
    private LinearLayout mKeyButton;
    private boolean mKeyButton_flag = true;
    private LinearLayout viFlagView;
    private TextView mVoltageView_1;
    private TextView mVoltageView_2;
    private TextView mVoltageView_3;
    private TextView mVoltageView_4;
    private TextView mVoltageView_5;
    private TextView mCurrentView_1;
    private TextView mCurrentView_2;
    private TextView mCurrentView_3;
    private TextView mCurrentView_4;
    private TextView mCurrentView_5;
    private boolean InterState = false;
    private TextView viFlagTv;
    private ImageView viFlagImg;
    private int languageFlag;
    private LineChart mLineChart;
    private LineData mLineData;
    private MyMarkerView markerView;
    private TextView mBatteryVoltageView;
    private int Mode_dat = 0;
    private LinearLayout extraPanelLayout;
    private ImageView temperMode;
    private int date_lock = 0;
    private boolean isShunShi;
    private boolean isGengXin = false;
    private boolean isDoOnState = false;
    private int ArrarSelect = 1;
    /**
     * Two-character string form of the selection; its initial value matches ArrarSelect = 1 and
     * the two must be kept in step.
     */
    private String ArraySelectString = "01";
    private TextView arrOvpRead, arrOcpRead, arrSetVRead, arrSetIRead;
    private EditText arrOvpWrite, arrOcpWrite, arrSetVWrite, arrSetIWrite;
    private boolean temperatureFlag = false;
    private LinearLayout extraConnect;
    private ImageView lianjiebtn;
    private boolean checkUpdate = true;
    private int model_RD6012 = 1;
    private TextView mAhDis, mWhDis, mPowerView, mCurrentView, mVoltageView, mInterStatus, mSelectArray, mBackLight,
            mSystemTemper, mBatteryTemper, mCurrentPoint;
    private int Mode_RD6012_Precision = 0;
    private int PrductMode;
    private int Current_bite_flag = 0;
    private int mModel_flag = 0;
    private String add_ch = "00";
    private boolean action_connect = false;
    private boolean action_runnableStart = false;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView image_battery, image_Lock, image_Otp, image_Ovp, image_Ocp;
    private Button mButton_rangeselection;
    private DrawerLayout drawerLayout;

    private ImageView excelBtn;
    private TextView bttext, localIpText;
    private TextView mpoint, mpoint2;
    private EditText sbdizhi;
    EditText editText;
    /**
     * Built in a field initializer, so it receives this activity before onCreate has run.
     */
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);

    SuperCircleView U_crp, I_crp, P_crp, IU_crp;
    private boolean value_P_series_Flag = true;
    private int UV_Set = 0;
    private int FIT = 1;
    private TextView ProductModelDis;
    private int ProductModelData;
    private int ProductFirmwareData;
    private TextView ProductFirmwareDis;
    private long ProductSNData, ProductSNData1, ProductSNData2, ProductSNData3, ProductSNData4;
    private TextView ProductSNDis;
    private int date, month, year, hour, minute, second, carry, date_cc_cv, type, battery, date_protect;
    private int hardware_count = 0;
    private int Input = 0, Input_Temp = 0;
    private double Max_Input;

    // 温度显示数据
    private int CtemperDisSystem, CtemperDisbattery, CtemperPNSystem, CtemperPNbattery;
    private int FtemperDisSystem, FtemperDisbattery, FtemperPNSystem, FtemperPNbattery;
    private int Commend_mode;
    private TextView Current;
    private TextView voltage;
    private TextView mInVotView;
    private int DataTemp1, DataTemp2, DataTemp3, DataTemp4;
    // 电压和电流设定
    private ImageButton I_set;
    private ImageButton U_set;
    private int Idata, Idata_Set, Idata_temp, Idata_temp_Set, Iset_limit;
    private int Udata, Udata_Set, Udata_temp, Udata_temp_Set, Uset_limit;
    private int Knob_flag_I;
    private int knob_flag_V;
    private Knob mKnob1;
    private int PowerTemp;
    private int Set_flag;
    private int arryIset, arryVset;
    private int ovpSet, ocpSet, ocp_value;
    private int batteryVoltage;
    private int mAhData, mWhData;
    private int outputAh, outputWh;
    private int model_number;
    private int value_key;
    private RadioButton mRadioButton_I;
    private RadioButton mRadioButton_U;
    private RadioGroup mRadioGroup;
    private int U_setFlag = 1;
    private boolean UsetPerssmion = false;
    private int I_setFlag = 1;
    private boolean IsetPerssmion = false;
    private int U_KnobFlag = 5;
    private int I_KnobFlag = 5;
    // 数据记录缓冲区
    private int[] Uarr = new int[86400];
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    private int[] Input_U = new int[86400];
    /**
     * These String buffers start with every slot null, so readers must handle entries that were
     * never written.
     */
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    private boolean mButton_flag = false;
    private boolean mselectFlag = false;
    private boolean mselectArrrayFlag = false;
    private boolean arrayWriteStatus = true;
    private boolean commitQuit_Flag = true;
    /**
     * Declared final without an initializer, so every constructor must assign it exactly once or
     * the class will not compile.
     */
    private final String TAG;
    // 输入内容缓冲
    private StringBuilder shortVoltageBuilder;
    private StringBuilder longVoltageBuilder;
    private StringBuilder usetlimitBuilder;
    private StringBuilder shortCurrentBuilder;
    private StringBuilder longCurrentBuilder;
    private StringBuilder isetlimitBuilder;
    private Handler handler;
    View.OnClickListener connectListener;

}
