// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.bean): a district.
// toString() gives the name, as the callers read it.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
