// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.citywheel): the picker's
// settings. The stand-in picker uses the item layout, its text view id and showGAT (whether
// Hong Kong, Macau and Taiwan are listed); the other settings are ignored.
package com.lljjcoder.citywheel;

public class CityConfig {

    private Integer customItemLayout;
    private Integer customItemTextViewId;
    private boolean showGAT;

    public Integer getCustomItemLayout() {
        return customItemLayout;
    }

    public Integer getCustomItemTextViewId() {
        return customItemTextViewId;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {

        private final CityConfig config = new CityConfig();

        /**
         * These builder methods ignore their argument, whereas the library uses them to set the
         * visible row count, the default province, city and district, and whether each wheel
         * scrolls cyclically.
         */
        public Builder visibleItemsCount(int visibleItems) {
            return this;
        }

        public Builder province(String defaultProvinceName) {
            return this;
        }

        public Builder city(String defaultCityName) {
            return this;
        }

        public Builder district(String defaultDistrict) {
            return this;
        }

        public Builder provinceCyclic(boolean provinceCyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            return this;
        }

        public Builder setCustomItemLayout(Integer customItemLayout) {
            config.customItemLayout = customItemLayout;
            return this;
        }

        public Builder setCustomItemTextViewId(Integer customItemTextViewId) {
            config.customItemTextViewId = customItemTextViewId;
            return this;
        }

        public Builder setShowGAT(boolean showGAT) {
            config.showGAT = showGAT;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
