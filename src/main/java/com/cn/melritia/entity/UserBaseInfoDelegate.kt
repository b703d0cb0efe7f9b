/*
 * Turns a UserBaseInfo into JSON request bodies and fills it back from response JSON, through the
 * put/get helpers and shared json field of JsonParseInterface. Each builder starts a new
 * JSONObject, stores it in json and returns it, carrying only the keys one request needs:
 * feedback, full account, password change, auto-user flag or just the user id. parseJson adopts
 * the received object and copies many more keys than buildJson writes, so the two directions are
 * not symmetric. A JSONException in any builder is only printed, and the partly filled object is
 * still returned.
 */
package com.cn.melritia.entity

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class UserBaseInfoDelegate(private val userBaseInfo: UserBaseInfo) : JsonParseInterface() {

    /**
     * Sends user id under a and the feedback text under f; parseJson never reads f.
     */
    fun buildJson2feedback(): JSONObject? {
        try {
            json = JSONObject()
            put("a", userBaseInfo.userId)
            put("f", userBaseInfo.msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes seven fields; encryptPwd is the only one sent under a full name rather than a letter.
     */
    override fun buildJson(): JSONObject {
        try {
            json = JSONObject()
            put("a", userBaseInfo.userId)
            put("b", userBaseInfo.pwd)
            put("c", userBaseInfo.bindMobile)
            put("d", userBaseInfo.bindEmail)
            put("e", userBaseInfo.md5Code)
            put("m", userBaseInfo.isBinding)
            put("encryptPwd", userBaseInfo.encryptPwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * A null argument leaves both json and the user object unchanged.
     */
    override fun parseJson(json: JSONObject?) {
        if (null == json) {
            return
        }
        this.json = json

        userBaseInfo.userId = getString("a")
        userBaseInfo.pwd = getString("b")
        userBaseInfo.bindMobile = getString("c")
        userBaseInfo.bindEmail = getString("d")
        userBaseInfo.md5Code = getString("e")

        userBaseInfo.nickName = getString("i")
        userBaseInfo.firstTimeLogin = getString("k")
        userBaseInfo.icon = getString("l")
        // Values read as booleans or numbers get explicit defaults (false, 0); the rest come
        // through getString.
        userBaseInfo.isBinding = getBoolean("m", false)
        userBaseInfo.isChangeNickname = getString("n")
        userBaseInfo.newPwd = getString("o")
        userBaseInfo.resetPwdFlag = (getString("p"))
        userBaseInfo.isNewUser = getString("r")
        userBaseInfo.appInstallTime = getString("s")
        userBaseInfo.registerTime = getString("t")
        userBaseInfo.isNewUserOnlyForUser = getString("u")
        userBaseInfo.registerDays = getInt("v", 0)
        userBaseInfo.isNewUserCompletedRecharge = getString("w")
        userBaseInfo.autoUserFlag = (getInt("x", 0))

        // Read under its full name, unlike the single-letter keys around it, and never written by
        // any builder here.
        userBaseInfo.isBindMobile = getInt("isBindMobile", 0)
        userBaseInfo.safePhoneTip = getString("y")
    }

    /**
     * 更改普通账户密码
     */
    fun buildJson2changePW(): JSONObject? {
        // Sends the current password under b and the new one under o, the same key parseJson reads
        // into newPwd.
        try {
            json = JSONObject()
            put("a", userBaseInfo.userId)
            put("b", userBaseInfo.pwd)
            put("o", userBaseInfo.newPwd)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * 被动更新用户信息标志位
     */
    fun buildJson2AutoUserFlag(): JSONObject? {
        // Sends only the user id and autoUserFlag, the value parseJson reads from x with default
        // 0.
        try {
            json = JSONObject()
            put("a", userBaseInfo.userId)
            put("x", userBaseInfo.autoUserFlag)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Unlike every other builder, puts the user id under anchorUserId instead of a.
     */
    fun buildJsonOnlyUserId(): JSONObject? {
        try {
            json = JSONObject()
            put("anchorUserId", userBaseInfo.userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Same single value as the builder above, but under key a.
     */
    fun buildJsonOnlyUserId2(): JSONObject? {
        try {
            json = JSONObject()
            put("a", userBaseInfo.userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Lowercases with Locale.ROOT, so the name does not change with the device locale;
     * SessionDelegate uses the default locale instead.
     */
    override fun getShortName(): String =
        UserBaseInfo::class.java.simpleName.lowercase(Locale.ROOT)
}
