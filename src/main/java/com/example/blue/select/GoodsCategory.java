package com.example.blue.select;

import cn.qqtheme.framework.entity.WheelItem;

/**
 * One entry of a SinglePicker list; the picker shows its name.
 */
public class GoodsCategory implements WheelItem {
    private int id;
    private String name;

    public GoodsCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
