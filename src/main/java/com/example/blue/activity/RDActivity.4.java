package com.example.blue.activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.MyMarkerView;
import com.example.blue.utils.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import java.text.DecimalFormat;

/**
 * Shows voltage on the left axis and current on the right axis of one line chart. A popup keypad
 * sets the slave address, which is stored in decimal and kept in hex.
 */
public class RDActivity extends BaseActivity {
    private DeviceDatabaseHelper deviceHelper = new DeviceDatabaseHelper(this);
    private LineChart mLineChart;
    private MyMarkerView markerView;
    private YAxis leftAxis;  //电压坐标轴
    private YAxis rightAxis; //电流坐标轴
    private EditText sbdizhi;
    private String Address_slave = "01";
    private int rdid;
    Runnable runnable;
    Handler mhandler;
    private Handler handler;

    private void setupKeyboardButtons(View popView, PopupWindow keyboardWindow) {
        popView.findViewById(R.id.numbtn_0).setOnClickListener(v -> sbdizhi.append("0"));
        popView.findViewById(R.id.numbtn_1).setOnClickListener(v -> sbdizhi.append("1"));
        popView.findViewById(R.id.numbtn_2).setOnClickListener(v -> sbdizhi.append("2"));
        popView.findViewById(R.id.numbtn_3).setOnClickListener(v -> sbdizhi.append("3"));
        popView.findViewById(R.id.numbtn_4).setOnClickListener(v -> sbdizhi.append("4"));
        popView.findViewById(R.id.numbtn_5).setOnClickListener(v -> sbdizhi.append("5"));
        popView.findViewById(R.id.numbtn_6).setOnClickListener(v -> sbdizhi.append("6"));
        popView.findViewById(R.id.numbtn_7).setOnClickListener(v -> sbdizhi.append("7"));
        popView.findViewById(R.id.numbtn_8).setOnClickListener(v -> sbdizhi.append("8"));
        popView.findViewById(R.id.numbtn_9).setOnClickListener(v -> sbdizhi.append("9"));
        LinearLayout delete = popView.findViewById(R.id.delete);
        delete.setOnClickListener(v -> {
            // Without this guard, subSequence(0, -1) on empty text would throw.
            if (sbdizhi.getText().length() > 0) { // 只有当文本长度大于0时才执行删除操作
                sbdizhi.setText(sbdizhi.getText().subSequence(0, sbdizhi.getText().length() - 1));
            }
        });
        TextView confirm = popView.findViewById(R.id.confirmBtn);
        confirm.setOnClickListener(v -> {
            // Short input is left-padded to three digits: empty becomes "001", "7" becomes "007"
            // and "42" becomes "042".
            if (sbdizhi.getText().length() == 0) {
                sbdizhi.setText("001");
            } else if (sbdizhi.getText().length() == 1) {
                String devidstr0 = "00" + sbdizhi.getText().toString();
                sbdizhi.setText(devidstr0);
            } else if (sbdizhi.getText().length() == 2) {
                String devidstr1 = "0" + sbdizhi.getText().toString();
                sbdizhi.setText(devidstr1);
            }
            // The keypad only enters digits, so the padded text parses as a decimal number.
            // Anything above 255 is rejected because the address must fit in one byte. The padded
            // text stays in the field and the popup stays open.
            if (Integer.parseInt(sbdizhi.getText().toString()) > 255) {
                ToastUtils.showCustomToast(this, getString(R.string.device_address_error));
                return;
            }
            // The address is stored only after the range check passes, so a rejected value never
            // reaches the database.
            deviceHelper.updateRdSheAd(rdid, sbdizhi.getText().toString());
            // The database keeps the three-digit decimal text, while Address_slave holds lowercase
            // hex. For example, "200" becomes "c8".
            Address_slave = Integer.toHexString(Integer.parseInt(sbdizhi.getText().toString()));
            Log.d("RDSeries", "onConfirmClick: " + Address_slave);
            // This pads to two hex digits. For example, "010" gives "a", which becomes "0a".
            if (Address_slave.length() < 2) {
                Address_slave = new StringBuffer("0").append(Address_slave).toString();
            }
            Log.d("RDSeries", "2onConfirmClick: " + Address_slave);
            keyboardWindow.dismiss();
        });
    }

    /**
     * Forwards a received reply to handler as message what=1, with the text under the key "msg".
     */
    private void receivedHandler(String Received_data) {
        Log.d("RDSeries", "receivedHandler: " + Received_data);
        android.os.Message message = new android.os.Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", Received_data);
        message.setData(bundle);
        handler.sendMessage(message);
        // The message is posted before this check, so the handler also receives a null "msg". A
        // null reply stops the repeating runnable.
        if (Received_data == null) {
            mhandler.removeCallbacks(runnable);
        }
    }

    private void linechartInt() {
        mLineChart = findViewById(R.id.lineChart);
        mLineChart.animateX(1000);
        mLineChart.setScaleYEnabled(false); //Y轴不可缩放
        mLineChart.setScaleXEnabled(true);//X轴可缩放
        mLineChart.setPinchZoom(true);
        mLineChart.setMaxVisibleValueCount(60);
        mLineChart.setDrawBorders(true);     //是否显示边界
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.invalidate();
        mLineChart.setDescription(null);  // 不显示描述
        mLineChart.setBackgroundColor(Color.argb(20, 28, 34, 40));
        mLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V_I_SetOff();
            }
        });
        mLineChart.setExtraOffsets(0.0f, 18.0f, 0f, 0.0f);

// 设置图例的样式
        Legend legend = mLineChart.getLegend();
        legend.setTextColor(Color.parseColor("#91A1BD"));
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        legend.setYOffset(0f);
        legend.setXOffset(-32f);
        legend.setTextSize(13f);//字体
        legend.setXEntrySpace(33);//两个Legend之间的间距
        legend.setFormToTextSpace(4);//图例形状与文字的距离

// 设置X轴样式
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在下
        xAxis.setAxisLineWidth(1f);       //轴线宽度
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(false);//不避免首尾标签被剪裁
        xAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.enableGridDashedLine(5f, 5f, 0f); //设置虚线效果
        xAxis.setValueFormatter(new IndexAxisValueFormatter() { // 设置数值格式化器
            @Override
            public String getFormattedValue(float value, AxisBase axis) {    //数据格式化显示
                // X labels are whole numbers, and granularity 1 keeps them one index apart.
                return new DecimalFormat("0").format(value) + " ";
            }
        });

// 设置左侧Y轴样式
        leftAxis = mLineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0);   //最小值left轴线
        leftAxis.enableGridDashedLine(10f, 10f, 0f); //设置虚线效果
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//在外部
        leftAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setValueFormatter(new IndexAxisValueFormatter() {     //格式化器
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Voltage labels use two decimals and a "V" suffix, with ticks at least 0.1 apart.
                return new DecimalFormat("0.00").format(value) + "V";
            }
        });
        leftAxis.setGranularity(0.1f);     //轴上值之间的最小间隔
        leftAxis.setSpaceTop(50f);

// 设置右侧Y轴样式
        rightAxis = mLineChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#A6A6A6"));//轴标签颜色
        rightAxis.enableGridDashedLine(10f, 10f, 0f);       //设置虚线效果
        // The later setAxisMinValue(0) call sets the same minimum, so the axis starts at 0, not 1.
        rightAxis.setAxisMinimum(1f);
        rightAxis.setAxisMinValue(0);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Current labels use three decimals and an "A" suffix.
                return new DecimalFormat("0.000").format(value) + "A";
            }
        });
        rightAxis.setGranularity(0.1f);
        rightAxis.setSpaceTop(40f);
        initchart();
        mLineChart.setMarker(markerView);    // 设置显示框
    }


}
