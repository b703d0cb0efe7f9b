/*
 * Converts an Anchorinfo to and from JSONObjects whose keys are short codes ("a"–"z", "a1"–"a70",
 * "t10", "t11") instead of field names. buildJson writes a broad set of fields. Each buildJson2*
 * method writes only the few keys one request shape needs, using the same key for the same field.
 * parseJson reads a wider key set back into the wrapped Anchorinfo, mutating it in place. Every
 * builder replaces the inherited json field with a fresh object and returns it, so the most recent
 * build or parse determines that field. Any serialization exception is printed, and the partly
 * filled object is returned.
 */
package com.cn.melritia.entity

import com.cn.bravatix.util.YValidateUtil

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The wrapped Anchorinfo is read by every builder and overwritten field by field by parseJson.
 */
class AnchorInfoDelegate(private val anchorinfo: Anchorinfo) : JsonParseInterface() {


    /**
     * Every key written here is also read back by parseJson, so a full round trip restores these
     * fields.
     */
    override fun buildJson(): JSONObject {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("b", anchorinfo.roomId)
            json.put("c", anchorinfo.showImg)
            json.put("d", anchorinfo.nickName)
            json.put("e", anchorinfo.audienceCount)
            json.put("f", anchorinfo.code)
            json.put("g", anchorinfo.index)
            json.put("h", anchorinfo.remark)
            json.put("i", anchorinfo.status)
            json.put("j", anchorinfo.attention)
            json.put("k", anchorinfo.attentionCount)
            json.put("l", anchorinfo.sex)
            json.put("m", anchorinfo.brithday)
            json.put("n", anchorinfo.address)
            json.put("o", anchorinfo.anchorLevel)
            json.put("p", anchorinfo.icon)
            json.put("q", anchorinfo.sum)
            json.put("r", anchorinfo.addTime)
            json.put("s", anchorinfo.visitNum)
            json.put("t", anchorinfo.gold)
            json.put("u", anchorinfo.toUserId)
            json.put("v", anchorinfo.userLevel)
            json.put("w", anchorinfo.toAttentionCount)
            json.put("x", anchorinfo.province)
            json.put("y", anchorinfo.city)
            json.put("z", anchorinfo.district)
            json.put("a22", anchorinfo.specialType)
            json.put("a46", anchorinfo.quickEntryType)
            json.put("a3", anchorinfo.isDecorated)
            json.put("a12", anchorinfo.isGoddessDecorated)
            json.put("a23", anchorinfo.actType)
            json.put("a25", anchorinfo.leftLogoUrl)
            json.put("a43", anchorinfo.rightBottomImage)
            json.put("a45", anchorinfo.anchorType)
            json.put("a66", anchorinfo.height)
            json.put("a67", anchorinfo.weight)
            // A null or empty decorateList leaves "a17" out entirely instead of writing an empty
            // array.
            if (anchorinfo.decorateList != null && anchorinfo.decorateList.size > 0) {
                val array = JSONArray()
                for (vo in anchorinfo.decorateList) {
                    // Each decoration is serialized in its buildJson2LightenImg form rather than a
                    // full form.
                    array.put(vo.buildJson2LightenImg())
                }
                json.put("a17", array)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes only userId and the attention state, under the same "a" and "j" keys that buildJson
     * uses.
     */
    fun buildJson2Attention(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("j", anchorinfo.attention)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes userId, roomId and anchorLevel under "a", "b" and "o".
     */
    fun buildJson2Carport(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("b", anchorinfo.roomId)
            json.put("o", anchorinfo.anchorLevel)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes userId, roomId and addTime under "a", "b" and "r".
     */
    fun buildJson2CheckInBrowse(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("b", anchorinfo.roomId)
            json.put("r", anchorinfo.addTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * The output holds only "b", the same shape that buildJson2RoomID produces.
     */
    fun buildJson2Contribute(): JSONObject? {
        try {
            json = JSONObject()
            json.put("b", anchorinfo.roomId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes only the userId under "a".
     */
    fun buildJson2GetInfo(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes userId and roomId under "a" and "b".
     */
    fun buildJson2Gift(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("b", anchorinfo.roomId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * When no receiver is added, the result is identical to buildJson2Gift.
     */
    fun buildJson2GiftToGiveUser(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a", anchorinfo.userId)
            json.put("b", anchorinfo.roomId)
            // The receiver key "a30" is added only when YValidateUtil.isEmpty rejects the id; "a30" is
            // never read back in parseJson.
            if (!YValidateUtil.isEmpty(anchorinfo.receiveUserId)) {
                json.put("a30", anchorinfo.receiveUserId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes only isAnchor under "a26", which parseJson reads back with a default of 0.
     */
    fun buildJson2IsAnchor(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a26", anchorinfo.isAnchor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes anchorStyle under "a28" and anchorType under "a45".
     */
    fun buildJson2LiveType(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a28", anchorinfo.anchorStyle)
            json.put("a45", anchorinfo.anchorType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }


    /**
     * Uses the same two keys as buildJson2LiveType, plus province under "x" and city under "y".
     */
    fun buildJson2NearbyFragment(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a28", anchorinfo.anchorStyle)
            json.put("a45", anchorinfo.anchorType)
            json.put("x", anchorinfo.province)
            json.put("y", anchorinfo.city)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * "a29" is written here but is not read back in parseJson.
     */
    fun buildJson2PackageType(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a29", anchorinfo.packageType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    fun buildJson2RoomID(): JSONObject? {
        try {
            json = JSONObject()
            json.put("b", anchorinfo.roomId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes only the code under "f".
     */
    fun buildJson2Search(): JSONObject? {
        try {
            json = JSONObject()
            json.put("f", anchorinfo.code)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Writes only isRecommend under "a57".
     */
    fun buildJsonOnlyIsRecommend(): JSONObject? {
        try {
            json = JSONObject()
            json.put("a57", anchorinfo.isRecommend)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Lowercases the Anchorinfo class's simple name with the default locale, so "Anchorinfo"
     * becomes "anchorinfo".
     */
    override fun getShortName(): String {
        return Anchorinfo::class.java.simpleName.toLowerCase(Locale.getDefault())
    }

    /**
     * A null argument returns at once and leaves anchorinfo untouched. Otherwise the object is
     * stored in json before the getString, getInt and getLong calls, and absent numeric keys fall
     * back to the defaults passed in.
     */
    override fun parseJson(json: JSONObject?) {
        if (json == null)
            return
        this.json = json
        anchorinfo.userId = getString("a")
        anchorinfo.roomId = (getString("b"))
        anchorinfo.showImg = (getString("c"))
        anchorinfo.nickName = (getString("d"))
        anchorinfo.audienceCount = (getInt("e", 0))
        anchorinfo.code = (getString("f"))
        anchorinfo.index = (getInt("g", 0))
        anchorinfo.remark = (getString("h"))
        anchorinfo.status = (getInt("i", 0))
        anchorinfo.attention = (getInt("j", 0))
        anchorinfo.attentionCount = (getInt("k", 0))
        anchorinfo.sex = (getString("l"))
        anchorinfo.brithday = (getString("m"))
        anchorinfo.address = (getString("n"))
        anchorinfo.anchorLevel = (getString("o"))
        anchorinfo.icon = (getString("p"))
        anchorinfo.sum = (getLong("q", 0))
        anchorinfo.addTime = (getString("r"))
        anchorinfo.visitNum = (getInt("s", 0))
        anchorinfo.gold = (getLong("t", 0))
        anchorinfo.toUserId = (getString("u"))
        anchorinfo.userLevel = (getString("v"))
        anchorinfo.toAttentionCount = (getInt("w", 0))
        anchorinfo.province = (getString("x"))
        anchorinfo.city = (getString("y"))
        anchorinfo.district = (getString("z"))
        anchorinfo.sexInt = (getInt("a1", 0))
        anchorinfo.isDecorated = (getString("a3"))
        anchorinfo.spendGoldsCount = (getLong("a4", 0))
        anchorinfo.levelImage = (getString("a5"))
        anchorinfo.levelTitle = (getString("a6"))
        anchorinfo.carImage = (getString("a7"))
        anchorinfo.carId = (getString("a8"))
        anchorinfo.constellatory = (getString("a9"))
        anchorinfo.isForbidSpeak = (getString("a10"))
        anchorinfo.renqi = (getLong("a11", 0))
        anchorinfo.isGoddessDecorated = (getString("a12"))
        anchorinfo.userExp = (getLong("a13", 0))
        anchorinfo.anchorExp = (getLong("a14", 0))
        anchorinfo.nextLevelUserExp = (getLong("a15", 0))
        anchorinfo.nextLevelAnchorExp = (getLong("a16", 0))
        // Each list field passes the whole object's string plus its key to JsonUtil, so
        // json.toString() is recomputed for each of the seven list keys; the cast keeps the result
        // nullable.
        anchorinfo.decorateList = (JsonUtil.parseJSonList(DecoratePackageVo::class.java, json.toString(), "a17") as MutableList<DecoratePackageVo>?)
        anchorinfo.carList = (JsonUtil.parseJSonList(CarVo::class.java, json.toString(), "a18") as MutableList<CarVo>?)
        anchorinfo.isVideo = (getString("a19"))
        anchorinfo.guardList = (JsonUtil.parseJSonList(GuardVo::class.java, json.toString(), "a20") as MutableList<GuardVo>?)
        anchorinfo.prizeGold = (getInt("a21", 0))
        anchorinfo.specialType = (getInt("a22", 0))
        anchorinfo.actType = (getInt("a23", 0))
        anchorinfo.leftLogoUrl = (getString("a25"))
        anchorinfo.isAnchor = (getInt("a26", 0))
        anchorinfo.diaryCount = (getInt("a27", 0))
        anchorinfo.anchorStyle = (getInt("a28", 0))
        anchorinfo.renqPoint = (getLong("a31", 0))
        anchorinfo.nextRenqPoint = (getLong("a32", 0))
        anchorinfo.renqLevel = (getString("a33"))
        anchorinfo.badgeCount = (getInt("a34", 0))
        anchorinfo.isHaveNewPeopleMedal = (getString("a35"))
        anchorinfo.isRecharge = (getString("a36"))
        anchorinfo.imageShowNum = (getInt("a37", 0))
        anchorinfo.imageShowList = (JsonUtil.parseJSonList(ImagesVo::class.java, json.toString(), "a38") as MutableList<ImagesVo>?)
        anchorinfo.nowCarId = (getInt("a39", 0))
        anchorinfo.plateNumber = (getString("a40"))
        anchorinfo.plateList = (JsonUtil.parseJSonList(CarPlateVo::class.java, json.toString(), "a41") as MutableList<CarPlateVo>?)
        anchorinfo.rightBottomImage = (getString("a43"))
        anchorinfo.liveRoomTitle = (getString("a44"))
        anchorinfo.anchorType = (getInt("a45", 0))
        anchorinfo.quickEntryType = (getInt("a46", 0))
        anchorinfo.coquettishStatus = (getInt("a48", 0))
        anchorinfo.isShowNineSky = (getInt("a49", 0))
        anchorinfo.honorUserInfoBg = (getString("a50"))
        anchorinfo.enterRoomUserType = (getInt("a51", 0))
        anchorinfo.effectNum = (getInt("a52", 0))
        anchorinfo.rightTopImage = (getString("a53"))
        anchorinfo.groupTag = (getInt("a55", 0))
        anchorinfo.isRecommend = (getInt("a57", 0))
        anchorinfo.isFamilyHead = (getInt("a58", 0))
        anchorinfo.aceCoquettishColor = (getString("t10"))
        anchorinfo.roomName = (getString("a59"))
        // "a61" is parsed into the same DecoratePackageVo type as "a17" but stored in a separate
        // list.
        anchorinfo.anchorMedalList = (JsonUtil.parseJSonList(DecoratePackageVo::class.java, json.toString(), "a61") as MutableList<DecoratePackageVo>?)
        anchorinfo.specialCornerMarker = (getString("a62"))
        anchorinfo.dynamicCover = (getString("a63"))
        anchorinfo.coquettishTeamId = (getString("a64"))
        anchorinfo.yearCornerMarkerType = (getInt("a65", 0))
        anchorinfo.height = (getInt("a66", 0))
        anchorinfo.weight = (getInt("a67", 0))
        anchorinfo.honorUserInfoNewBg = (getString("a69"))
        // Age defaults to -1 rather than 0, so a missing age stays distinct from an age of zero.
        anchorinfo.age = (getInt("a70", -1))
        // "t11" supplies the image-frame list; it is the last key read.
        anchorinfo.imageFrameInfoVoList = (JsonUtil.parseJSonList(LiveUserInfoImageFrameVo::class.java, json.toString(), "t11") as MutableList<LiveUserInfoImageFrameVo>?)
    }
}
