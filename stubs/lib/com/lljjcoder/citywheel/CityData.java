// Stand-in for citypicker 4.2.1/6.0.2 by crazyandcoder (com.lljjcoder.citywheel): the stand-in's
// data file, in Java form. A few real provinces, cities and districts, named in Chinese as the
// real data names them. Each row is province, city, then that city's districts. The rows include
// the names the app's place-name trimming treats specially (深圳市's 光明新区, 中山市/东莞市,
// 黑龙江省, 内蒙古自治区 and its leagues, 海南省, 香港, 澳门, 台湾, 井径矿区 as the app spells it,
// 杜尔伯特蒙古族自治县, 梅里斯达斡尔族区).
package com.lljjcoder.citywheel;

public final class CityData {

    /** Provinces listed only when CityConfig's showGAT is set. */
    public static final String[] GAT = {"香港", "澳门", "台湾"};

    public static final String[][] ROWS = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区", "门头沟区"},
            {"河北省", "石家庄市", "长安区", "桥西区", "井径矿区", "正定县"},
            {"内蒙古自治区", "呼和浩特市", "新城区", "回民区", "玉泉区"},
            {"内蒙古自治区", "兴安盟", "乌兰浩特市", "科尔沁右翼前旗"},
            {"内蒙古自治区", "阿拉善盟", "阿拉善左旗", "阿拉善右旗", "额济纳旗"},
            {"黑龙江省", "哈尔滨市", "道里区", "南岗区", "香坊区"},
            {"黑龙江省", "齐齐哈尔市", "龙沙区", "梅里斯达斡尔族区"},
            {"黑龙江省", "大庆市", "萨尔图区", "杜尔伯特蒙古族自治县"},
            {"湖南省", "长沙市", "芙蓉区", "天心区", "岳麓区", "长沙县", "浏阳市"},
            {"湖南省", "株洲市", "荷塘区", "芦淞区", "醴陵市"},
            {"广东省", "广州市", "越秀区", "天河区", "番禺区"},
            {"广东省", "深圳市", "福田区", "罗湖区", "南山区", "宝安区", "光明新区"},
            {"广东省", "东莞市", "莞城区", "南城区", "东城区"},
            {"广东省", "中山市", "石岐区", "东区"},
            {"海南省", "海口市", "秀英区", "龙华区", "美兰区"},
            {"海南省", "三亚市", "海棠区", "吉阳区", "天涯区"},
            {"海南省", "儋州市", "那大镇"},
            {"香港", "香港岛", "中西区", "湾仔区"},
            {"澳门", "澳门半岛", "花地玛堂区", "大堂区"},
            {"澳门", "氹仔", "嘉模堂区"},
            {"澳门", "路环", "圣方济各堂区"},
            {"台湾", "台北市", "中正区", "大安区"},
    };

    private CityData() {
    }
}
