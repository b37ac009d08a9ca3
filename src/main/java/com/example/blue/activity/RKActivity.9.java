package com.example.blue.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.example.blue.R;
import com.example.blue.common.RDSeriesExcel;
import com.zendatix.http.QuietOkHttp;
import com.zendatix.http.callback.StringCallBack;

import it.beppi.knoblibrary.Knob;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class RKActivity extends BaseActivity  {
    /**
     * This is static, so the two-press exit window is shared by every instance of this activity.
     */
    private static Boolean isExit = false;
    private TextView ProductModelDis;

    private AlertDialog.Builder builder;

    private int ProductFirmwareData;

    private int countDataRecord = 0;//数据包个数
    //数据精度选择
    private boolean PrecisionSelectFlag = false;
    private int Set_flag;
    private int Current_bite_flag = 0;
    private TextView mCurrentPoint;
    private boolean UsetPerssmion = false;
    private boolean IsetPerssmion = false;
    //测试模式数组
    private int[] Uarr = new int[86400];
    private int[] Iarr = new int[86400];
    //输入电压
    private int[] Input_U = new int[86400];
    //字符串时间数组
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    //设置操作的旋钮和旋钮居下显示窗口二
    private TextView mCurrentView_2;
    private int year, month ,date ,hour ,minute ,second;//获取时间
    private Knob mKnob1;
    private int model_number;
    private TextView mVoltageView_1, mVoltageView_2, mVoltageView_3, mVoltageView_4, mVoltageView_5, mCurrentView_1, mCurrentView_3, mCurrentView_4, mCurrentView_5;
    private ImageButton U_set, I_set;


    /**
     * 按型号校验OCP输入值的格式与范围
     */
    public boolean checkOcpWrite(String string,int Cid){
        if(Cid==6006){
            if (string == null || string.trim().isEmpty()) return false;
            string = string.trim();

            // 检查格式：0或不带前导零的正整数，可选1-3位小数
            if (!string.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            try {
                double value = Double.parseDouble(string);
                // 检查范围
                if (value < 0.0 || value > 6.2) {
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
            // For 60125 the rule depends on Current_bite_flag: 0 allows up to 4 decimals and at
            // most 6.2, 1 allows up to 3 decimals and at most 12.2. Any other flag value drops
            // through to the final false.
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
        year = calendar.get(Calendar.YEAR);//年份
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;//月份
        date = calendar.get(Calendar.DATE);//日
        hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        minute = calendar.get(Calendar.MINUTE);//分
        second = calendar.get(Calendar.SECOND);//秒

        // The time is only stored in fields and printed here. Nothing is sent to the device.
        System.out.println(year + "年" + month + "月" + date + "日" + hour + "时" + minute + "分"+ second + "秒");

    }

    private static byte charToByte(char c) {
        // Only lowercase hex digits map to 0 to 15. An uppercase or other character gives indexOf
        // -1, which becomes byte 0xFF.
        return (byte) "0123456789abcdef".indexOf(c);
    }


    /**
     * Each byte becomes two uppercase hex digits plus a space, e.g. {0x0A, -1} gives "0A FF ". The
     * trailing space is kept, and an empty array gives "".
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
    public String modbusWrite(String CID,String DID,String ValueName,
                              String lengthBit,String Cmb4, String crc){
        String Modbusdata = (CID + DID + ValueName + lengthBit + Cmb4 + crc);
        return Modbusdata;
    }




    /**
     * 导出Excel
     */
    public void Btn_createExcel() {
        RDSeriesExcel wk = null;
        try {
            // The file is named after the model text shown on screen, so that text must be usable
            // as a file name.
            wk = new RDSeriesExcel(getExternalFilesDir(null)+ "/" + ProductModelDis.getText()+".xls");
            wk.open();
            // Only the first countDataRecord entries of the fixed-size arrays are meant as data.
            // The flags decide how current and precision are written.
            wk.WriteData(Uarr, Iarr,Input_U,Timearr, Datearr,Current_bite_flag,PrecisionSelectFlag,countDataRecord);
            wk.close();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
        }

        // This opens whatever file is found at the path, which is not necessarily the one just
        // written if the write above failed. The path must match the one used for writing.
        File file = new File(getExternalFilesDir(null)+ "/" + ProductModelDis.getText() + ".xls");
        if (file.exists()) {
            //如果文件存在，则自动打开
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The content URI is readable by the receiving viewer only with this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must be one configured for a FileProvider and the file must lie under
            // its configured paths, otherwise getUriForFile throws IllegalArgumentException.
            intent.setDataAndType(FileProvider.getUriForFile(RKActivity.this, "com.ruideng.control.provider", file), "application/vnd.ms-excel");

            try {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick a viewer. With no app able to handle the type,
                // the exception below is caught instead of crashing.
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
        mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));
    }

    /**
     *  当停止电压、电流设置后，关闭电压和电流选择按钮，初始化旋钮不可选
     */
    public void V_I_SetOff() {
        mKnob1.setEnabled(false);//旋钮不可选
        IsetPerssmion = Boolean.valueOf(false);
        UsetPerssmion = Boolean.valueOf(false);
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);
        // Set_flag 0 marks that neither voltage nor current is being set.
        Set_flag = 0;
        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }
    /**
     * This overload has the same body as the one above. It has the View signature used by layout
     * click handlers.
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

        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        // With Current_bite_flag 0 the second current digit is reset, with 1 the decimal point
        // view. Other values reset neither.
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
        QuietOkHttp.get("http://www.vendor.example/rdupdate/firmware/RK" + String.valueOf(model_number) + "/RK"+ String.valueOf(model_number) +".json")
                .execute(new StringCallBack() {
                    @Override
                    protected void onSuccess(Call call, final String response) {
                        JSONObject object =JSONObject.parseObject(response);
                        // The online version is scaled to hundredths and truncated, e.g. "2.5"
                        // becomes 250. ProductFirmwareData is compared on that same scale.
                        int ProductOnlineFirmwareData=(int)(Double.valueOf(object.getString("Version").toString())*100);

                        // The dialog appears only when the online version is strictly newer. An
                        // equal version stays silent.
                        if(ProductOnlineFirmwareData>ProductFirmwareData){
                            AlertDialog.Builder builder =new AlertDialog.Builder(RKActivity.this);
                            builder.setTitle(R.string.FirmwareUpdate);
                            builder.setMessage(object.getString("UpdateContent"));
                            builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //当选择不提醒的时候保存到配置中
                                    SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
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


    /**
     * 申请权限手机存储空间权限
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void startRequestPermission() {
        // The result comes back with request code 321, which the result handler has to match.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 按back退出
     */
    private void exitBy() {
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
            // finish alone would leave the process running. This ends the whole process right
            // after.
            System.exit(0);
        }
    }
}
