package com.example.blue.activity;
import android.view.View;
import android.widget.Toast;
import com.example.blue.R;
import com.example.blue.ui.ArrayWriteDialog;
import com.example.blue.ui.QuickCallOutDialog;

/**
 * Handles the nine array slots: selecting one for output, or writing Vset, Iset, OVP and OCP
 * values into one.
 */
public class RDActivity extends BaseActivity {

    /**
     * PrductMode chooses both the input checks and the scale factors used when writing. Uset_limit
     * and Iset_limit are upper bounds held in the scaled units, and the checks divide them by the
     * model's factor before comparing.
     */
    private int Uset_limit, Iset_limit, PrductMode;

    private int Commend_mode;

    private int arryVsetWriteValue; //阵列设置的Vset值
    private int arryIsetWriteValue; //阵列设置的Iset值
    private int ovpSetWriteValue; //阵列设置OVP值
    private int ocpSetWriteValue; //阵列设置OCP值
    /**
     * Only read for model 60125. A value of 0 means current takes four decimals, 1 means three,
     * and any other value makes the Iset check fail.
     */
    private int Current_bite_flag = 0;
    /**
     * Slot number from 1 to 9. It is set either by a call-out button or by a confirmed write.
     */
    private int ArrarSelect = 1;  //阵列输出选择

    private QuickCallOutDialog callOutDialog;

    /**
     * Opens the slot picker with Commend_mode set to 0x07. A call-out button stores its slot,
     * switches the mode to 0x03 and closes the picker. A write button keeps the mode and opens the
     * write dialog for its slot.
     */
    public void onArrayTable(View view) {
        V_I_SetOff();
        // Each call replaces callOutDialog with a new picker, and showArrayWriteDialog later
        // dismisses that one.
        callOutDialog = new QuickCallOutDialog(this, 0);
        Commend_mode = 0x07;
        callOutDialog.setCallOutOneListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x01;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutTwoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x02;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutThreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x03;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutFourListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x04;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutFiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x05;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSixListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x06;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutSevenListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x07;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutEightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x08;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        callOutDialog.setCallOutNineListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrarSelect = 0x09;
                Commend_mode = 0x03;
                callOutDialog.dismiss();
            }
        });
        // Write buttons leave ArrarSelect alone. The slot is stored only once the entered values
        // pass every check.
        callOutDialog.setWriteOneListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x01);

            }
        });

        callOutDialog.setWriteTwoListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x02);

            }
        });

        callOutDialog.setWriteThreeListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x03);

            }
        });

        callOutDialog.setWriteFourListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x04);

            }
        });

        callOutDialog.setWriteFiveListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x05);

            }
        });

        callOutDialog.setWriteSixListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x06);

            }
        });

        callOutDialog.setWriteSevenListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x07);

            }
        });

        callOutDialog.setWriteEightListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x08);

            }
        });

        callOutDialog.setWriteNineListener(new QuickCallOutDialog.WriteClickListener() {
            @Override
            public void onWriteClick() {

                showArrayWriteDialog(0x09);

            }
        });

        callOutDialog.show();
    }

    /**
     * Requires onArrayTable to have run first, because this method dismisses callOutDialog. key is
     * the slot, 1 to 9, that the values are written for.
     */
    public void showArrayWriteDialog(int key){

        ArrayWriteDialog dialog = new ArrayWriteDialog(this);

        dialog.setConfirmClickListener(new ArrayWriteDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(String vsetArray, String isetArray, String ovpArray, String ocpArray) {
                // All four checks must pass before any parsing. They accept only plain digits with
                // an optional short fraction, so the Float.parseFloat calls below cannot throw. If
                // any check fails, no field changes and only the toast is shown.
                if (checkVsetWrite(vsetArray, PrductMode) &&
                        checkIsetWrite(isetArray, PrductMode) &&
                        checkOvpWrite(ovpArray, PrductMode) &&
                        checkOcpWrite(ocpArray, PrductMode) ) {
                    // 按产品型号换算为设备写入值
                    if (PrductMode == 60126){
                        ArrarSelect = key;
                        // The scale factor is 10 to the number of decimals the check allowed, so
                        // the result is a whole count of the smallest step: "12.5" becomes 1250.
                        // The cast truncates toward zero.
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                        // Only the 60126 branch also sets Commend_mode to 0x08. The other models
                        // store the values and leave the mode as it was.
                        Commend_mode = 0x08;
                    }
                    else if (PrductMode == 6006) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                    }
                    else if (PrductMode == 6012) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        // For 6012, 6018, 6024 and 6030, current takes two decimals like voltage,
                        // so Iset and OCP use ×100 instead of ×1000.
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);

                    }
                    else if (PrductMode == 6018) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);

                    }
                    else if (PrductMode == 6024) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);
                    }
                    else if (PrductMode == 6030) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 100);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 100);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 100);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 100);
                    }
                    else if (PrductMode == 60065) {
                        ArrarSelect = key;
                        // Model 60065 uses three decimals for voltage and four for current, so
                        // "1.5" becomes 1500 and "0.25" becomes 2500.
                        arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                        arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 10000);
                        ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                        ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 10000);

                    }
                    else if (PrductMode == 60125) {
                        // A Current_bite_flag other than 0 or 1 would leave every value unchanged
                        // here. checkIsetWrite already rejects that case, so the toast is shown
                        // instead.
                        if (Current_bite_flag == 0x00){
                            ArrarSelect = key;
                            arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                            arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 10000);
                            ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                            ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 10000);
                        }
                        else if (Current_bite_flag == 0x01){
                            ArrarSelect = key;
                            arryVsetWriteValue = (int)(Float.parseFloat(vsetArray) * 1000);
                            arryIsetWriteValue = (int)(Float.parseFloat(isetArray) * 1000);
                            ovpSetWriteValue = (int)(Float.parseFloat(ovpArray) * 1000);
                            ocpSetWriteValue = (int)(Float.parseFloat(ocpArray) * 1000);
                        }

                    }
                    else if(PrductMode == 60185) {
                        ArrarSelect = key;
                        arryVsetWriteValue = (int) (Float.parseFloat(vsetArray) * 1000);
                        arryIsetWriteValue = (int) (Float.parseFloat(isetArray) * 1000);
                        ovpSetWriteValue = (int) (Float.parseFloat(ovpArray) * 1000);
                        ocpSetWriteValue = (int) (Float.parseFloat(ocpArray) * 1000);
                    }
                } else {
                    Toast.makeText(RDActivity.this, getString(R.string.array_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Closes the slot picker before the write dialog appears, so only one dialog is on screen.
        callOutDialog.dismiss();
        dialog.show();

    }

    /**
     * Checks a voltage string for the given model. Models are grouped by allowed decimals: 2 for
     * 6006, 6012, 6018, 6024, 6030 and 60126, and 3 for 60065, 60125 and 60185.
     */
    public boolean checkVsetWrite(String vsetArray,int FindPowerVer){
            if (FindPowerVer == 6006 || FindPowerVer == 6012 || FindPowerVer == 6018
                || FindPowerVer == 6024 || FindPowerVer == 6030 ) {
            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // Uset_limit is divided by the same 100 that the write step multiplies by, so the
                // bound is compared in the units the user types.
                if (value < 0 || value > (Uset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        } else if (FindPowerVer == 60065 || FindPowerVer == 60125 || FindPowerVer == 60185) {

            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // The bound is divided by 1000 here, matching the three-decimal scale these models
                // use when writing.
                if (value < 0 || value > (Uset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        } else if (FindPowerVer == 60126) {

            if (vsetArray == null || vsetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = vsetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                // Model 60126 uses a fixed upper bound of 61 instead of Uset_limit.
                if (value < 0 || value > 61) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        // Reached for any model not listed above, so an unknown PrductMode always rejects the
        // input.
        return false;
    }

    /**
     * Checks a current string for the given model. Allowed decimals are 3 for 6006, 60185 and
     * 60126, 2 for 6012, 6018, 6024 and 6030, 4 for 60065, and 3 or 4 for 60125 depending on
     * Current_bite_flag. Unknown models return false.
     */
    public boolean checkIsetWrite(String isetArray, int FindPowerVer) {

        if (FindPowerVer == 6006) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6012) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6018) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6024) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 6030) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留2位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,2})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 100)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 2) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60065) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留4位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 10000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 4) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60125) {
            // Model 60125 has two current resolutions. This flag must select the same one that
            // showArrayWriteDialog uses, so the allowed decimals match the scale factor: 4
            // decimals with ×10000, or 3 decimals with ×1000.
            if (Current_bite_flag == 0x00){
                if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

                String trimmedInput = isetArray.trim();  // 去除前后空格

                // 先验证输入格式：保留4位小数
                if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,4})?$")) {
                    return false;
                }

                // 转换为数值验证范围
                try {
                    double value = Double.parseDouble(trimmedInput);
                    if (value < 0 || value > (Iset_limit / 10000)) return false;  // 范围检查

                    // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                    if (trimmedInput.contains(".")) {
                        String[] parts = trimmedInput.split("\\.");
                        if (parts[1].length() > 4) {
                            return false;
                        }
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;  // 转换失败，非法数字
                }
            }
            else if (Current_bite_flag == 0x01){
                if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

                String trimmedInput = isetArray.trim();  // 去除前后空格

                // 先验证输入格式：保留3位小数
                if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                    return false;
                }

                // 转换为数值验证范围
                try {
                    double value = Double.parseDouble(trimmedInput);
                    if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                    // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                    if (trimmedInput.contains(".")) {
                        String[] parts = trimmedInput.split("\\.");
                        if (parts[1].length() > 3) {
                            return false;
                        }
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;  // 转换失败，非法数字
                }
            }
        }
        else if (FindPowerVer == 60185) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        else if (FindPowerVer == 60126) {
            if (isetArray == null || isetArray.trim().isEmpty()) return false;  // 空输入返回false

            String trimmedInput = isetArray.trim();  // 去除前后空格

            // 先验证输入格式：保留3位小数
            if (!trimmedInput.matches("^(0|([1-9][0-9]*))(\\.\\d{1,3})?$")) {
                return false;
            }

            // 转换为数值验证范围
            try {
                double value = Double.parseDouble(trimmedInput);
                if (value < 0 || value > (Iset_limit / 1000)) return false;  // 范围检查

                // 检查小数点后位数(double转换后会丢失位数信息，需用字符串再次验证)
                if (trimmedInput.contains(".")) {
                    String[] parts = trimmedInput.split("\\.");
                    if (parts[1].length() > 3) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;  // 转换失败，非法数字
            }
        }
        // Reached for unknown models, and for 60125 when the flag is neither 0 nor 1.
        return false;
    }


}
