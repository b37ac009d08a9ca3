/*
 * Lets the user pick a province, city and district from a wheel picker and sends the chosen
 * province to a connected device over TCP. The connection is fetched from TcpClientToolManager
 * using a key passed in the launching intent. A pick fills the text field and stores two trimmed
 * names in fields. The send button later reads those fields, saves the area name through
 * ProvinceCityUtils, then writes an "RD=Province:" line to the device. Sending before any pick
 * shows a prompt instead.
 */
package com.example.blue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.connection.TcpClientTool;
import com.example.blue.utils.ProvinceCityUtils;
import com.example.blue.utils.TcpClientToolManager;
import com.example.blue.utils.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

public class AtCityActivity extends BaseActivity {

    private View backView;
    private EditText chooseAreaEt;
    private Button sendBtn;
    private TcpClientTool mTcpClient;
    private String tcpClientKey;//存储和获取设备连接的过程数据的key
    CityPickerView mPicker = new CityPickerView();//选择城市组件

    /**
     * Set only in onSelected, so it stays null until the first pick, as does provinceStr below.
     */
    private String quStr;//解析出来所选的区域
    private String provinceStr;//解析出来所选省份

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_at25_city);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //获取与此设备的连接信息和交互信息
        tcpClientKey = getIntent().getStringExtra("tcpClientTool");
        // The client is not created here but looked up by the intent key, so this screen writes to
        // whatever connection is stored under that key.
        mTcpClient = TcpClientToolManager.getClient(tcpClientKey);

        // Picker data is initialised before the config is applied and before the field's click
        // handler can show the picker.
        mPicker.init(AtCityActivity.this);//初始化选择城市组件数据
        //获取通用城市配置信息
        CityConfig cityConfig = new CityConfig.Builder()
                .visibleItemsCount(5)
                .province("北京市")
                .city("北京市")
                .district("朝阳区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setShowGAT(true)
                .build();
        //设置通用的城市配置
        mPicker.setConfig(cityConfig);
        chooseAreaEt = findViewById(R.id.chooseArea);
        sendBtn = findViewById(R.id.sendBtn);
        backView = findViewById(R.id.backquyu);

        //选择区域输入框响应事件
        chooseAreaEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中区域之后的响应事件
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        //显示所选择的结果
                        String result = province + " " + city + " " + district;
                        ToastUtils.showCustomToast(AtCityActivity.this, result);
                        //将结果显示在输入框中
                        chooseAreaEt.setText(result);
                        //截取所选的省名字部分设置为发送内容
                        provinceStr = getTrimmedProvinceName(province.toString());
                        // Both names come from the same selection, so the stored area and the sent
                        // province always belong together.
                        quStr=getTrimmedQuName(province.toString(),city.toString(),district.toString());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
//显示城市选择器
                mPicker.showCityPicker();
            }
        });

        //如果有区域名称就可以发送给设备更改地域
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null as empty, so before any selection the prompt toast
                // shows and nothing is sent.
                if (!TextUtils.isEmpty(provinceStr)){
                    // Produces a CRLF-terminated command such as "RD=Province:广东\r\n".
                    String sendStr="RD=Province:"+provinceStr+"\r\n";
                    Log.d("SendBtnClickData", "onClick: "+sendStr);
                    Log.d("SendBtnClickData", "onClick: "+provinceStr);
                    //保存所选区域，再发送省份信息给设备
                    ProvinceCityUtils.setQuStr(quStr);
                    mTcpClient.sendData(sendStr);
                }
                else {
                    ToastUtils.showCustomToast(AtCityActivity.this,getString(R.string.choose_area));
                }
            }
        });

        //返回页面
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // 剪切省份名
    public String getTrimmedProvinceName(String province) {
        // 特殊情况处理：黑龙江省、内蒙古自治区取前三个字
        if (province.equals("黑龙江省") || province.equals("内蒙古自治区")) {
            // "黑龙江省" gives "黑龙江" and "内蒙古自治区" gives "内蒙古"; every other name keeps two characters,
            // e.g. "广东省" gives "广东". The input is assumed to have at least two characters.
            return province.substring(0, 3);
        }else {
            // 其余省份取前两个字
            return province.substring(0, 2);
        }
    }
    // 剪切市区名
    public String getTrimmedQuName(String province, String city,String qu) {

        // Province-specific branches are checked first, then generic rules based on district
        // length. In Inner Mongolia the two league names are kept whole; other cities drop their
        // last character, e.g. "呼和浩特市" gives "呼和浩特".
        if (province.equals("内蒙古自治区")) {//内蒙古自治区相关判断
            if (city.equals("阿拉善盟")||city.equals("兴安盟")){
                return city;
            }
            return city.substring(0, city.length() - 1);
        }
        else if (province.equals("海南省")) {//海南省相关判断
            // In Haikou and Sanya the district is used, e.g. "美兰区" gives "美兰". Sansha and Danzhou
            // use the city's first two characters. Other Hainan districts keep two characters if
            // autonomous; otherwise they drop the last character.
            if (city.equals("海口市")||city.equals("三亚市")){
                return qu.substring(0, 2);
            }else if (city.equals("三沙市")||city.equals("儋州市")){
                return city.substring(0, 2);
            } else if (qu.contains("自治")) {
                return qu.substring(0, 2);
            }
                return qu.substring(0, qu.length() - 1);
        }
        else if (province.equals("香港")) {//香港
            // Hong Kong and Taiwan both return the first two characters of the city name.
            return city.substring(0, 2);
        }
        else if (province.equals("澳门")) {//澳门
            // Only three Macau city names return here, e.g. "路环" gives "路环岛". Any other Macau city
            // has no return in this branch and falls through to the generic rules below.
            if (city.equals("澳门半岛")){
                return city.substring(0, 2);
            } else if (city.equals("路环")) {
                return city+"岛";
            } else if (city.equals("氹仔")) {
                return city+"岛";
            }
        }
        //澳门其他区域继续按下面的通用规则处理
        if (province.equals("台湾")) {//台湾
            return city.substring(0, 2);
        }
        else if (city.equals("中山市")||city.equals("东莞市")) {//特殊城市（中山市，东莞市）
            // Cities with no district level drop their last character, e.g. "中山市" gives "中山".
            return city.substring(0, city.length() - 1);
        } else if (qu.equals("井径矿区")) {//特殊城市（井径矿区）
            return qu;
        } else if (qu.equals("杜尔伯特蒙古族自治县")) {//特殊城市（杜尔伯特蒙古族自治县）
            return qu.substring(0, 4);
        } else if (qu.contains("梅里斯达")) {//特殊城市（梅里斯达）
            return qu.substring(0, 3);
        } else if (qu.length() == 4 && qu.contains("新区")&&city.equals("深圳市")) {
            // 深圳市的四字新区取城市名
            return city.substring(0, city.length() - 1);
        }else if (qu.length() == 4 && qu.contains("新区")) {
            // 其他四字新区保持原样
            return qu;
        } else if (qu.length() == 2) {
            // 两个字的区域保持原样
            return qu;
        } else if (qu.length() == 3) {
            // 特殊情况处理：如果剩余部分是三个字，取前两个字
            return qu.substring(0, 2);
        } else if (qu.length() == 4 && !qu.contains("新区")) {
            // 特殊情况处理：如果剩余部分是四个字，取前三个字
            return qu.substring(0, 3);
        }
        else if (qu.contains("自治")) {//自治州取前两位
            // Only names whose length is not 2, 3 or 4 reach this point. Those containing "自治"
            // keep two characters; the rest are returned unchanged.
            return qu.substring(0, 2);
        }
        return qu;
    }

}
