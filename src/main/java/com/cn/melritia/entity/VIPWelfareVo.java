/*
 * Plain holder for one VIP welfare entry: an icon resource id, a name, a type and a red-point
 * flag, with no JSON handling.
 */
package com.cn.melritia.entity;

public class VIPWelfareVo {

    public int iconResource;
    public String name;
    public int type;
    public boolean isShowRedPoint;

    /**
     * isShowRedPoint is not set here, so it starts false until setShowRedPoint is called.
     */
    public VIPWelfareVo(int iconResource, String name, int type) {
        this.iconResource = iconResource;
        this.name = name;
        this.type = type;
    }

    public boolean getIsShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }
}
