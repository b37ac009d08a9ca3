package com.example.blue.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.example.blue.R;
import com.example.blue.adapter.ChatAdapter;
import com.example.blue.ui.ClearChartDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.vise.basebluetooth.BluetoothChatHelper;
import com.vise.basebluetooth.callback.IChatCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class RKActivity extends BaseActivity {
    private boolean commitQuit_Flag = true;

    private BluetoothDevice mdevice;
    private BluetoothChatHelper mBluetoothChatHelper;
    private ChatAdapter mChatAdapter;
    private ImageView connect;
    private ProgressDialog mProgressDialog;
    private IChatCallback<byte[]> chatCallback;

    Handler mhandler;
    Runnable runnable;
    private int countDataRecord = 0;//接受到了多少数据
    /**
     * All six arrays share one length and clearChart reallocates them at that same size, so a
     * change must be made in both places.
     */
    private int[] Uarr = new int[86400];
    private int[] Iarr = new int[86400];
    private int[] Parr = new int[86400];
    private int[] Input_U = new int[86400];
    private String[] Timearr = new String[86400];
    private String[] Datearr = new String[86400];
    private LineChart mLineChart;

    protected void initData() {

        mdevice = getIntent().getParcelableExtra("Device");//获取设备
        mChatAdapter = new ChatAdapter(this);
        // The helper keeps the callback reference chatCallback holds right now, so assigning the
        // field later does not reach this helper.
        mBluetoothChatHelper = new BluetoothChatHelper(chatCallback);

        // mProgressDialog must already be created before initData runs.
        mProgressDialog.setMessage(getString(R.string.connect_friend_loading));

        // The dialog is shown only while the activity is alive and it is not already on screen, so
        // it is never shown on a finishing activity or shown twice.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // The connect call runs on the main thread 3000 ms after the loading dialog appears, and
        // commitQuit_Flag is set only after it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothChatHelper.connect(mdevice, false);
                commitQuit_Flag = true;
            }
        }, 3000);
    }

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

    private File saveChartBitmap(Bitmap bitmap) throws IOException {
        // 创建保存目录（相册的公共目录）
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCharts");
        if(!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // 创建唯一文件名
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The name is unique per millisecond of System.currentTimeMillis().
        String fileName = "rkchart_" + timeStamp + ".png";
        File imageFile = new File(storageDir, fileName);

        // 将Bitmap写入文件
        try(FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 通知系统扫描新图片，使其出现在相册中
        MediaScannerConnection.scanFile(this,
                new String[]{imageFile.getAbsolutePath()},
                new String[]{"image/png"},
                null);

        return imageFile;
    }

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
        android.os.Message message = new android.os.Message();
        message.what = 1;
        Bundle b = new Bundle();
        b.putString("msg", msg);
        message.setData(b);
        // The message is sent before the null check, so the handler also receives a message whose
        // "msg" is null, and only then is runnable removed.
        mhandler.sendMessage(message);

        if (msg == null){
            mhandler.removeCallbacks(runnable);
        }
    }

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
        // A negative value moves the legend left, here by 20.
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
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Rounds to a whole number, so 3.6 is shown as "4 ".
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
        // This second call replaces the earlier label count and forces exactly 6 evenly spaced
        // labels.
        axisLeft.setLabelCount(6, true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGranularityEnabled(true);
        axisLeft.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Two decimals, so 1.234 is shown as "1.23V".
                DecimalFormat df = new DecimalFormat("0.00"); // 格式化数据
                return df.format(value) + "V";
            }
        });


        //设置右Y轴
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setTextColor(Color.parseColor("#A6A6A6"));
        axisRight.enableGridDashedLine(10f, 10f, 0f);
        axisRight.setLabelCount(6, true);
        axisRight.setAxisMinimum(1f);
        // setAxisMinValue sets the same minimum as setAxisMinimum, so this later call wins and the
        // minimum is 0, not 1.
        axisRight.setAxisMinValue(0f);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setGranularityEnabled(true);

        axisRight.setGranularity(0.1f);
        axisRight.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Three decimals, so 0.1234 is shown as "0.123A".
                DecimalFormat df = new DecimalFormat("0.000"); // 格式化数据
                return df.format(value) + "A";
            }
        });
        // Called after all axes are configured.
        initchart();
    }

}
