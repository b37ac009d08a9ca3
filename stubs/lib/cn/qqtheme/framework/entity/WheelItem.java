// Stand-in for AndroidPicker 1.5.6 by gzu-liyujiang (cn.qqtheme.framework.entity): an item that
// gives the picker its display name.
package cn.qqtheme.framework.entity;

public interface WheelItem {

    String getName();
}
