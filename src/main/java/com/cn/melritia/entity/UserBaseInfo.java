/*
 * Carries a user's account data (ids, passwords, bound phone and email, nickname, icon,
 * registration and new-user flags) and hands all JSON work to a UserBaseInfoDelegate built around
 * this object. parseJson, buildJson, getShortName and the five extra builders each return whatever
 * the matching delegate method returns. So the keys written and read, and the fields each variant
 * includes, are decided in the delegate rather than here. The getters and setters give outside
 * code access to the private fields. The Gson annotations map the fields to short JSON keys.
 */
package com.cn.melritia.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserBaseInfo extends JsonParseInterface {

    /**
     * Final and assigned once in the constructor, so the same delegate serves the object for its
     * whole life. It receives this before the constructor returns, while every other field still
     * holds its default value.
     */
    private final UserBaseInfoDelegate delegate;

    public UserBaseInfo() {
        delegate = new UserBaseInfoDelegate(this);
    }

    /**
     * Gson uses these letters in place of the field names, for example userId is written and read
     * as "a". The letters in use skip g, h, j and q, so a new field must not reuse an existing
     * letter.
     */
    @SerializedName("a") private String userId;
    @SerializedName("b") private String pwd;
    @SerializedName("c") private String bindMobile;
    @SerializedName("d") private String bindEmail;
    @SerializedName("e") private String md5Code;
    @SerializedName("f") private String msg;
    @SerializedName("i") private String nickName;
    @SerializedName("k") private String firstTimeLogin;
    @SerializedName("l") private String icon;
    /**
     * A primitive boolean, so it reads false until set or parsed. Its accessors are isBinding()
     * and setBinding rather than getter and setter names built from the field name.
     */
    @SerializedName("m") private boolean isBinding;
    @SerializedName("n") private String isChangeNickname;
    @SerializedName("r") private String isNewUser;
    @SerializedName("o") private String newPwd;
    @SerializedName("p") private String resetPwdFlag;
    @SerializedName("s") private String appInstallTime;
    @SerializedName("t") private String registerTime;
    @SerializedName("u") private String isNewUserOnlyForUser;
    @SerializedName("v") private int registerDays;
    @SerializedName("w") private String isNewUserCompletedRecharge;
    @SerializedName("x") private int autoUserFlag;
    @SerializedName("y") private String safePhoneTip;
    /**
     * The serialized name equals the field name, so this annotation does not change the key.
     */
    @SerializedName("encryptPwd") private String encryptPwd;
    private int isBindMobile;

    /**
     * Returns the delegate's object unchanged; this class adds and checks no keys of its own.
     */
    @Override
    public JSONObject buildJson() {
        return delegate.buildJson();
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public String getIsChangeNickname() {
        return isChangeNickname;
    }

    public void setIsChangeNickname(String isChangeNickname) {
        this.isChangeNickname = isChangeNickname;
    }

    public void setResetPwdFlag(String resetPwdFlag) {
        this.resetPwdFlag = resetPwdFlag;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(String firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getIsNewUserOnlyForUser() {
        return isNewUserOnlyForUser;
    }

    public void setIsNewUserOnlyForUser(String isNewUserOnlyForUser) {
        this.isNewUserOnlyForUser = isNewUserOnlyForUser;
    }

    public int getRegisterDays() {
        return registerDays;
    }

    public void setRegisterDays(int registerDays) {
        this.registerDays = registerDays;
    }

    public String getIsNewUserCompletedRecharge() {
        return isNewUserCompletedRecharge;
    }

    public void setIsNewUserCompletedRecharge(String isNewUserCompletedRecharge) {
        this.isNewUserCompletedRecharge = isNewUserCompletedRecharge;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(int isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public int getAutoUserFlag() {
        return autoUserFlag;
    }

    public void setAutoUserFlag(int autoUserFlag) {
        this.autoUserFlag = autoUserFlag;
    }

    public String getSafePhoneTip() {
        return safePhoneTip;
    }

    public void setSafePhoneTip(String safePhoneTip) {
        this.safePhoneTip = safePhoneTip;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResetPwdFlag() {
        return resetPwdFlag;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAppInstallTime() {
        return appInstallTime;
    }

    public void setAppInstallTime(String appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }


    /**
     * The short name comes from the delegate, not from a constant in this class.
     */
    @Override
    public String getShortName() {
        return delegate.getShortName();
    }

    /**
     * Each of these five builders returns the delegate's matching result, so which fields each one
     * sends must be changed in the delegate.
     */
    public JSONObject buildJson2feedback() {
        return delegate.buildJson2feedback();
    }

    public JSONObject buildJson2changePW() {
        return delegate.buildJson2changePW();
    }

    public JSONObject buildJsonOnlyUserId() {
        return delegate.buildJsonOnlyUserId();
    }

    public JSONObject buildJsonOnlyUserId2() {
        return delegate.buildJsonOnlyUserId2();
    }

    public JSONObject buildJson2AutoUserFlag() {
        return delegate.buildJson2AutoUserFlag();
    }
    /**
     * The argument is passed on as is, null included; this class does no null check of its own.
     */
    @Override
    public void parseJson(JSONObject paramJSONObject) {
        delegate.parseJson(paramJSONObject);
    }

}
