package com.example.blue.utils;

public class ProvinceCityUtils {
    /**
     * One process-wide value shared by all callers, null until setQuStr is called.
     */
    private static String quStr;

    public static String getQuStr() {
        return quStr;
    }

    public static void setQuStr(String quStr) {
        ProvinceCityUtils.quStr = quStr;
    }

}
