package com.example.blue.activity;

import android.app.AlertDialog;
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
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.select.GoodsCategory;
import java.util.ArrayList;
import java.util.List;

public class RDActivity extends BaseActivity {
	private int model_RD6012 = 1;
	private int Mode_RD6012_Precision = 0;
	private int BackLightRead;
	private int BackLightWrite;
	private boolean value_P_series_Flag = true;
	private boolean PrecisionSelectFlag = false;// 选择默认模式
	/*-----------设置参数变量----------*/
	private int ArrarSelect = 1;
	private boolean temperatureFlag = false;
	private int Current_bite_flag = 0;
	private int UV_Set = 0;
	/**
	 * Each UI action overwrites this and the last write wins. For example, 2 is a backlight pick,
	 * 7 a chosen array slot and 8 valid array input.
	 */
	private int Commend_mode;
	private boolean mButton_flag = false;
	private boolean mselectFlag = false;
	private boolean mselectArrrayFlag = false;
	private boolean arrayWriteStatus = true;
	Handler mhandler;
	Runnable runnable;
	private TcpServerConnection tcpServerConnection;

	private int arryVsetWriteValue;
	private int arryIsetWriteValue;
	private int ovpSetWriteValue;
	private int ocpSetWriteValue;
	/*-----------------UI------------*/
	private View viewcall;
	private TextView arrSetVRead;
	private EditText arrSetVWrite;
	private TextView arrSetIRead;
	private EditText arrSetIWrite;
	private TextView arrOvpRead;
	private EditText arrOvpWrite;
	private TextView arrOcpRead;
	private EditText arrOcpWrite;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog2;

	// 温度转换模式按钮
	private ImageView temperMode;

	@Override
	public void onDestroy() {
		super.onDestroy();
		tcpServerConnection.disconnect();
		// Removing pending callbacks keeps runnable from running after the activity is destroyed.
		mhandler.removeCallbacks(runnable);
		tcpServerConnection.stopThread();
	}

	public void setVIRealTime() {
		// Marks a real-time voltage and current set by setting Commend_mode to 4 together with
		// both flags.
		UV_Set = 1;
		Commend_mode = 4;
		mButton_flag = true;
	}

	// 解析输入值,空或非法时返回0
	private float getInputValue(String newvalue) {

		if (newvalue.isEmpty()) {
			return 0;
		} else {
			float valueFlag;
			try {
				valueFlag = Float.parseFloat(newvalue);
			} catch (NumberFormatException e) {
				valueFlag = 0;
				return valueFlag;
			}

			return valueFlag;
		}
	}

	// 选择背光亮度对话框
	public void onSinglePicker(View view) {
		V_I_SetOff();
		List<GoodsCategory> data = new ArrayList<>();
		data.add(new GoodsCategory(1, "0"));
		data.add(new GoodsCategory(2, "1"));
		data.add(new GoodsCategory(3, "2"));
		data.add(new GoodsCategory(4, "3"));
		data.add(new GoodsCategory(5, "4"));
		data.add(new GoodsCategory(6, "5"));
		SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, data);
		picker.setCanceledOnTouchOutside(false);
		// Preselects the brightness last read, which must lie within 0 to 5.
		picker.setSelectedIndex(BackLightRead);
		picker.setCanceledOnTouchOutside(true);
		picker.setCycleDisable(true);
		// 设置阴影颜色,设置变色效果更明显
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
				// Index 0 to 5 equals the shown brightness label, so the index is stored directly.
				BackLightWrite = index;
				Commend_mode = 2;
				V_I_SetOff();
			}
		});

		picker.show();
	}

	/* 弹出弹框设置电流范围 */
	public void showSingleAlertDialog(View view) {
		final String[] items = { "0 ~ 6A", "0 ~ 12A" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		V_I_SetOff();
		// model_RD6012 starts at 1, so the 12 A entry is checked first. The choice applies as soon
		// as an item is tapped. The confirm button only dismisses.
		builder.setSingleChoiceItems(items, model_RD6012, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Commend_mode = 10;
				Mode_RD6012_Precision = 1;
				if (which == 0) {
					value_P_series_Flag = false;
					// Current_bite_flag 0 selects the finer current scaling used when array values
					// are written.
					Current_bite_flag = 0;
				} else if (which == 1) {
					value_P_series_Flag = true;
					Current_bite_flag = 1;

				}
			}
		});
		// 增加一个确认按钮
		builder.setPositiveButton(getString(R.string.tc_queding), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				alertDialog2.dismiss();
			}
		});
		alertDialog2 = builder.create();
		alertDialog2.show();
	}

	/* 转换温度单位 */
	public void temperature(View view) {

		V_I_SetOff();
		temperatureFlag = !temperatureFlag;
		SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
		editor.putBoolean("temperatureFlag", temperatureFlag);
		// commit writes synchronously, so the flag is stored before the icon changes.
		editor.commit();
		if (!temperatureFlag) {
			temperMode.setImageResource(R.drawable.wendusl);
		} else {
			temperMode.setImageResource(R.drawable.wendusl);
		}

	}

	public void onQuickCallOut() {
		V_I_SetOff();
	}

	// 设置M_1~M_9参数
	public void onArrayPicker(View view) {
		V_I_SetOff();
		List<GoodsCategory> data = new ArrayList<>();
		data.add(new GoodsCategory(1, "1"));
		data.add(new GoodsCategory(2, "2"));
		data.add(new GoodsCategory(3, "3"));
		data.add(new GoodsCategory(4, "4"));
		data.add(new GoodsCategory(5, "5"));
		data.add(new GoodsCategory(6, "6"));
		data.add(new GoodsCategory(7, "7"));
		data.add(new GoodsCategory(8, "8"));
		data.add(new GoodsCategory(9, "9"));

		SinglePicker<GoodsCategory> picker = new SinglePicker<>(this, data);
		picker.setCanceledOnTouchOutside(false);
		// Index 1 preselects the entry "2", not "1".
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
				showToast("index=" + index + ", id=" + item.getId() + ", name=" + item.getName());
				// Ids run 1 to 9, so ArrarSelect names slot M1 to M9. The picker index is one
				// less.
				ArrarSelect = item.getId();// 要根据id去调用数组
				showToast("arrayselect:" + ArrarSelect);
				mselectArrrayFlag = true;
				Commend_mode = 7;

				// The view is inflated once and reused until a close path nulls it. The next pick
				// then inflates a fresh layout instead of reusing one attached to the previous
				// dialog.
				if (viewcall == null) {
					viewcall = getLayoutInflater().inflate(R.layout.set_arry_view, null);
				}

				arrSetVWrite = (EditText) viewcall.findViewById(R.id.arr_VoltageWrite);
				arrSetVWrite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// arrayWriteStatus is false only while one of the four edit fields has
							// focus. Every way out of the dialog sets it back to true.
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
						if (hasFocus) {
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
						if (hasFocus) {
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
						if (hasFocus) {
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
				Log.e("RDSeries", "arrayWriteStatus" + arrayWriteStatus);
				ImageButton la_exit = (ImageButton) viewcall.findViewById(R.id.alertExit);
				TextView id_array = (TextView) viewcall.findViewById(R.id.array_index);
				id_array.setText("M" + ArrarSelect);
				Button queding = (Button) viewcall.findViewById(R.id.Write_Commend_Button);
				Button huifu = (Button) viewcall.findViewById(R.id.CallOut_Commend_Button);
				AlertDialog alertDialog = builder.create();
				alertDialog.setView(viewcall);
				// 点击区域外不可关闭
				alertDialog.setCanceledOnTouchOutside(false);

				alertDialog.show();
				queding.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Precise mode: voltage in hundredths of a volt (12.34 V gives 1234).
						// Current is in thousandths on the 6 A range and hundredths on the 12 A
						// range. The int cast truncates, so 1.239 becomes 123.
						if (PrecisionSelectFlag) {
							arryVsetWriteValue = (int) (Float.parseFloat(arrSetVWrite.getText().toString()) * 100);
							ovpSetWriteValue = (int) (Float.parseFloat(arrOvpWrite.getText().toString()) * 100);
							if (Current_bite_flag == 0) {
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 1000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 1000);
							}else if(Current_bite_flag == 1){
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 100);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 100);
							}
							Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue+ ":"+ arryIsetWriteValue+ ":"+ovpSetWriteValue+ ":"+ocpSetWriteValue);
							// Limits are in the scaled units: 6000 is 60.00 V, and 6200 allows
							// 62.00 V for the protection values. Only input within them moves
							// Commend_mode to 8.
							if(arryVsetWriteValue <=6000&&arryIsetWriteValue <= 6000&&ovpSetWriteValue <= 6200&&ocpSetWriteValue <= 6200){
								Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue);
								Commend_mode = 8;
								arrSetVWrite.clearFocus();
								arrayWriteStatus = true;	
							}else{
								showToast(getString(R.string.massage_InputError));
							}
						} else {
							// Default mode uses ten times the precise scale: voltage in
							// thousandths (5.5 V gives 5500). Current is in ten-thousandths on the
							// 6 A range (0.5 A gives 5000) and thousandths on 12 A.
							arryVsetWriteValue = (int) (Float.parseFloat(arrSetVWrite.getText().toString()) * 1000);
							ovpSetWriteValue = (int) (Float.parseFloat(arrOvpWrite.getText().toString()) * 1000);
							if (Current_bite_flag == 0) {
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 10000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 10000);
							}else if(Current_bite_flag == 1){
								arryIsetWriteValue = (int) (Float.parseFloat(arrSetIWrite.getText().toString()) * 1000);
								ocpSetWriteValue = (int) (Float.parseFloat(arrOcpWrite.getText().toString()) * 1000);
							}
							Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue+ ":"+ arryIsetWriteValue+ ":"+ovpSetWriteValue+ ":"+ocpSetWriteValue);
							// Same limits as the precise branch, expressed at ten times the scale.
							if(arryVsetWriteValue <=60000&&arryIsetWriteValue <= 60000&&ovpSetWriteValue <= 62000&&ocpSetWriteValue <= 62000){
								Log.e("RDSeries", "arryVsetWriteValue:" + arryVsetWriteValue);
								Commend_mode = 8;
								arrSetVWrite.clearFocus();
								arrayWriteStatus = true;	
							}else{
								showToast(getString(R.string.massage_InputError));
							}
						}
					}
				});
				huifu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Commend_mode 3 here, unlike the exit button, which sets 0.
						viewcall = null;
						alertDialog.dismiss();
						arrayWriteStatus = true;
						Commend_mode = 3;
					}
				});
				la_exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						viewcall = null;
						alertDialog.dismiss();
						arrayWriteStatus = true;
						Commend_mode = 0;
					}
				});
				// 按键处理:搜索键被拦截,其他按键重置状态
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						// The search key is consumed. Any other key event resets the state and
						// returns false, so default handling such as Back still closes the dialog.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							viewcall = null;
							Commend_mode = 0;
							arrayWriteStatus = true;
							return false;
						}
					}
				});
			}
		});

		picker.show();
	}

}
