/*
 * Holds one ranking-list entry for the elf feature, filled from a JSON object whose fields sit
 * under single-letter keys. parseJson stores the incoming object in the inherited json field. It
 * then reads each key into a field through the inherited typed readers, and doSplit turns the
 * comma-separated background value into an array. The getters and setters only expose these
 * fields, and getShortName gives the fixed name roomelvessort.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/***
 * 精灵第三类以下协议解析类
 * 排行榜
 */
public class ElfType3Vo extends JsonParseInterface {

    /***
     *     排名
     */
    private int rank;

    /***
     *     匹配名称
     */
    private String matchName;

    /***
     *     用来标明大于多少钱 ==  差距值的前句
     */
    private String disparityName;

    /***
     *     差距值
     */
    private long differenceValue;

    /***
     *      differenceValue的格式标识
     */
    private int differenceValueType;

    /***
     *      排名类型
     */
    private int rankType;

    /***
     *     精灵图标类型
     */
    private int elfIconType;

    /***
     *      减少值阶段
     */
    private long decreaseValueStage;

    /***
     * 背景光
     */
    private String[] elfBg;

    /***
     * 精灵元气数变化多少
     */
    private long increaseValue;

    /***
     * 点亮等级
     */
    private int lightLevel;

    /***
     * 模板类型
     */
    private int templateType;

    /***
     * 金币总数
     */
    private long totalGold;

    /***
     * 标题图片URL
     */
    private String imgTitleUrl;

    /***
     *  文字的颜色
     */
    private String textColor;

    /***
     * 排行榜描述
     */
    private String rankDescribe;

    /***
     * 排行榜标题
     */
    private String rankTitle;

    /**
     * Reads the string under the given key and splits it on commas, so "x,y,z" yields three
     * elements; String.split drops trailing empty pieces, so "x,y," yields two. The array starts
     * out zero-length. If getString returns null, split throws a NullPointerException, and the
     * catch logs it. Callers therefore get an empty array rather than null.
     */
    private String[] doSplit(String value) {
        String[] str = new String[0];

        try {
            str = getString(value).split(",");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public long getDecreaseValueStage() {
        return decreaseValueStage;
    }

    public long getDifferenceValue() {
        return differenceValue;
    }

    public int getDifferenceValueType() {
        return differenceValueType;
    }

    public String getDisparityName() {
        return disparityName;
    }

    public String[] getElfBg() {
        return elfBg;
    }

    public int getElfIconType() {
        return elfIconType;
    }

    public String getImgTitleUrl() {
        return imgTitleUrl;
    }

    public long getIncreaseValue() {
        return increaseValue;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public String getMatchName() {
        return matchName;
    }

    public int getRank() {
        return rank;
    }

    public String getRankDescribe() {
        return rankDescribe;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public int getRankType() {
        return rankType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getTextColor() {
        return textColor;
    }

    public long getTotalGold() {
        return totalGold;
    }

    /**
     * A null argument returns at once and leaves every field as it was. Otherwise the object is
     * stored in json before anything else, because the getInt, getString and getLong calls below
     * take only a key and so must work on that field. Each numeric read passes 0 as its second
     * argument, and g is the only key turned into an array.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;

        json = jsonObject;
        rank = getInt("a", 0);
        matchName = getString("b");
        disparityName = getString("c");
        differenceValue = getLong("d", 0L);
        differenceValueType = getInt("e", 0);
        rankType = getInt("f", 0);
        elfBg = doSplit("g");
        lightLevel = getInt("h", 0);
        increaseValue = getLong("i", 0L);
        elfIconType = getInt("j", 0);
        templateType = getInt("k", 0);
        totalGold = getLong("l", 0L);
        imgTitleUrl = getString("m");
        textColor = getString("n");
        // Key p fills decreaseValueStage, and key o is never read, so a value sent under o is
        // ignored.
        decreaseValueStage = getLong("p", 0L);
        rankDescribe = getString("q");
        rankTitle = getString("r");
    }

    public void setDecreaseValueStage(long decreaseValueStage) {
        this.decreaseValueStage = decreaseValueStage;
    }

    public void setDifferenceValue(long differenceValue) {
        this.differenceValue = differenceValue;
    }

    public void setDifferenceValueType(int differenceValueType) {
        this.differenceValueType = differenceValueType;
    }

    public void setDisparityName(String disparityName) {
        this.disparityName = disparityName;
    }

    public void setElfBg(String[] elfBg) {
        this.elfBg = elfBg;
    }

    public void setElfIconType(int elfIconType) {
        this.elfIconType = elfIconType;
    }

    public void setImgTitleUrl(String imgTitleUrl) {
        this.imgTitleUrl = imgTitleUrl;
    }

    public void setIncreaseValue(long increaseValue) {
        this.increaseValue = increaseValue;
    }

    public void setLightLevel(int lightLevel) {
        this.lightLevel = lightLevel;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankDescribe(String rankDescribe) {
        this.rankDescribe = rankDescribe;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTotalGold(long totalGold) {
        this.totalGold = totalGold;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    /**
     * Returns a fixed name instead of one built from the class name, as several sibling types do,
     * so renaming the class leaves it unchanged.
     */
    @Override
    public String getShortName() {
        return "roomelvessort";
    }


}
