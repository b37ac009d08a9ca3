// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.bean): a city with its
// districts. toString() gives the name, as the callers read it.
package com.lljjcoder.bean;

import java.util.ArrayList;

public class CityBean {

    private final String name;
    private final ArrayList<DistrictBean> cityList = new ArrayList<>();

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
