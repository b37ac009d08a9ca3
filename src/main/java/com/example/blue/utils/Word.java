/*
 * Holds four string values plus a formatted creation time. The constructor calls setTime, so every
 * instance starts with a stamp, which changes only when setTime is called again.
 */
package com.example.blue.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Word {
    public Word(String voltage, String current, String DA, String DD) {
        Voltage = voltage;
        Current = current;
        this.DA = DA;
        this.DD = DD;
        setTime();
    }

    String Voltage;
    String Current;
    String DA;
    String DD;
    String Time;

    public String getVoltage() {
        return Voltage;
    }

    public void setVoltage(String voltage) {
        Voltage = voltage;
    }

    public String getCurrent() {
        return Current;
    }

    public void setCurrent(String current) {
        Current = current;
    }

    public String getDA() {
        return DA;
    }

    public void setDA(String DA) {
        this.DA = DA;
    }

    public String getDD() {
        return DD;
    }

    public void setDD(String DD) {
        this.DD = DD;
    }

    public String getTime() {
        return Time;
    }

    public void setTime() {
        // A new formatter is built on each call and uses the default time zone. The pattern's
        // trailing space stays in the stored string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date date = new Date(System.currentTimeMillis());
        String formattedTime = dateFormat.format(date);
        this.Time = formattedTime;
    }
}
