// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.bean): a province with its
// cities. toString() gives the name, as the callers read it.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class ProvinceBean {

    private final String name;
    private final ArrayList<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
