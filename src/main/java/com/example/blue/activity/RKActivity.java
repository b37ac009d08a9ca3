package com.example.blue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.example.blue.adapter.ChatAdapter;
import com.example.blue.connection.ConnectionInfo;
import com.example.blue.connection.TcpClientConnection;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.connection.UdpConnection;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.mode.ChatInfo;
import com.example.blue.mode.FriendInfo;
import com.example.blue.ui.QuickCallOutDialog;
import com.example.blue.ui.SuperCircleView;
import com.github.mikephil.charting.charts.LineChart;
import com.vise.basebluetooth.BluetoothChatHelper;
import com.vise.basebluetooth.callback.IChatCallback;

import it.beppi.knoblibrary.Knob;
import java.util.ArrayList;
import java.util.List;

public class RKActivity extends BaseActivity {
    /**
     * Blank final with no initializer, so every constructor must assign it exactly once.
     */
    private final String TAG;

    private BluetoothDevice mdevice;
    private BluetoothChatHelper mBluetoothChatHelper;

    private ConnectionInfo connectionInfo;

    private FriendInfo mFriendInfo;
    /**
     * Created empty up front, so the list is never null. It starts with zero entries.
     */
    private List<ChatInfo> mChatInfoList = new ArrayList<>();
    private ListView mChatMsgLv;

    private TextView mTitleTv;
    private Button mButton_rangeselection;
    private LineChart mLineChart;

    private int mWhData;
    private int mAhData;

    private TcpServerConnection tcpServerConnection;
    private TcpClientConnection tcpClientConnection;
    private UdpConnection udpConnection;


    private Knob mKnob1;

    private LinearLayout mKeyButton;

    private ProgressDialog mProgressDialog;

    private Toolbar toolbar;//顶部导航栏
    private ImageView connect;//连接按钮
    private  TextView bttext;
    private DrawerLayout drawerLayout;//DrawerLayout布局,实现抽屉按钮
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

    private TextView mBackLight;

    private TextView mVoltageView;
    private TextView mCurrentView;



    SuperCircleView U_crp;
    SuperCircleView I_crp;
    SuperCircleView IU_crp;
    SuperCircleView P_crp;

    private TextView mVoltageView_1;
    private TextView mCurrentView_1;
    private TextView mVoltageView_2;
    private TextView mCurrentView_2;
    private TextView mVoltageView_3;
    private TextView mCurrentView_3;
    private TextView mVoltageView_4;
    private TextView mCurrentView_4;
    private TextView mVoltageView_5;
    private TextView mCurrentView_5;


    private TextView mInterStatus;

    private TextView mPowerView;
    private TextView mInVotView;
    private TextView mCurrentPoint;

    private TextView mAhDis;

    private TextView mWhDis;

    private TextView mpoint, mpoint2;

    private TextView mSelectArray;

    private LinearLayout iSetKeyboard;//线性布局设置电流按下按钮
    private LinearLayout vSetKeyboard;//线性布局设置电压按下按钮

    private ImageButton I_set;
    private ImageButton U_set;
    private QuickCallOutDialog callOutDialog;
    private View viewcall;

    /**
     * Created empty up front, like mChatInfoList.
     */
    private List<Message> msgList = new ArrayList<>();
    private ImageButton sendButton;
    private ImageButton addButton;
    private EditText inputText;
    private MessageAdapter adapter;
    private View backquyu;
    private ImageButton setButton;
    private TextView voltage;
    private TextView current;
    private TextView ProductSNDis;
    private TextView ProductModelDis;
    private TextView ProductFirmwareDis;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageView excelBtn;
    private TextView localIpText;

    private EditText sbdizhi;

    private LinearLayout extraConnect;

    private EditText arrSetVWrite;
    private TextView arrSetVRead;
    private EditText arrSetIWrite;
    private TextView arrSetIRead;
    private EditText arrOvpWrite;
    private TextView arrOvpRead;
    private EditText arrOcpWrite;
    private TextView arrOcpRead;

    private int arryVset;
    private int arryIset;
    private int arryVsetWriteValue;
    private int arryIsetWriteValue;

    private LinearLayout extraPanelLayout;


    private AlertDialog alertDialog2;
    private AlertDialog.Builder builder;
    EditText editText;

    private int value_key = 0;

    private String slaveAddresstemp;
    private String submodel;
    private int Idata_Set;//定值
    private int Udata_Set;//定值
    private int Input_Temp;
    private double Max_Input;
    private double Max_Power;//电源功率，阈值
    /**
     * Both counters start at zero.
     */
    private int timeCountTemp = 0;
    private int timeCountErrTemp = 0;
    private int Input;
    private int BackLightRead;
    private int BackLightWrite;
    private int PowerTemp;
    private int Idata_temp_Set;//定值
    private int Udata_temp_Set;//定值
    private int Iset_limit;
    private int Uset_limit;
    private int FtemperDisSystem = 0;//华氏度
    private int CtemperDisSystem = 0;//摄氏度
    private int FtemperPNSystem = 0; //削掉的位数
    private int CtemperPNSystem = 0;
    private int PrductMode = 0;

    private int ProductModelData = 0;
    private int ProductFirmwareData = 0;

    private long ProductSNData1;
    private long ProductSNData2;
    private long ProductSNData3;
    private long ProductSNData4;
    /**
     * Starts at 0. The four parts above have no initializer, so they also start at 0 as long
     * fields.
     */
    private long ProductSNData = 0;
    private int DataTemp1, DataTemp2, DataTemp3, DataTemp4;
    private boolean isDoOnState;


    /**
     * Static, so one value is shared by every instance of this activity. It outlives a single
     * activity object for as long as the process lives.
     */
    private static Boolean isExit = false;

    private int model_number = 0;
    private boolean isShunShi = false;

    private int state_temp, state_temp2;
    private int Idata_temp;
    private int Udata_temp;

    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;
    private int second;
    private int carry;
    private String astr;
    private String dformart;

    private int date_protect = 0;
    private int date_cc_cv = 0;
    private int date_lock = 0;
    private int knob_flag_V = 0;

    private int Mode_dat = 0;

    private boolean mKeyButton_flag = true;
    private int Knob_flag_I = 0;

    private int Udata;
    private int Idata;
    private int ovpSet;
    private int ocpSet;


    private int ovpSetWriteValue;
    private int ocpSetWriteValue;

    private int Set_flag;
    private int type;//返回在线的设备类型





    private int connectionType = 0;
    private int ocp_value;


    private boolean PrecisionSelectFlag = false;
    private boolean connect_config = false;
    /**
     * This flag starts true, unlike the two flags above it.
     */
    private boolean commitQuit_Flag = true;

    private int model_RD6012 = 1;
    private int Mode_RD6012_Precision = 0;
    private boolean value_P_series_Flag = true;

    private int count = 0;
    private int countDataRecord = 0;
    private int timeCount = 0;
    /**
     * Starts as the two-character string "01", not as a number.
     */
    private String Address_slave = "01";
    private int Commend_mode = 0;
    private int knob = 0;
    private int jinwei = 0;
    private boolean voltageViewflag = true;
    private boolean currentViewflag = true;

    private boolean mButton_flag = false;

    private int ArrarSelect = 1;
    /**
     * Starts as "01", the two-character form of ArrarSelect's starting value 1.
     */
    private String ArraySelectString = "01";

    private boolean temperatureFlag = false;

    private int Current_bite_flag = 0;

    private boolean checkUpdate = true;

    private String add_ch = "00";

    private int UV_Set = 0;
    /**
     * Both set flags start at 1, while both permission booleans start false.
     */
    private int U_setFlag = 1;
    private boolean UsetPerssmion = false;
    private int I_setFlag = 1;
    private boolean IsetPerssmion = false;
    /**
     * Both knob flags start at 5, not 0.
     */
    private int U_KnobFlag = 5;
    private int I_KnobFlag = 5;
    /**
     * Sized for 86400 entries, the number of seconds in a day. Each of the four int arrays takes
     * 86400 × 4 = 345,600 bytes, about 1.38 MB together, plus two reference arrays of the same
     * length. All six are allocated whenever the activity object is built, whether or not they are
     * ever filled.
     */
    private int[] Uarr = new int[86400];
    /**
     * Same length as Uarr, so one index fits every array in this group.
     */
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    private int[] Input_U = new int[86400];
    private  String[] Timearr=new String[86400];
    private  String[] Datearr=new String[86400];

    private  int FIT=1;

    private int hardware_count=0;
     /**
      * Package-private and left null until something assigns it.
      */
     Handler mhandler;
     Runnable runnable;
    /**
     * Null until assigned.
     */
    View.OnClickListener connectListener;
    private int mModel_flag=0;
    private boolean mselectFlag=false;
    private boolean mselectArrrayFlag=false;

    private boolean arrayWriteStatus=true;
    private boolean action_connect=false;
    private boolean action_runnableStart=false;
    /**
     * Built in a field initializer, so it runs while the activity object is being constructed,
     * before onCreate. At that point the activity has no base context attached yet, so it cannot
     * yet act as a working Context.
     */
    private DeviceDatabaseHelper deviceHelper=new DeviceDatabaseHelper(this);

    /**
     * Both stay null until assigned. Code that runs before then must handle null.
     */
    MenuItem menuItem=null;
    Menu menu=null;


    /**
     * Holds exactly one permission, WRITE_EXTERNAL_STORAGE.
     */
    private String[] permissions=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * No initializer, so all six builders stay null until created.
     */
    private StringBuilder shortVoltageBuilder;//电压长短值拼装的记录
    private StringBuilder longVoltageBuilder;
    private StringBuilder usetlimitBuilder;
    private StringBuilder shortCurrentBuilder;
    private StringBuilder longCurrentBuilder;
    private StringBuilder isetlimitBuilder;
  private IChatCallback<byte[]> chatCallback;
}
