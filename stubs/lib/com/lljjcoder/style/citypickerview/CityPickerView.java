// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.style.citypickerview):
// shows the province, then the city, then the district as three plain list dialogs over the data
// in CityData, and gives the chosen three to OnCityItemClickListener.onSelected. Cancelling any
// of the dialogs calls onCancel. Rows use the config's item layout and text view id when set.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private final ArrayList<ProvinceBean> provinces = new ArrayList<>();

    public void init(Context context) {
        this.context = context;
        provinces.clear();
        ProvinceBean province = null;
        for (String[] row : CityData.ROWS) {
            if (province == null || !province.getName().equals(row[0])) {
                province = new ProvinceBean(row[0]);
                provinces.add(province);
            }
            CityBean city = new CityBean(row[1]);
            for (int i = 2; i < row.length; i++) {
                city.getCityList().add(new DistrictBean(row[i]));
            }
            province.getCityList().add(city);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * citypicker shows a popup of three linked wheels with confirm and cancel buttons; this stub
     * reads only the GAT flag and the custom item layout from the config, so default selections,
     * title and wheel type (province-only or province-and-city pickers) have no effect, and a
     * district is always asked for.
     */
    public void showCityPicker() {
        final List<ProvinceBean> shown = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            if (config.isShowGAT() || !Arrays.asList(CityData.GAT).contains(province.getName())) {
                shown.add(province);
            }
        }
        showList(shown, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProvinceBean province = shown.get(which);
                showList(province.getCityList(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final CityBean city = province.getCityList().get(which);
                        showList(city.getCityList(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onSelected(province, city, city.getCityList().get(which));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private <T> void showList(List<T> items, DialogInterface.OnClickListener onPick) {
        ArrayAdapter<T> adapter;
        if (config.getCustomItemLayout() != null && config.getCustomItemTextViewId() != null) {
            adapter = new ArrayAdapter<>(context, config.getCustomItemLayout(),
                    config.getCustomItemTextViewId(), items);
        } else {
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        }
        new AlertDialog.Builder(context)
                .setAdapter(adapter, onPick)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
