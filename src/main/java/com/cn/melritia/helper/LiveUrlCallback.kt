/*
 * Caches live-room pull entries from the "roomList" response in MelritiaApplication.liveCache,
 * keyed by numeric room id. Each array element is parsed for its "roomEncrypts" list, and every
 * entry is stamped with the current time before it is stored.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.LivePullVo
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject

class LiveUrlCallback : StringCallback() {

    override fun onResponse(response: String?, id: Int) {
        try {
            val jsonObject = JSONObject(response)
            val optJSONArray = jsonObject.optJSONArray("roomList") ?: return
            for (i in 0 until optJSONArray.length()) {
                val roomJson = optJSONArray.optString(i)
                val list =
                    JsonUtil.parseJSonList(LivePullVo::class.java, roomJson, "roomEncrypts")
                // Rooms with no parsable entries are skipped; the key comes from the first entry's
                // roomId, so a non-numeric id throws and stops the loop for all remaining rooms.
                if (list == null || list.isEmpty()) continue
                list.forEach { livePullVo ->
                    (livePullVo as LivePullVo).time = System.currentTimeMillis()
                }
                MelritiaApplication.getInstance().liveCache.put(
                    Integer.parseInt((list[0] as LivePullVo).roomId),
                    list
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.e(e.message)
        }

    }

    override fun onError(call: Call?, e: Exception?, id: Int) {

    }
}
