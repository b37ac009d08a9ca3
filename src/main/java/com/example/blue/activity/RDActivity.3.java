package com.example.blue.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MenuItem;
import com.example.blue.R;
import com.example.blue.connection.TcpServerConnection;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.ui.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.ArrayList;
import java.util.List;

public class RDActivity extends BaseActivity
{
    private AlertDialog.Builder builder;

    private boolean action_connect = false;

    //折线图
    private LineChart mLineChart;
    private YAxis leftAxis ;
    private YAxis rightAxis ;
    //marker view
    private MyMarkerView markerView;
    //RecyclerView
    private List<Message> msgList = new ArrayList<>();//创建msgList来初始化数据

    private MessageAdapter adapter;

    private TcpServerConnection tcpServerConnection;

    /**
         * 顶部向上箭头
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                    // Leaving while connected needs confirmation; when not connected the activity
                    // finishes at once.
                    if (action_connect) {
                        builder.setTitle(getString(R.string.Warning));
                        builder.setIcon(R.drawable.warning);
                        builder.setMessage(getString(R.string.quit_WiFimessage));
                        builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The TCP connection is closed before the activity finishes.
                                tcpServerConnection.disconnect();
                                RDActivity.this.finish();
                            }
                        });
                        // A null listener means cancel only dismisses the dialog and the activity
                        // stays open.
                        builder.setNegativeButton(getString(R.string.cancel),null);
                        builder.create().show();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
        @Override
        public boolean onKeyDown( int keyCode, KeyEvent event ) {
            if(keyCode == KeyEvent.KEYCODE_BACK){

                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                // The back key shows the same confirmation while connected; confirming here only
                // calls finish.
                if(action_connect) {
                    builder.setTitle(getString(R.string.jing_gao));
                    builder.setIcon(R.drawable.ic_warning_black_24dp);
                    builder.setMessage(getString(R.string.quit_WiFimessage));
                    builder.setPositiveButton(getString(R.string.esp_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), null);

                    builder.create().show();
                }
                else
                {

                    finish();
                }

            }

            // Every key, back included, returns false, so this method never reports a key as
            // consumed.
            return false;
        }

    /**
     * mLineChart, leftAxis and rightAxis must be set before this runs, because the chart receives
     * the data and the marker view receives both axes.
     */
    private void initchart(){
        ArrayList<com.github.mikephil.charting.data.Entry> entries1_notchart=new ArrayList<com.github.mikephil.charting.data.Entry>();
        // Six points, x from 0 to 5 and all y 0, draw a flat line until real values arrive.
        for (int i=0;i<=5;i++) {
            entries1_notchart.add(new Entry(i,0));
        }
        LineDataSet DataSet_notchart = new LineDataSet(entries1_notchart, getString(R.string.chartU));
        DataSet_notchart.setColor(Color.GREEN);
        DataSet_notchart.setDrawCircleHole(false);
        DataSet_notchart.setDrawCircles(false);

        ArrayList<com.github.mikephil.charting.data.Entry> entries1_I=new ArrayList<com.github.mikephil.charting.data.Entry>();
        for (int i=0;i<=5;i++) {
            entries1_I.add(new Entry(i,0));
        }
        LineDataSet DataSet_I = new LineDataSet(entries1_I, getString(R.string.chartI));
        DataSet_I.setColor(getResources().getColor(R.color.IOUT));
        DataSet_I.setDrawCircleHole(false);
        DataSet_I.setDrawCircles(false);

        LineData data = new LineData();
        data.addDataSet(DataSet_notchart);
        data.addDataSet(DataSet_I);
        // Hides the number labels on every point of both sets.
        data.setDrawValues(false);
        mLineChart.setData(data);

        // Built after the data so the marker reads the same LineData the chart shows.
        markerView=new MyMarkerView(this,R.layout.markerview_layout,data,leftAxis,rightAxis);
    }

    /**
     * recyclerview 信息add
     */
    private void addItem(Message msg) {

        msgList.add(msg);
        // Must follow the add: with 3 items before, the new one sits at index 3, which is size() -
        // 1.
        adapter.notifyItemInserted(msgList.size() - 1);

    }


}
