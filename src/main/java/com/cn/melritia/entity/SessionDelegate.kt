/*
 * Maps a Session to and from compact JSON with single-letter keys, using the put/get helpers and
 * the shared json field of JsonParseInterface. Each build method replaces that field with a fresh
 * object holding its own subset of keys and returns it, so json afterward holds whatever the last
 * call built. parseJson instead adopts the given object and copies its values into the Session.
 */
package com.cn.melritia.entity

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class SessionDelegate(private val session: Session) : JsonParseInterface() {

    override fun buildJson(): JSONObject {
        try {
            json = JSONObject()
            put("a", session.time)
            put("b", session.sessionid)
            put("c", session.from)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    override fun parseJson(json: JSONObject?) {
        if (null == json) {
            return
        }
        // The get helpers below read from this adopted object.
        this.json = json

        // Passes the current time in milliseconds as the default for key a, then stores the result
        // as a Double.
        session.time = getLong("a", System.currentTimeMillis()).toDouble()
        session.sessionid = getString("b")
        session.from = getString("c")
        // Token and keyCode are read under d and e, though buildJson writes neither.
        session.token = getString("d")
        session.keyCode = getString("e")
    }

    override fun getShortName(): String =
        Session::class.java.simpleName.lowercase(Locale.getDefault())

    /**
     * Sends session id and token under b and d, the same keys parseJson reads.
     */
    fun buildJson2Gift(): JSONObject? {
        try {
            json = JSONObject()
            put("b", session.sessionid)
            put("d", session.token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Sends session id and source under b and c, dropping the time that buildJson adds.
     */
    fun buildJson2Sessionid(): JSONObject? {
        try {
            json = JSONObject()
            put("b", session.sessionid)
            put("c", session.from)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }
}
