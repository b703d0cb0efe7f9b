/*
 * Describes one downloadable animation package, with its URL, size, checksum, timing and display
 * options, sent under single-letter JSON keys. parseJson maps the keys a to w onto fields one by
 * one. curSize and isDownloaded are never read from JSON: they stay at their current values
 * through parsing and change only through their setters. buildJson returns null, so the package is
 * never written back, and toString prints most of the fields.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class ZipInfo extends JsonParseInterface {

    /**
     * 坐骑类型：0动画坐骑(默认),1帧动画坐骑,2进场座驾
     */

    private int carPlayType;
    /**
     * 终端类型
     */
    private int clientType;
    /**
     * 当前包大小
     */
    private double curSize;
    /**
     * 下载等待时间
     */

    private int downloadWaitTime;
    /**
     * 动效类型
     */
    private int effectType;
    /**
     * 說明一句话
     */
    private String explain;
    /**
     * 文件大小
     */
    private double fileSize;
    /**
     * 礼物播放方式
     */
    private int giftPlayType;
    /**
     * id
     */

    private int id;
    /**
     * 是否下载 ，1已下载可使用，2 未下载,0,未请求结果
     */
    private int isDownloaded;
    /**
     * md5
     **/
    private String md5;

    /**
     * Read from key h, while modelDesc below comes from key g.
     */
    private String modelCode;

    private String modelDesc;
    /**
     * 新用户当天是否未下载
     */
    private int newUserSameDayNotDownloaded;

    /**
     * Read from key l, and 0 when the key is absent.
     */
    private int quoteId;
    /**
     * 资源类型
     */
    private int resType;
    /**
     * 1#A,2#B...
     */
    private String sequence;

    /**
     * Read from key o as an int, and 0 when the key is absent.
     */
    private int solaDuration;
    /**
     * 状态，1正常上传，0，删除状态
     */
    private int status;
    /**
     * 礼物总时长
     */
    private int totalDuration;
    /**
     * 上传更新时间
     **/
    private String updateTime;
    /**
     * 0 代表online和beta 1 代表beta
     */
    private int uploadEnvironment;
    /**
     * 版本号
     * **/
    private String version;
    /**
     * 礼物显示的屏幕范围 0.半屏,1.全屏
     */
    private int visualRange;
    /**
     * 动画礼物包地址
     * **/
    private String zipUrl;

    public int getCarPlayType() {
        return carPlayType;
    }

    public int getClientType() {
        return clientType;
    }

    /**
     * parseJson does not set this, so it returns 0.0 on a fresh object until setCurSize runs.
     */
    public double getCurSize() {
        return curSize;
    }

    public int getDownloadWaitTime() {
        return downloadWaitTime;
    }

    public int getEffectType() {
        return effectType;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * Always a whole number after parsing, because parseJson reads it with getLong and widens it
     * to double; for example, 1048576 becomes 1048576.0.
     */
    public double getFileSize() {
        return fileSize;
    }

    public int getGiftPlayType() {
        return giftPlayType;
    }

    public int getId() {
        return id;
    }

    /**
     * Per the field note, 1 means downloaded, 2 not downloaded and 0 no result yet. No key maps to
     * it, so a fresh object reports 0 until setIsDownloaded runs.
     */
    public int getIsDownloaded() {
        return isDownloaded;
    }

    public String getMd5() {
        return md5;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getModelDesc() {
        return modelDesc;
    }

    public int getNewUserSameDayNotDownloaded() {
        return newUserSameDayNotDownloaded;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public int getResType() {
        return resType;
    }

    public String getSequence() {
        return sequence;
    }

    public int getSolaDuration() {
        return solaDuration;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUploadEnvironment() {
        return uploadEnvironment;
    }

    public String getVersion() {
        return version;
    }

    public int getVisualRange() {
        return visualRange;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null object returns early and leaves every field unchanged, including curSize and
        // isDownloaded.
        if (json == null) {
            return;
        }
        // Stored first because the getters below take only a key and a default.
        this.json = json;

        // The letters run in order: id a, URL b, size c, checksum d, client type e, version f,
        // model g and h, time i, note j, status k, and then l to w for the remaining ints and the
        // sequence string at p.
        id = getInt("a", 0);
        zipUrl = getString("b");
        // A long with default 0 is assigned to a double, so the stored size is a whole number.
        fileSize = getLong("c", 0L);
        md5 = getString("d");
        clientType = getInt("e", 0);
        version = getString("f");
        modelDesc =getString("g");
        modelCode =getString("h");
        updateTime = getString("i");
        explain = getString("j");
        status = getInt("k", 0);
        quoteId = getInt("l", 0);
        effectType = getInt("m", 0);
        totalDuration = getInt("n", 0);
        solaDuration = getInt("o", 0);
        sequence = getString("p");
        giftPlayType = getInt("q", 0);
        carPlayType = getInt("r", 0);
        visualRange = getInt("s", 0);
        downloadWaitTime = getInt("t", 0);
        uploadEnvironment = getInt("u", 0);
        // Key v fills newUserSameDayNotDownloaded and key w fills resType, both with 0 as the
        // default.
        newUserSameDayNotDownloaded = getInt("v", 0);
        resType = getInt("w", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        // A fixed lowercase string that does not follow the class name, unlike Chat2Badge, which
        // builds its name from getSimpleName.
        return "imagepackageconfigvo";
    }

    public void setCarPlayType(int carPlayType) {
        this.carPlayType = carPlayType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * parseJson never writes curSize, so a value set here survives a later parseJson call.
     */
    public void setCurSize(double curSize) {
        this.curSize = curSize;
    }

    public void setDownloadWaitTime(int downloadWaitTime) {
        this.downloadWaitTime = downloadWaitTime;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setGiftPlayType(int giftPlayType) {
        this.giftPlayType = giftPlayType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Like setCurSize, this is the only way the field changes; parseJson never overwrites it.
     */
    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setModelDesc(String modelDesc) {
        this.modelDesc = modelDesc;
    }

    public void setNewUserSameDayNotDownloaded(int newUserSameDayNotDownloaded) {
        this.newUserSameDayNotDownloaded = newUserSameDayNotDownloaded;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSolaDuration(int solaDuration) {
        this.solaDuration = solaDuration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadEnvironment(int uploadEnvironment) {
        this.uploadEnvironment = uploadEnvironment;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVisualRange(int visualRange) {
        this.visualRange = visualRange;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String toString() {
        // Prints 21 of the 25 fields in a fixed order and leaves out downloadWaitTime,
        // uploadEnvironment, newUserSameDayNotDownloaded and resType. String fields appear in
        // single quotes, so a null string prints as 'null'.
        return "ZipInfo{" +
                "id=" + id +
                ", zipUrl='" + zipUrl + '\'' +
                ", fileSize=" + fileSize +
                ", curSize=" + curSize +
                ", isDownloaded=" + isDownloaded +
                ", md5='" + md5 + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", clientType=" + clientType +
                ", version='" + version + '\'' +
                ", modelDesc='" + modelDesc + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", explain='" + explain + '\'' +
                ", status=" + status +
                ", quoteId=" + quoteId +
                ", effectType=" + effectType +
                ", totalDuration=" + totalDuration +
                ", solaDuration=" + solaDuration +
                ", sequence='" + sequence + '\'' +
                ", giftPlayType=" + giftPlayType +
                ", carPlayType=" + carPlayType +
                ", visualRange=" + visualRange +
                '}';
    }
}
