/*
 * Builds the tooltip shown over a highlighted point of a two-series MPAndroidChart line chart. The
 * chart calls refreshContent with the highlighted entry, and the marker looks up the other data
 * set in the stored LineData. It finds that set's entry at exactly the same x and writes one line
 * per series, with a unit and text colour chosen from keywords in each data set's label. Call
 * setLineData whenever the chart gets a new LineData, because labels and the second entry are read
 * from the stored reference, not from the chart.
 */
package com.example.blue.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.example.blue.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 圖表標記內容
 */
public class MyMarkerView extends MarkerView {
    /**
     * Shows the series the user highlighted.
     */
    private TextView tvContent;
    /**
     * Shows the other series at the same x value, or the none_data string when it has no point
     * there.
     */
    private TextView tvContent2;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private LineData lineData;

    public MyMarkerView(Context context, int layoutResource, LineData lineData, YAxis leftAxis, YAxis rightAxis) {
        super(context, layoutResource);

        // The layout passed to super is already inflated here, so it must contain both tvContent
        // and tvContent2 ids or these casts yield null.
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent2 = (TextView) findViewById(R.id.tvContent2);
        this.lineData = lineData;
        this.leftAxis = leftAxis;
        this.rightAxis = rightAxis;


    }
    /**
     * Without this, refreshContent keeps reading labels and entries from the old data after the
     * chart's data is replaced.
     */
    public void setLineData(LineData lineData){
        this.lineData = lineData;
    }


    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        String text1;
        String text2;
        // The highlighted set's index picks which series goes in the first line; index2 is the
        // other one (0 gives 1, any other value gives 0), so the data must hold at least two sets.
        int index = highlight.getDataSetIndex();
        int index2 = index == 0 ? 1 :0;
        String lineDataSet1 = lineData.getDataSetByIndex(index).getLabel();
        String lineDataSet2 = lineData.getDataSetByIndex(index2).getLabel();
        // getEntryForXValue returns the nearest entry rather than an exact match, so a set sampled
        // at different x values would otherwise show a neighbour's value.
        Entry e2 = lineData.getDataSetByIndex(index2).getEntryForXValue(e.getX(),Float.NaN);
        // Keeping only an exact x match means a point missing from the second series prints
        // none_data instead of a misleading nearby reading.
        if (e2 != null && e2.getX() != e.getX()) {
            e2 = null;
        }
        // Both branches format text the same way, since the highlighted set always goes first
        // whichever index it has.
        if(index == 0) {
            // Keywords are tested in order and the first match wins, so a label such as "voltage
            // power" gets the V unit and the voltage colour. Example: label "Input voltage" with y
            // 12.5 gives "Input voltage 12.5V" and the input-voltage colour.
            if (lineDataSet1.contains("voltage")||lineDataSet1.contains("电压")) {
                text1 = lineDataSet1 + " " + e.getY() + "V";
                // Input voltage and other voltage share the V unit but get different colours, so
                // the two voltage series stay apart in the tooltip.
                if (lineDataSet1.contains("Input") ||lineDataSet1.contains("输入")) {
                    tvContent.setTextColor(Color.parseColor("#FBEB3B"));
                } else {
                    tvContent.setTextColor(Color.parseColor("#01FF45"));
                }

            } else if (lineDataSet1.contains("current")||lineDataSet1.contains("电流")) {
                text1 = lineDataSet1 + " " + e.getY() + "A";
                tvContent.setTextColor(Color.parseColor("#00F7FF"));
            } else if (lineDataSet1.contains("power")||lineDataSet1.contains("功率")) {
                text1 = lineDataSet1 + " " + e.getY() + "W";
                tvContent.setTextColor(Color.parseColor("#D057FE"));
            } else if (lineDataSet1.contains("temper")||lineDataSet1.contains("温度")) {
                text1 = lineDataSet1 + " " + e.getY() + "℃";
                tvContent.setTextColor(Color.parseColor("#FFC300"));
            } else if (lineDataSet1.contains("humidity") ||lineDataSet1.contains("湿度")){
                text1 = lineDataSet1 +" " +e.getY()+"%";
                tvContent.setTextColor(Color.parseColor("#A5D63F"));
            }else {
                text1 = lineDataSet1 + " " + e.getY();
            }
            // The second line uses the same keyword table, but each value falls back to the
            // none_data string when e2 was cleared above.
            if (lineDataSet2.contains("voltage") ||lineDataSet2.contains("电压")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "V" : getResources().getString(R.string.none_data));
                if (lineDataSet2.contains("Input")  ||lineDataSet2.contains("输入")) {
                    tvContent2.setTextColor(Color.parseColor("#FBEB3B"));
                } else {
                    tvContent2.setTextColor(Color.parseColor("#01FF45"));
                }
            } else if (lineDataSet2.contains("current") ||lineDataSet2.contains("电流")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "A" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#00F7FF"));
            } else if (lineDataSet2.contains("power") ||lineDataSet2.contains("功率")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "W" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#D057FE"));
            } else if (lineDataSet2.contains("temper") ||lineDataSet2.contains("温度")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "℃" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#FFC300"));
            } else if (lineDataSet2.contains("humidity") ||lineDataSet2.contains("湿度")){
                text2 = lineDataSet2 +" " +(e2 != null ? e2.getY()+"%" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#A5D63F"));
            }else {
                // With no unit, the ternary mixes a float and a String, so the float is boxed and
                // then concatenated as text.
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() : getResources().getString(R.string.none_data));
            }
        }else {
            if (lineDataSet1.contains("voltage")||lineDataSet1.contains("电压") ) {
                text1 = lineDataSet1 + " " + e.getY() + "V";
                if (lineDataSet1.contains("Input") ||lineDataSet1.contains("输入")) {
                    tvContent.setTextColor(Color.parseColor("#FBEB3B"));
                } else {
                    tvContent.setTextColor(Color.parseColor("#01FF45"));
                }
            } else if (lineDataSet1.contains("current")||lineDataSet1.contains("电流")) {
                text1 = lineDataSet1 + " " + e.getY() + "A";
                tvContent.setTextColor(Color.parseColor("#00F7FF"));
            } else if (lineDataSet1.contains("power") ||lineDataSet1.contains("功率")) {
                text1 = lineDataSet1 + " " + e.getY() + "W";
                tvContent.setTextColor(Color.parseColor("#D057FE"));
            } else if (lineDataSet1.contains("temper") ||lineDataSet1.contains("温度")) {
                text1 = lineDataSet1 + " " + e.getY() + "℃";
                tvContent.setTextColor(Color.parseColor("#FFC300"));
            } else if (lineDataSet1.contains("humidity") ||lineDataSet1.contains("湿度")){
                text1 = lineDataSet1 +" " +e.getY()+"%";
                tvContent.setTextColor(Color.parseColor("#A5D63F"));
            }else {
                text1 = lineDataSet1 + " " + e.getY();
            }
            if (lineDataSet2.contains("voltage") ||lineDataSet2.contains("电压") ) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "V" : getResources().getString(R.string.none_data));
                if (lineDataSet2.contains("Input") ||lineDataSet2.contains("输入")) {
                    tvContent2.setTextColor(Color.parseColor("#FBEB3B"));
                } else {
                    tvContent2.setTextColor(Color.parseColor("#01FF45"));
                }
            } else if (lineDataSet2.contains("current")||lineDataSet2.contains("电流")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "A" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#00F7FF"));
            } else if (lineDataSet2.contains("power") ||lineDataSet2.contains("功率")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "W" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#D057FE"));
            } else if (lineDataSet2.contains("temper") ||lineDataSet2.contains("温度")) {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() + "℃" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#FFC300"));
            } else if (lineDataSet2.contains("humidity") ||lineDataSet2.contains("湿度")){
                text2 = lineDataSet2 +" " +(e2 != null ? e2.getY()+"%" : getResources().getString(R.string.none_data));
                tvContent2.setTextColor(Color.parseColor("#A5D63F"));
            }else {
                text2 = lineDataSet2 + " " + (e2 != null ? e2.getY() : getResources().getString(R.string.none_data));
            }
        }
        // Text must be set before super.refreshContent, which measures and lays out the marker, so
        // the size fits the new strings.
        tvContent.setText(text1);
        tvContent2.setText(text2);



        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the point. Integer division rounds toward zero: a width of 101 and height of 40
        // give an offset of (-50, -40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
