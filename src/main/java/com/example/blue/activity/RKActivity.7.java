package com.example.blue.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;
import com.example.blue.R;
import com.example.blue.select.GoodsCategory;
import com.example.blue.ui.QuickCallOutDialog;
import com.vise.basebluetooth.BluetoothChatHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu handlers here change state fields such as Commend_mode, ArrarSelect and BackLightWrite
 * instead of writing to the device. sendMessage is the only method in this class that writes to
 * mBluetoothChatHelper.
 */
public class RKActivity extends BaseActivity{
    private int model_RD6012 = 1;
    private int Mode_RD6012_Precision = 0;
    private boolean value_P_series_Flag = true;
    private int Commend_mode = 0;
    /**
     * Holds a 1-based group number in the range 1..9.
     */
    private int ArrarSelect = 1;
    private boolean temperatureFlag = false;
    private int Current_bite_flag = 0;
    private boolean mButton_flag = false;
    private boolean mselectFlag = false;
    private boolean mselectArrrayFlag = false;
    /**
     * Set to false while any of the four array input fields has focus, and back to true when focus
     * leaves or the dialog closes.
     */
    private boolean arrayWriteStatus = true;

    private ImageView temperMode;


    
    /**
     * Holds the OVP value scaled by 100, while the OCP value below is scaled by 1000.
     */
    private int ovpSetWriteValue;
    private int ocpSetWriteValue;

    private QuickCallOutDialog callOutDialog;


    private AlertDialog.Builder builder;

    private BluetoothChatHelper mBluetoothChatHelper;

    private ProgressDialog mProgressDialog;


    /**
     * Holds the current scaled by 1000, while the voltage below is scaled by 100.
     */
    private int arryIsetWriteValue;
    private int arryVsetWriteValue;

    private TextView arrSetVRead;
    private EditText arrSetVWrite;
    private TextView arrSetIRead;
    private EditText arrSetIWrite;
    private TextView arrOvpRead;
    private EditText arrOvpWrite;
    private TextView arrOcpRead;
    private EditText arrOcpWrite;

    /**
     * Both hold 0-based picker indexes in the range 0..5.
     */
    private int BackLightWrite;
    private int BackLightRead;

    Handler mhandler;
    Runnable runnable;

    private View viewcall;
    private AlertDialog alertDialog2;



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

        // mhandler must be set before the activity is destroyed, otherwise this throws.
        mhandler.removeCallbacks(runnable);

        super.onDestroy();

        mhandler.removeCallbacks(runnable);

    }

    private int UV_Set = 0;

    public void  setVIRealTime()
    {
        UV_Set = 1;
        Commend_mode = 4;
        mButton_flag = true;

    }

    private float getInputValue(String inputValue){
        // Empty and unparsable text both give 0, so a caller cannot tell them apart from an
        // entered zero. A null argument throws here.
        if (inputValue.isEmpty()){
            return 0;
        }
        try {
            return Float.parseFloat(inputValue);
        } catch (NumberFormatException e){
            return 0;
        }

    }
    
    /**
     * 文字信息发送
     */
    private void sendMessage(String message) {
        // getBytes uses the platform default charset, and HexCommandtoByte turns the bytes back
        // into a String the same way, so the hex text round-trips as long as it is plain ASCII.
        byte[] send = message.getBytes();
        //发送
        mBluetoothChatHelper.write(HexCommandtoByte(send));
    }

    /**
     * hex commend to byte[]
     */
    public byte[] HexCommandtoByte(byte[] hex_ascii)
    {
        // A null input returns null rather than an empty array.
        if (hex_ascii == null)
            return null;
        String write_hex = new String(hex_ascii, 0, hex_ascii.length);
        // Tokens are split on single spaces only, so "AA 0F" gives two bytes, while a double space
        // yields an empty token that becomes a 0x00 byte.
        String[] hex =write_hex.split(" ");
        byte[] data = new byte[hex.length];
        for(int i=0; i<hex.length; i++)
        {
            // A token that is not exactly two characters becomes 0 rather than an error, so "AA 0F
            // 1" encodes as 0xAA, 0x0F, 0x00 and the output length always equals the token count.
            if(hex[i].length() != 2)
                data[i]=0;
            else
            {
                try{
                    // Values above 0x7F wrap when cast, so "FF" parses to 255 and is stored as the
                    // byte -1; the bit pattern sent is still 0xFF.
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
        // BackLightRead is used as a 0-based index and must stay within 0..5 to match the six
        // entries.
        picker.setSelectedIndex(BackLightRead);
        // This later call overrides the false set above, so touching outside does cancel the
        // picker.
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
                mselectFlag = true;
                // The picker index is 0-based and the labels run "0" to "5", so the stored value
                // equals the level the user saw.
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
        final String[] items = { "0 ~ 6A", "0 ~ 12A" };//单选选项内容
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(RKActivity.this);
        V_I_SetOff();
        // model_RD6012 is used as the preselected index, so its starting value 1 selects "0 ~
        // 12A".
        singleChoiceDialog.setSingleChoiceItems(items, model_RD6012, new DialogInterface.OnClickListener() {//checkItem默认选中项
            public void onClick(DialogInterface dialog, int which) {
                Commend_mode = 10;
                Mode_RD6012_Precision = 1;
                // Choice 0 sets both flags to their low-range values and choice 1 to their
                // high-range values. Mode 10 and the precision marker are set whichever choice is
                // made.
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
                // alertDialog2 is assigned below before show(), so it is never null by the time
                // the button can be pressed.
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
        temperatureFlag = !temperatureFlag;
        SharedPreferences setting = getSharedPreferences("setting", 0);
        SharedPreferences.Editor mEdit = setting.edit();
        mEdit.putBoolean("temperatureFlag",temperatureFlag);
        // commit() writes synchronously, so the new flag is on disk before the icon changes.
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
        // Index 1 preselects the entry labelled "2", not the first one.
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
                // The item id (1..9) is stored rather than the 0-based index, so ArrarSelect
                // matches the "M" number shown in the title.
                ArrarSelect = item.getId();
                showToast("arrayselect:"+ArrarSelect);
                mselectArrrayFlag = true;
                Commend_mode = 7;

                // The inflated view is reused while it is non-null. Every exit path sets it back
                // to null so the next pick inflates a fresh layout.
                if(viewcall == null) {
                    viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);
                }
                arrSetVWrite = (EditText) viewcall.findViewById(R.id.arr_VoltageWrite);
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


                // builder must already be set before an item is picked, otherwise this throws.
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(viewcall);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Write_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The four fields are parsed in order and assigned one by one, so if a
                            // later field fails to parse, the earlier values have already been
                            // overwritten before the error toast.
                            arryVsetWriteValue = (int)(Float.parseFloat(arrSetVWrite.getText().toString())*100);
                            ovpSetWriteValue = (int)(Float.parseFloat(arrOvpWrite.getText().toString())*100);
                            // Currents use three decimals, unlike voltages: "1.25" becomes 1250,
                            // while "5.5" on the voltage line above becomes 550. The cast
                            // truncates toward zero rather than rounding.
                            arryIsetWriteValue = (int)(Float.parseFloat(arrSetIWrite.getText().toString())*1000);
                            ocpSetWriteValue = (int)(Float.parseFloat(arrOcpWrite.getText().toString())*1000);
                        } catch (NumberFormatException e) {
                            showToast(getString(R.string.massage_InputError));
                            return;
                        }
                        Log.e("RKSeries", "arryVsetWriteValue:"+arryVsetWriteValue+":"+arryIsetWriteValue+":"+ovpSetWriteValue+":"+ocpSetWriteValue);
                        // The single limit of 6200 applies to scaled integers. That is 62.00 for
                        // the two x100 fields and 6.200 for the two x1000 fields; no lower bound
                        // is checked here.
                        if((arryVsetWriteValue<=6200)&&(arryIsetWriteValue<=6200)&&(ovpSetWriteValue<=6200)&&(ocpSetWriteValue<=6200)) {
                            Log.e("RKSeries", "arryVsetWriteValue:"+arryVsetWriteValue);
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
                        // Clearing viewcall here forces a fresh inflate on the next pick.
                        viewcall = null;
                        alertDialog.dismiss();
                        arrayWriteStatus = true;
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
                        // Every key event except search reaches the reset below, including both
                        // down and up events. Returning false lets the dialog's own handling run,
                        // so back still dismisses it.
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
        // show() returns without waiting for a choice, so this runs before the user picks
        // anything.
        V_I_SetOff();

    }


    /**
     * set Array Menu
     */
    public void onArrayTable(View view)
    {
        V_I_SetOff();


        callOutDialog = new QuickCallOutDialog(RKActivity.this, 0);
        // This mode stays set while the dialog is open; picking a group then switches it to 3.
        Commend_mode = 7;
        callOutDialog.setCallOutOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call-out button stores its group number from 1 to 9 before dismissing, and
                // its write button passes the same number on.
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


}
