package com.example.blue.activity;
import android.widget.Toast;
import com.example.blue.R;
import com.example.blue.ui.ArrayWriteDialog;
import com.example.blue.ui.QuickCallOutDialog;

/**
 * Edits and validates array write values. Each product model code has its own allowed decimals,
 * ranges and scale factors.
 */
public class RKActivity extends BaseActivity {

    /**
     * Compared against 6006, 6012, 6018, 6024, 6030, 60065, 60125, 60126 and 60185. Any other
     * value makes every check return false.
     */
    private int PrductMode; // 产品型号
    /**
     * Only read for model 60125. Value 0 selects the four-decimal current scale, value 1 the
     * three-decimal one, and any other value makes the current check fail.
     */
    private int Current_bite_flag = 0;  //电流档位标志

    private QuickCallOutDialog callOutDialog;
    /**
     * Set to 0x08 only when values for model 60126 are accepted. Other models leave it at its
     * previous value.
     */
    private int Commend_mode = 0; // 写入命令

    private int ArrarSelect = 1; // 数组选择
    /**
     * These four fields hold the scaled whole numbers produced when the dialog input is accepted.
     */
    private int arryVsetWriteValue; // 电压写入值
    private int arryIsetWriteValue; // 电流写入值
    private int ovpSetWriteValue; // ovp写入值
    private int ocpSetWriteValue; // ocp写入值

    /**
     * Limit is compared after integer division by 100 or 1000 depending on the model, so any
     * fraction of the limit is dropped before the comparison.
     */
    private int Uset_limit; // 电压写入限制
    private int Iset_limit; // 电流写入限制

    // 点击数组写入时
    public void showArrayWriteDialog(int arraySelected) {
        // 显示数组编辑写入窗口
        ArrayWriteDialog arrayWriteDialog = new ArrayWriteDialog(this);
        // Values are stored only when all four checks pass. Rejected input keeps the earlier
        // values, including ArrarSelect, and shows a toast instead.
        arrayWriteDialog.setConfirmClickListener(new ArrayWriteDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(String vset, String iset, String ovp, String ocp) {
                // 检查输入的值是否满足要求
                if (checkVsetWrite(vset,PrductMode) && checkIsetWrite(iset,PrductMode) &&
                        checkOvpWrite(ovp,PrductMode) && checkOcpWrite(ocp,PrductMode)) {
                    // 按型号换算并保存写入值

                    if(PrductMode == 60126 ) {
                        ArrarSelect = arraySelected;
                        // Each scale factor matches the number of decimals the check allows for
                        // that field, so accepted input becomes a whole number. For example,
                        // "12.34" V gives 1234 and "1.234" A gives 1234.
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                        Commend_mode = 0x08;
                    } else if(PrductMode == 6006) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                    } else if(PrductMode == 6012) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        // Unlike 6006, this model allows two decimals for current and scales by
                        // 100, so "5.25" gives 525.
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6018) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6024) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 6030) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 100);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 100);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 100);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 100);
                    } else if(PrductMode == 60065) {
                        ArrarSelect = arraySelected;
                        // This model uses three decimals for voltage and four for current.
                        // "12.345" V gives 12345, and "1.2345" A gives 12345.
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 10000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 10000);
                    } else if(PrductMode == 60125) {
                        // The current scale follows the range flag. A flag other than 0 or 1 never
                        // reaches here, because checkIsetWrite already returned false for it.
                        if(Current_bite_flag == 0) {
                            ArrarSelect = arraySelected;
                            arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                            arryIsetWriteValue = (int) (Float.parseFloat(iset) * 10000);
                            ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                            ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 10000);
                        } else if(Current_bite_flag == 1){
                            ArrarSelect = arraySelected;
                            arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                            arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                            ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                            ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                        }
                    } else if(PrductMode == 60185) {
                        ArrarSelect = arraySelected;
                        arryVsetWriteValue = (int) (Float.parseFloat(vset) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(iset) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovp) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocp) * 1000);
                    }
                } else {
                    Toast.makeText(RKActivity.this, getString(R.string.array_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // callOutDialog must already be assigned before this method runs, otherwise this line
        // throws and the array dialog is never shown.
        callOutDialog.dismiss();
        arrayWriteDialog.show();
    }

    // 电压写入检查
    public boolean checkVsetWrite(String vset,int prodcutmode) {
        if(prodcutmode == 6006 || prodcutmode == 6012 || prodcutmode == 6018 ||
                prodcutmode == 6024 || prodcutmode == 6030) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            // Surrounding spaces are dropped first. The pattern then accepts "0", "12", "12.3" and
            // "12.34", and rejects "012", ".5", "5.", "-1", "1e3" and a third decimal. Because no
            // sign is allowed, the lower bound of 0 is met by every accepted value.
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            // Uset_limit/100 is integer division. A limit of 6150 allows values up to 61, and 61.5
            // is refused.
            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Uset_limit/100;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60126) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            // Model 60126 uses a fixed 61 V ceiling and does not read Uset_limit.
            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 61;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065|| prodcutmode == 60125 || prodcutmode == 60185) {
            if (vset == null || vset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = vset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            // Uset_limit/1000 is integer division. A limit of 30500 allows values up to 30, and
            // 30.2 is refused.
            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Uset_limit/1000;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        // An unknown model code returns false, so confirming the dialog only shows the error
        // toast.
        return false; // 未知型号
    }

    // 电流写入检查
    public boolean checkIsetWrite(String iset,int prodcutmode) {
        // Every branch repeats the same steps, and only the allowed decimals and the divisor of
        // Iset_limit change. 6006 allows three decimals with /1000, 6012 to 6030 allow two with
        // /100, 60065 allows four with /10000, 60125 depends on Current_bite_flag, and 60185 and
        // 60126 allow three with /1000.
        if(prodcutmode == 6006) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/1000;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6012) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6018) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6024) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 6030) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/100;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            // Iset_limit/10000 is integer division. A limit of 52500 allows values up to 5, and
            // 5.2 is refused.
            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 4) { // 小数点后多于四位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/10000;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if( prodcutmode == 60125 ) { // 按电流档位检查
            // Range 0 allows four decimals checked against Iset_limit/10000. Range 1 allows three
            // decimals checked against Iset_limit/1000.
            if (Current_bite_flag == 0) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 4) { // 小数点后多于四位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 10000;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }
            } else if( Current_bite_flag == 1) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 3) { // 小数点后多于三位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 1000;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }
            }

        }  else if(prodcutmode == 60185 ) {
                if (iset == null || iset.trim().isEmpty()) {
                    return false; // 空字符串无效
                }
                String trimmedVset = iset.trim();

                // 检查是否为纯整数或 x.xxx 格式的小数
                if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false; // 不符合纯整数或小数格式
                }

                try {
                    double doubleValue = Double.parseDouble(trimmedVset);

                    // 判断小数点后有几位
                    if (trimmedVset.contains(".")) {
                        String[] parts = trimmedVset.split("\\.");
                        if (parts[1].length() > 3) { // 小数点后多于三位
                            return false;
                        }
                    }

                    // 判断范围
                    return doubleValue >= 0 && doubleValue <= Iset_limit / 1000;
                } catch (NumberFormatException e) {
                    return false; // 非数字格式
                }

            }

            else if(prodcutmode == 60126) {
            if (iset == null || iset.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = iset.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= Iset_limit/1000;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        // Also reached for model 60125 when Current_bite_flag is neither 0 nor 1, so such input is
        // always refused.
        return false; // 未知型号或档位
    }


    // OVP写入检查
    public boolean checkOvpWrite(String ovp,int prodcutmode) {
        // The OVP ceiling is fixed at 62 for every model and never reads Uset_limit. Only the
        // allowed decimals differ: two for 6006 to 6030 and for 60126, three for 60065, 60125 and
        // 60185.
        if(prodcutmode == 6006 || prodcutmode == 6012 || prodcutmode == 6018 ||
                prodcutmode == 6024 || prodcutmode == 6030) { // 0-62V,0.01
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 62;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60126) { // 0-62V,0.01
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 2) { // 小数点后多于两位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 62;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        } else if(prodcutmode == 60065|| prodcutmode == 60125 || prodcutmode == 60185) { // 0-62V,0.001
            if (ovp == null || ovp.trim().isEmpty()) {
                return false; // 空字符串无效
            }
            String trimmedVset = ovp.trim();

            // 检查是否为纯整数或 x.xxx 格式的小数
            if (!trimmedVset.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false; // 不符合纯整数或小数格式
            }

            try {
                double doubleValue = Double.parseDouble(trimmedVset);

                // 判断小数点后有几位
                if (trimmedVset.contains(".")) {
                    String[] parts = trimmedVset.split("\\.");
                    if (parts[1].length() > 3) { // 小数点后多于三位
                        return false;
                    }
                }

                // 判断范围
                return doubleValue >= 0 && doubleValue <= 62;
            } catch (NumberFormatException e) {
                return false; // 非数字格式
            }
        }
        // An unknown model code fails the OVP check as well.
        return false; // 未知型号
    }
}
