package com.example.blue.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.blue.R;
import com.zendatix.http.QuietOkHttp;
import com.zendatix.http.callback.StringCallBack;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class RDActivity extends BaseActivity {

    private AlertDialog.Builder builder;
    private int PrductMode;
    private int ProductFirmwareData;
    private static Boolean isExit = false;





    //检测新的版本
    public void requestGet() {

        if (PrductMode == 60065 || PrductMode == 60125) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "/" + "RD" + PrductMode + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }

        if (PrductMode == 6006) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD60062/RD60062" + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }


        if (PrductMode == 60185) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "/" + "RD" + PrductMode + ".json";
            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                                        editor.putBoolean("checkUpdate", false);
                                        editor.apply();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }
        if (PrductMode == 6012 || PrductMode == 6018 || PrductMode == 6024 || PrductMode == 6030) {
            //获取固件版本
            String url = "http://www.vendor.example/rdupdate/firmware/" + "RD" + PrductMode + "1/" + "RD" + PrductMode + "1" + ".json";

            QuietOkHttp.get(url)
                    .execute(new StringCallBack() {
                        @Override
                        protected void onSuccess(Call call, String json) {
                            JSONObject jsonObject = JSONObject.parseObject(json);//解析字符串转为json
                            int currentVersion = (int) Math.round(Double.valueOf(jsonObject.getString("Version").toString()) * 100);
                            //判断固件版本是否需要升级
                            if (currentVersion > ProductFirmwareData) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RDActivity.this);
                                builder.setTitle(R.string.FirmwareUpdate);
                                builder.setMessage(jsonObject.getString("UpdateContent"));
                                builder.setNeutralButton(R.string.NotRemind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getSharedPreferences("setting", Context.MODE_PRIVATE)
                                                .edit()
                                                .putBoolean("checkUpdate", false)
                                                .commit();
                                    }
                                });
                                builder.setNegativeButton(R.string.NextReminder, null);
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                    });
        }
    }



    protected void initWidget() {

    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    private void showToast(String message) {
        Toast.makeText(RDActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void exitBy() {
        if (!isExit) {
            // 准备退出
            isExit = true;
            Toast.makeText(RDActivity.this, getString(R.string.Press_again_to_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            };

            timer.schedule(timerTask, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
