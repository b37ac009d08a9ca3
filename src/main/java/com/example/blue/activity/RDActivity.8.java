package com.example.blue.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.example.blue.R;
import com.example.blue.common.RDSeriesExcel;
import com.example.blue.ui.ClearChartDialog;
import com.github.mikephil.charting.charts.LineChart;

import it.beppi.knoblibrary.Knob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Screen with a line chart, a knob and U/I set buttons. It checks limit inputs per mbDataAddress
 * and exports the recorded data as a spreadsheet or the chart as a PNG.
 */
public class RDActivity extends BaseActivity {


    private Knob mKnob1;
    private LineChart mLineChart;
    //V_I_SET
    private ImageButton U_set,I_set;
    //ProductModel name
    private TextView ProductModelDis;

    //SET state flag, 0: off
    private int Set_flag;

    /**
     * Returns true only for a known address and a plain non-negative decimal from 0 to 62.0
     * inclusive. Addresses 6006, 6012, 6018, 6024, 6030 and 60126 allow two decimals; 60065, 60125
     * and 60185 allow three. Any other address returns false.
     */
    public boolean checkOvpWrite(String input,int mbDataAddress) {

        if(mbDataAddress ==6006 || mbDataAddress ==6012 || mbDataAddress ==6018 || mbDataAddress ==6024 || mbDataAddress ==6030) {
            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();

            // The regex already rejects signs, exponents, leading zeros such as "05" and a bare
            // "." or "5.", so parseDouble below only sees plain digits. "62.00" passes and "62.01"
            // fails on range.
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }

                // The regex has already capped the decimal count, so this check never rejects
                // anything. Keep its limit equal to the regex's if either changes.
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) {
                        return false;
                    }
                }

                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }

        else if(mbDataAddress ==60126){


            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();
            // 格式检查，最多两位小数
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }
                // 检查小数位数不超过两位
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }

        }

        else if(mbDataAddress ==60065 || mbDataAddress ==60125 || mbDataAddress ==60185){

            if(input == null || input.trim().isEmpty()) {
                return false;
            }
            String str = input.trim();
            // 格式检查，最多三位小数
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 62.0) {
                    return false;
                }
                // 检查小数位数不超过三位
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) {
                        return false;
                    }
                }

                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }

        return false;
    }


    /**
     * Range and precision depend on the address: 6006 allows up to 6.2 with 3 decimals,
     * 6012/6018/6024/6030 allow up to 12.2/18.2/24.2/30.2 with 2, 60065 allows up to 6.2 with 4,
     * 60185 allows up to 18.2 with 3, and 60126 allows up to 12.2 with 3. Unknown addresses return
     * false.
     */
    public boolean checkOcpWrite(String input,int mbDataAddress) {
        if(mbDataAddress ==6006 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 6.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6012 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 12.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6018 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 18.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6024 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 24.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==6030 ){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 30.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 2) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60065){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 6.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 4) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60125){
            // For 60125 the limit follows Current_bite_flag: 0 allows up to 6.2 with 4 decimals,
            // and 1 allows up to 12.2 with 3. Any other flag value falls through to the final
            // false.
            if(Current_bite_flag == 0) {
                if(input == null || input.trim().isEmpty()) return false;
                String str = input.trim();
                if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) return false;
                try {
                    double num = Double.parseDouble(str);
                    if(num < 0 || num > 6.2) return false;
                    if(str.contains(".")) {
                        String decimalPart = str.split("\\.")[1];
                        if(decimalPart.length() > 4) return false;
                    }
                    return true;
                } catch(NumberFormatException e) {
                    return false;
                }
            }
            else if(Current_bite_flag == 1) {
                if(input == null || input.trim().isEmpty()) return false;
                String str = input.trim();
                if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
                try {
                    double num = Double.parseDouble(str);
                    if(num < 0 || num > 12.2) return false;
                    if(str.contains(".")) {
                        String decimalPart = str.split("\\.")[1];
                        if(decimalPart.length() > 3) return false;
                    }
                    return true;
                } catch(NumberFormatException e) {
                    return false;
                }
            }
        }
        else if(mbDataAddress ==60185){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 18.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        else if(mbDataAddress ==60126){
            if(input == null || input.trim().isEmpty()) return false;
            String str = input.trim();
            if(!str.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) return false;
            try {
                double num = Double.parseDouble(str);
                if(num < 0 || num > 12.2) return false;
                if(str.contains(".")) {
                    String decimalPart = str.split("\\.")[1];
                    if(decimalPart.length() > 3) return false;
                }
                return true;
            } catch(NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    private int year ,month ,date ,hour ,minute ,second;
    /**
     * @synchronised Time
     */
    public void onSynchronisedTime(View view){
        // Turns SET off before the time is captured, so the knob and set buttons are disabled
        // while the mode changes.
        V_I_SetOff();
        Calendar calendars = Calendar.getInstance();
        year = calendars.get(Calendar.YEAR);//Get current year
        // Calendar.MONTH is 0 to 11, so the stored month is 1 to 12; for example, March gives 2 +
        // 1 = 3.
        month = calendars.get(Calendar.MONTH) + 1;//Calendar months are zero-based
        date = calendars.get(Calendar.DATE);
        hour = calendars.get(Calendar.HOUR_OF_DAY);
        minute = calendars.get(Calendar.MINUTE);
        second = calendars.get(Calendar.SECOND);
        System.out.println(year + "年" + month + "月" + date +"日" + hour +"时" + minute + "分" + second+"秒");
        // All six time fields are filled before Commend_mode is changed.
        Commend_mode=6;
    }



    /**
     * Only lowercase hex digits map to 0 to 15. Uppercase or any other character gives indexOf -1,
     * which becomes (byte) 0xFF.
     */
    private static byte charToByte(char c) {

        return (byte) "0123456789abcdef".indexOf(c);

    }

    /**
     * byte转换为string
     * @param b
     * @return
     */
    public String bytes2String(byte[] b) {
        String all = "";
        for (int i = 0; i < b.length; i++) {
            String temp = String.format("%02X", b[i]);
            all = all + temp;
            all = all + " ";
        }
        return all;
    }

    /**
     * Plain concatenation in argument order with no separators. No CRC is computed here, and a
     * null argument appears as the text "null".
     */
    public String modbusWrite(String Read,String Slave_id,String function_code,String address,String value,String CRC){
        String modifiedString =Read+Slave_id+function_code+address+value+CRC;
        return modifiedString;
    }

    private int Commend_mode;

    private int countDataRecord = 0;
    private boolean PrecisionSelectFlag = false;

    /**
     * 0 or 1. It selects the current limits for 60125 and which current view I_Setlisten_OFF
     * resets.
     */
    private int Current_bite_flag = 0;
    //export data to excel and open it
    public void Btn_createExcel(){
        try {
            // The file name comes from the product model text, and the path must match the one
            // rebuilt below.
            RDSeriesExcel excel = new RDSeriesExcel(getExternalFilesDir(null)+"/"+ProductModelDis.getText()+".xls");
            excel.open();
            excel.WriteData(Uarr, Iarr, Input_U,Timearr,Datearr,Current_bite_flag,PrecisionSelectFlag,countDataRecord);
            excel.close();
        } catch (Exception e) {
            // The failure does not return, so the existence check below still runs even when this
            // write has failed.
            Toast.makeText(this, getString(R.string.storage_permissions), Toast.LENGTH_SHORT).show();
        }

        String filename =ProductModelDis.getText()+ ".xls";
        File file = new File(getExternalFilesDir(null) + "/" + filename);

        if(file.exists()==true){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The viewer app gets read access to the content URI only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", file);

            intent.setDataAndType(fileUri, "application/vnd.ms-excel");


            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent,null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), getString(R.string.Storage_error), Toast.LENGTH_SHORT).show();
        }

    }

    //创建截图
    public void exportJieTu() {
        // 1. get charts Bitmap
        Bitmap bitmap = mLineChart.getChartBitmap();

        // getChartBitmap can return null, and then nothing is written.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.jietu_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // 2. save to pictures
        try {
            File savedFile = saveChartBitmap(bitmap);
            Toast.makeText(this,  getString(R.string.img_saveto) + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.save_failed)+ e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // save the chart bitmap as png into the public pictures folder
    private File saveChartBitmap(Bitmap bitmap) throws IOException {
        // pictures sub folder
        File publicDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCharts");

        // ensure folder exists
        if (!publicDir.exists()) {
            // The mkdirs result is ignored. If the folder still does not exist, the
            // FileOutputStream below throws IOException, which exportJieTu reports.
            publicDir.mkdirs();
        }

        // create file path
        String fileName = "rdchart_" + System.currentTimeMillis() + ".png";
        File file = new File(publicDir, fileName);

        // save to file
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // update gallery
        MediaScannerConnection.scanFile(
                this,
                new String[]{file.getAbsolutePath()},
                new String[]{"image/png"},
                null);

        return file;
    }



    //创建清空绘图
    public void clearChart() {
        ClearChartDialog dialog = new ClearChartDialog(this);

        // 设置确认按钮点击监听
        dialog.setConfirmListener(new ClearChartDialog.ConfirmListener() {
            @Override
            public void onConfirmClick() {
                // The arrays are replaced rather than filled, and their size must stay equal to
                // the field initializers. Nothing is cleared if the dialog is dismissed without
                // confirming.
                Uarr = new int[86400];
                Iarr = new int[86400];
                Parr = new int[86400];
                Input_U = new int[86400];
                Timearr = new String[86400];
                Datearr = new String[86400];

                // Resetting the count makes the next record start at index 0 of the new arrays.
                countDataRecord=0;
            }
        });

        // show dialog
        dialog.show();
    }


    private TextView mVoltageView_1,mVoltageView_2,mVoltageView_3,mVoltageView_4,mVoltageView_5;
    private TextView mCurrentView_1,mCurrentView_2,mCurrentView_3,mCurrentView_4,mCurrentView_5,mCurrentPoint;

    //回复常态
    private void V_I_Setlisten_OFF(){

        mVoltageView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mVoltageView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));

    }



    /**
     * SET = OFF
     */
    public void V_I_SetOff (View v){
        mKnob1.setEnabled(false);
        IsetPerssmion = false;
        UsetPerssmion = false;
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);


        Set_flag = 0;
        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    /**
     * Fixed capacity shared with clearChart, which recreates arrays of the same size.
     */
    private int[] Uarr = new int[86400], Iarr = new int[86400], Parr = new int[86400], Input_U = new int[86400];
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];

  private boolean UsetPerssmion = false;
  private boolean IsetPerssmion = false;
    public void V_I_SetOff (){
        mKnob1.setEnabled(false);
        IsetPerssmion = false;
        UsetPerssmion = false;
        U_set.setBackgroundResource(R.drawable.set_v_off);
        I_set.setBackgroundResource(R.drawable.set_i_off);

        Set_flag = 0;

        V_I_Setlisten_OFF();
        I_Setlisten_OFF();
    }

    /**
     * Current_bite_flag 0 resets view 2, and 1 resets the point view instead. Any other value
     * resets neither.
     */
    private void I_Setlisten_OFF(){
        mCurrentView_1.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        if(Current_bite_flag ==0){
            mCurrentView_2.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        }
        else if(Current_bite_flag ==1){
            mCurrentPoint.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        }
        mCurrentView_3.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_4.setBackgroundColor(getResources().getColor(R.color.Setcolor));
        mCurrentView_5.setBackgroundColor(getResources().getColor(R.color.Setcolor));

    }

}
