/*
 * Data and HTTP codes of the backend stand-in (see StubServer). It keeps its data in memory,
 * starting from backend-data.json, and answers each code that the app's jobs call from that data
 * and the request: bodies hold entity blocks under their short names (userbaseinfo, session,
 * anchorinfo, page, gift ...) with one-letter keys; answers hold "result" {a status, b decr} and
 * the blocks the app parses. A code not listed in answer() gets no answer (HTTP 404).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Backend {

    /** Status the app reads as "not enough gold" (DialogGiftBox, LiveModel). */
    public static final int LOW_GOLD = 3006;
    /** Status the app reads as "log in first". */
    public static final int NEED_LOGIN = 3010;
    public static final int NO_ACCOUNT = 2001;
    public static final int WRONG_PASSWORD = 2002;
    public static final int TAKEN = 2003;
    public static final int WRONG_CODE = 2004;
    public static final int NOT_FOUND = 4004;
    /** Refusal of a room admin action to one who is not the room's anchor or manager. */
    public static final int NOT_MANAGER = 4003;
    /** Refusal to delete a post or comment of someone else (the app shows its decr). */
    public static final int NOT_OWNER = 4005;
    /** Status DialogCheckIn reads as "checked in today already". */
    public static final int CHECKED_IN = 3132;
    /** Statuses DialogCoquettishTeamApply reads as "application failed" and "applied already". */
    public static final int TEAM_REFUSED = 3288;
    public static final int TEAM_APPLIED = 3294;
    /** Refusal of a novice task's prize not earned yet or taken already (MeTaskActivity shows its decr). */
    public static final int TASK_REFUSED = 3301;
    /** Refusal of a diamond shop exchange the diamonds don't cover (DiamondShopActivity shows its decr). */
    public static final int LOW_DIAMONDS = 3302;
    /** Refusal of the new-user gift to one who took it already or has recharged (the room shows nothing). */
    public static final int NEW_GIFT_REFUSED = 3303;
    /** Refusal of a second VIP daily reward the same day (DialogVipDailyReward shows its decr). */
    public static final int VIP_REWARD_TAKEN = 3305;
    /** Refusal of a second fan club award the same day (MiFanFragment shows its decr). */
    public static final int AWARD_TAKEN = 3316;
    /** Status MelriTiaManager2IM reads as a login from a device the account does not trust (ForceLoginValidateActivity). */
    public static final int NEW_DEVICE = 2097;
    /** Status VipMarketFragment reads as "not a VIP" (its empty layout). */
    public static final int NOT_VIP = 4010;
    /** Statuses LiveModel reads as "no free gifts left" and ChatFragment as "free gifts full" (it asks the count). */
    public static final int NO_FREE_GIFTS = 3005;
    public static final int FREE_GIFTS_FULL = 3022;
    /** Statuses RedPacketsManager reads on opening a red packet: all taken (its 6005 hint), opened already (a toast). */
    public static final int RED_PACKET_GONE = 6005;
    public static final int RED_PACKET_OPENED = 6015;
    /** Refusal of the family codes to one in no family (the family pages show its decr). */
    public static final int NO_FAMILY = 3304;
    /** Statuses of the fan team codes: CoquettishTeamSearchActivity's "none found", the create hint (a team already), a star disc full today, no team horns left. */
    public static final int NO_TEAM_FOUND = 2001;
    public static final int IN_A_TEAM = 3285;
    public static final int DISC_FULL = 3306;
    public static final int NO_HORNS = 3307;
    /** Status MelriTiaManager2IM reads as a sign-in to do again (onLoginAbnormal: the login screen). */
    public static final int LOGIN_AGAIN = 3169;

    private final String baseUrl;
    private final String imAddress;
    private final ImServer im;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> anchors = new LinkedHashMap<>();
    private final Map<String, JSONObject> gifts = new HashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> visitors = new HashMap<>();
    /** The token and key code (session d, e) each login handed out, as "token/code", to its user id (U272). */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** Per room id, the users gagged (type 0 of C14) and the users kicked out (type 2). */
    private final Map<String, Set<String>> gagged = new HashMap<>();
    private final Map<String, Set<String>> kicked = new HashMap<>();
    /** Per user id, the users they blocked (type 5 of C14, undone by U118). */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** Per room id, its guards (guardvo keys), opened and renewed through U71. */
    private final Map<String, List<JSONObject>> guards = new HashMap<>();
    /** Private messages to an anchor refused for want of allowance (U107): {from, anchor, time}. */
    private final List<JSONObject> refusedChats = new ArrayList<>();
    /** Reports of rooms (U95): {from, anchor, types, desc, userType}. */
    private final List<JSONObject> accusations = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** Gifts given: {from, to, gift, count, gold, time}, for the rankings. */
    private final List<JSONObject> given = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> zips = new ArrayList<>();
    /** Rooms each user watched: {roomId, time}, newest first. */
    private final Map<String, List<JSONObject>> visits = new HashMap<>();
    /** Parked cars by room, then carport number (1-8): carportvo blocks. */
    private final Map<String, Map<Integer, JSONObject>> carports = new HashMap<>();
    /** When each application to a team came ("teamId:uid"), and how each handled one ended (1 taken, 2 refused). */
    private final Map<String, Long> applyTimes = new HashMap<>();
    private final Map<String, Integer> applyResults = new HashMap<>();
    /** Star disc points given to fan teams (T23): {team, from, points, time}; and the team horns sent (T19): {team, time}. */
    private final List<JSONObject> dedications = new ArrayList<>();
    private final List<JSONObject> teamHorns = new ArrayList<>();
    /** Red packets sent (U31): {id, from, room, money, parts, left, partsLeft, time, opened[] of {uid, gold, time}}. */
    private final List<JSONObject> redPackets = new ArrayList<>();
    /** Shares recorded (U80): {from, roomId, toUserId, shareType, sharePosition, time}. */
    private final List<JSONObject> shares = new ArrayList<>();
    /** Files uploaded (F1-F4, F6), served under /img/ by their name. */
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 90001;
    private final Random random = new Random();

    Backend(String baseUrl, String imAddress, ImServer im) throws IOException {
        this.baseUrl = baseUrl;
        this.imAddress = imAddress;
        this.im = im;
        try {
            data = new JSONObject(resource("backend-data.json"));
            for (JSONObject u : list(data, "users")) users.put(u.getString("a"), u);
            for (JSONObject a : list(data, "anchors")) anchors.put(a.getString("a"), a);
            for (JSONObject g : list(data, "gifts")) gifts.put(g.getString("giftId"), g);
            posts.addAll(list(data, "posts"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The answer to one request, or null for a code that no job calls. */
    synchronized JSONObject answer(String code, JSONObject req) throws JSONException {
        switch (code) {
            case "C66": return domainList();
            case "domain.json": return domainList();
            case "U9998": return result(0, "ok"); // the speed probe (HttpSpeedIml): it reads only that it was answered, and how fast
            case "U1": return login(req);
            case "U172": return extLogin("qq", block(req, "qqconnectuserinfovo").optString("openId"), req);
            case "U30": return extLogin("wb", block(req, "userbaseinfo").optString("a"), req);
            case "U4": case "U17Clone": return sendCode(req);
            case "C11": return checkCode(req);
            case "U2": return register(req);
            case "U190": return accountOf(req);
            case "U194": return checkMobile(req);
            case "U22": return newPassword(req);
            case "U6": case "U88": return visitorLogin(req);
            case "C98": return setYoungMode(req);
            case "C99": return cancelYoungMode(req);
            case "C100": return youngModeStatus(req);
            case "U72": return roomOrCode(req);
            case "C1": return homeList(req);
            case "C37": return nearbyList(req);
            case "C108": return placeList();
            case "C79": return videos(req);
            case "U270": return addVisit(req);
            case "U271": return visitList(req);
            case "U277": return clearVisits(req);
            case "C2": return search(req);
            case "C56": return hotAnchors();
            case "C7": return rank(req);
            case "U179": return richRank();
            case "U103": return result(0, "ok").putOpt("headlinevo", headlineVo(headlineGift()));
            case "U50": return checkInInfo(req);
            case "U48": return checkIn(req);
            case "U240": return vipPrivileges(req);
            case "U241": return vipDailyReward(req, false);
            case "U242": return vipDailyReward(req, true);
            case "U243": case "U244": return vipCheckIn(req, "U244".equals(code));
            case "U177": return newGiftAnchor(req);
            case "U178": return takeNewGift(req);
            case "N1": case "N3": return tasks(req, "N3".equals(code));
            case "N2": return takeTaskPrize(req, block(req, "data").optString("code"), false);
            case "N4": return takeTaskPrize(req, req.optString("code"), true);
            case "N10": return newUserAwards(req);
            case "U138": return weekStars(req);
            case "C18": return banners(req);
            case "C43": return inbox(req);
            case "L1": return pullStream(req);
            case "U60": return anchorInfo(req);
            case "U67": return medals(req);
            case "U258": return frames(req);
            case "U259": return wearFrame(req);
            case "U90": return wearMedal(req);
            case "C111": return shareInfo(req);
            case "U80": return share(req);
            case "U131": return userCard(req);
            case "C24": return roomPrompts(req);
            case "U15": return onlineList(req);
            case "U66": return gold(req);
            case "U43": return carList(req);
            case "U44": return buyCar(req);
            case "U46": case "U56": return useCar(req, "U46".equals(code));
            case "N5": return diamondShop(req);
            case "G110": return diamonds(req);
            case "N6": return exchangeDiamonds(req);
            case "U85": return accountInfo(req);
            case "U245": return settings(req);
            case "U246": return saveSetting(req);
            case "U269": return rechargeTotal(req);
            case "U197": return sendCode(new JSONObject().put("userbaseinfo", new JSONObject().put("c", req.optString("mobile"))));
            case "U187": return boundPhone(req);
            case "U188": return cancelAccount(req);
            case "U14": return sessionUser(req) == null ? result(NEED_LOGIN, "please log in") : feedback(req);
            case "U119": return shieldedNames(req);
            case "U93": return sessionUser(req) == null ? result(NEED_LOGIN, "please log in") : diagnosis(req);
            case "C87": return result(0, "ok").put("qqConfigs", data.optJSONArray("contactQq"));
            case "U11": return editProfile(req);
            case "U199": return reviewHints(req);
            case "C29": return result(0, "ok").put("list", data.optJSONArray("gifts"));
            case "C44": return result(0, "ok").put("appconfigvo", data.optJSONArray("appControls"));
            case "C46": return result(0, "ok").put("list", data.optJSONArray("priceConfig"));
            case "U9": return giveGift(req);
            case "U19": return onlineUserInfo(req);
            case "U20": return addFreeGift(req);
            case "U24": return sendFreeGift(req);
            case "G18": return confessionBoard(req);
            case "U31": return sendRedPacket(req);
            case "U184": return privateChatCount(req);
            case "U107": return privateChatRefused(req);
            case "U167": return hornState(req);
            case "U61": return sendHorn(req);
            case "U57": return carportList(req);
            case "U58": return grabCarport(req);
            case "G66": return anchorOfRoom(block(req, "anchorinfo").optString("b")) == null ? result(NOT_FOUND, "no such room")
                    : result(0, "ok").put("data", data.optJSONArray("roomActivities"));
            case "G190": case "G191": case "G206": return playGame(req);
            case "G42": return bestPrizes(req);
            case "G38": case "G134": return prizeConfig(req);
            case "C116": return gameRule(req);
            case "G135": return spinWheel(req);
            // part codesC: the act panel's server entries (G66 types 7-34), create century, game tokens, express
            case "G49": return forcePush(req);
            case "G51": return newPeopleTreasure(req);
            case "G53": return knotPrize(req);
            case "U108": return stealPeach(req);
            case "G54": return pieceSet(req, "dragonBalls", "h");
            case "G55": return spendPieces(req, "dragonBalls");
            case "G68": return pieceSet(req, "centuryPieces", "g");
            case "G69": return spendPieces(req, "centuryPieces");
            case "G64": case "G65": return cucumberExchange(req, "G65".equals(code));
            case "G131": return rabbitGame(req);
            case "G132": return rabbitRecords(req);
            case "C32": case "C33": return scoreDraw(req, "C33".equals(code));
            case "U76": return buyTokens(req);
            case "G120": return expressRound(req);
            case "U8": return follow(req);
            case "U7": return followedList(req);
            case "U169": return followedIds(req);
            case "U92": return fansList(req);
            case "U255": return myManages(req);
            case "U251": return roomPowers(req);
            case "U59": return roomManage(req);
            case "C14": return roomBan(req);
            case "C15": return roomCheck(req);
            case "U118": return unblock(req);
            case "U191": return shieldList(req);
            case "U95": return accuse(req);
            case "U73": return result(0, "ok").put("list", data.optJSONArray("guardPrices"));
            case "U71": return buyGuard(req);
            case "C95": return guardTeamRank(req);
            case "U211": return fanClub(req);
            case "U214": return myFanClubs(req);
            case "U212": return fanClubMembers(req);
            case "U213": return fanClubRank(req);
            case "U227": case "U228": return fanClubAward(req, "U228".equals(code));
            case "T13": return teamPage(req);
            case "T11": return teamBoard(req);
            case "T3": return handleTeam(req);
            case "U150": return familyWar(req);
            case "U148": case "U149": return familyAnchors(req, "U149".equals(code));
            case "D1": return feed(req);
            case "D2": return publish(req);
            case "D12": return sessionUser(req) == null ? result(NEED_LOGIN, "please log in") : result(0, "ok");
            case "D6": return userPosts(req);
            case "D3": return like(req);
            case "D4": return comment(req);
            case "D17": return comments(req);
            case "D16": return readPost(req);
            case "D7": return deletePost(req);
            case "F5": return deleteShowImages(req);
            case "D8": return deleteComment(req);
            case "D9": return reportPost(req);
            case "D14": return likers(req);
            case "D15": return readComments(req);
            case "D10": return postMessages(req);
            case "P3": case "P19": case "P20": return createOrder(req);
            case "P5": return checkOrder(req);
            case "U171": return nicknameOf(block(req, "payorder").optString("receiverUserId"));
            case "R6": return clientError(req);
            case "C62": case "C89": return report(code, req);
            case "C21": return result(0, "ok").put("list", new JSONArray(zips));
            // part team: the fan team pages, props, WeChat orders, fan club members, reports and the update check
            case "T14": return teamInfo(req);
            case "T15": return teamMembers(req);
            case "T7": return teamApplies(req);
            case "T8": return handleApply(req);
            case "T10": return myApplies(req);
            case "T5": return setTeamHead(req);
            case "T6": return removeMember(req);
            case "T16": return teamTopMembers(req);
            case "T24": return teamSponsors(req);
            case "T17": return teamStars(req);
            case "T18": return bindTeam(req);
            case "T22": return starDisc(req);
            case "T23": return contribute(req);
            case "T26": return aceTeams(req);
            case "T12": return searchTeams(req);
            case "T9": return canCreateTeam(req);
            case "T1": case "T2": return saveTeam(req, "T1".equals(code));
            case "T21": return hornChances(req);
            case "T19": return teamHorn(req);
            case "U101": return badges(req);
            case "U102": return wearBadge(req);
            case "U134": return effects(req);
            case "U135": return switchEffect(req);
            case "U121": return wearPlate(req);
            case "P10": return wechatOrder(req);
            case "R1": case "R2": case "R3": case "C71": case "U132": case "R7": return keepReport(code, req);
            case "C8": return appUpdate(req);
            case "U198": return codeLogin(req);
            case "U27": return extLogin("wx", block(req, "code").optString("a"), req);
            case "U272": return tokenLogin(req);
            case "U196": return keyCodeLogin(req);
            case "U279": return safeDevices(req);
            case "U280": return removeSafeDevice(req);
            case "U274": return trustDevice(req);
            case "U86": return bindAccount(req);
            case "U268": return youngModeVideos();
            case "U116": return pushSetting(req);
            case "U115": return savePushSetting(req);
            case "U84": return giftBackpack(req);
            case "U64": return toolBag(req);
            case "U65": return openChest(req);
            case "U32": return openRedPacket(req);
            case "U33": return redPacketInfo(req);
            case "U34": return redPacketOpeners(req);
            case "U35": case "U37": return redPacketTotals(req, "U35".equals(code));
            case "U36": case "U38": return redPacketHistory(req, "U36".equals(code));
            default: return null;
        }
    }

    // ---- domains and accounts ----

    /** C66 (and GET domain.json): the domain list, each entry pointing at this server (type 10 at its IM side). */
    JSONObject domainList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject d : list(data, "domains")) {
            list.put(new JSONObject().put("type", d.getInt("type"))
                    .put("uri", "im".equals(d.getString("to")) ? imAddress : baseUrl));
        }
        return result(0, "ok").put("data", list);
    }

    private JSONObject login(JSONObject req) throws JSONException {
        JSONObject ub = block(req, "userbaseinfo");
        JSONObject user = findUser(ub);
        if (user == null) return result(NO_ACCOUNT, "no such account");
        // A plain password ("b") is compared. "encryptPwd" is RSA under the live service's own
        // public key, which no stand-in can read, so it is taken as given.
        String plain = ub.optString("b");
        if (!plain.isEmpty() ? !plain.equals(user.optString("pwd")) : ub.optString("encryptPwd").isEmpty()) {
            return result(WRONG_PASSWORD, "wrong password");
        }
        if (user.optBoolean("deviceLock") && !trusts(user, req)) {
            String phone = user.optString("c");
            return result(NEW_DEVICE, "a new device: verify it with the code sent to your phone").put("userbaseinfo",
                    new JSONObject().put("a", user.getString("a")).put("y", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4)));
        }
        return session(user, false);
    }

    /**
     * U172 (QQ openId) / U30 (Weibo uid): signs in the account tied to that id, making one on its
     * first sign-in; the sign-in service's access token (code.a) must come with it.
     */
    private JSONObject extLogin(String kind, String extId, JSONObject req) throws JSONException {
        if (extId.isEmpty() || block(req, "code").optString("a").isEmpty()) return result(NO_ACCOUNT, "sign-in failed");
        for (JSONObject u : users.values()) if (extId.equals(u.optString(kind))) return session(u, false);
        String uid = String.valueOf(nextId++);
        JSONObject user = new JSONObject().put("a", uid).put(kind, extId).put("i", "User" + uid)
                .put("l", "").put("v", "1").put("gold", data.optLong("newUserGold")).put("new", true);
        users.put(uid, user);
        return session(user, true);
    }

    /** U4 / U17Clone: "sends" the verification code; the code is the data file's verifyCode. */
    private JSONObject sendCode(JSONObject req) throws JSONException {
        String account = account(block(req, "userbaseinfo"));
        return account.isEmpty() ? result(NO_ACCOUNT, "no phone number") : result(0, "code sent");
    }

    private JSONObject checkCode(JSONObject req) throws JSONException {
        return codeOk(req) ? result(0, "ok") : result(WRONG_CODE, "wrong code");
    }

    /** U2: registers the phone / email / id with its password, after the code check. */
    private JSONObject register(JSONObject req) throws JSONException {
        JSONObject ub = block(req, "userbaseinfo");
        if (!codeOk(req)) return result(WRONG_CODE, "wrong code");
        if (account(ub).isEmpty() || ub.optString("b").isEmpty()) return result(NO_ACCOUNT, "account and password needed");
        if (findUser(ub) != null) return result(TAKEN, "account already registered");
        String uid = String.valueOf(nextId++);
        String account = account(ub);
        JSONObject user = new JSONObject().put("a", uid).put("pwd", ub.optString("b"))
                .put(account.contains("@") ? "d" : "c", account).put("i", "User" + uid)
                .put("l", "").put("v", "1").put("gold", data.optLong("newUserGold")).put("new", true);
        users.put(uid, user);
        return session(user, true);
    }

    /** U190: the account ("uid": id or phone) exists; safeMobild is its bound phone. */
    private JSONObject accountOf(JSONObject req) throws JSONException {
        JSONObject user = findUser(new JSONObject().put("a", req.optString("uid")).put("c", req.optString("uid")));
        if (user == null) return result(NO_ACCOUNT, "no such account");
        return result(0, "ok").put("safeMobild", user.optString("c"));
    }

    /** U194: the phone typed (mobile) is the one bound to the account (userId). */
    private JSONObject checkMobile(JSONObject req) throws JSONException {
        JSONObject user = findUser(new JSONObject().put("a", req.optString("userId")).put("c", req.optString("userId")));
        if (user == null) return result(NO_ACCOUNT, "no such account");
        return user.optString("c").equals(req.optString("mobile")) ? result(0, "ok") : result(WRONG_CODE, "not the bound phone");
    }

    /**
     * U22: a new password for the phone (userbaseinfo.c), after the SMS code check (code.a).
     * A plain new password ("b") is stored. "encryptPwd" is RSA under the live service's key,
     * which no stand-in can read: it is kept as given, and the old password stops working.
     */
    private JSONObject newPassword(JSONObject req) throws JSONException {
        JSONObject ub = block(req, "userbaseinfo");
        if (!codeOk(req)) return result(WRONG_CODE, "wrong code");
        JSONObject user = ub.optString("c").isEmpty() ? null : findUser(new JSONObject().put("c", ub.optString("c")));
        if (user == null) return result(NO_ACCOUNT, "no such account");
        if (!ub.optString("b").isEmpty()) user.put("pwd", ub.optString("b"));
        else if (!ub.optString("encryptPwd").isEmpty()) user.put("pwd", "").put("encryptPwd", ub.optString("encryptPwd"));
        else return result(NO_ACCOUNT, "password needed");
        return result(0, "ok");
    }

    /**
     * U88 device login (autologincode: imei, uuid and their hashes) and U6 visitor login: one
     * visitor account per device (its autologincode, else its deviceproperties), its uid marked
     * "pesudo".
     */
    private JSONObject visitorLogin(JSONObject req) throws JSONException {
        JSONObject device = new JSONObject(block(req, "deviceproperties").toString());
        for (String volatileKey : new String[]{"c", "s", "v"}) device.remove(volatileKey);
        String key = req.has("autologincode") ? block(req, "autologincode").toString() : device.toString();
        String uid = visitors.get(key);
        boolean fresh = uid == null;
        if (fresh) {
            String no = String.valueOf(nextId++);
            uid = "pesudo" + no; // the app reads a uid containing "pesudo" as a visitor's
            visitors.put(key, uid);
            users.put(uid, new JSONObject().put("a", uid).put("i", "Visitor" + no).put("l", "")
                    .put("v", "0").put("gold", 0).put("visitor", true).put("rename", true).put("made", java.time.LocalDate.now().toString()));
        }
        return session(users.get(uid), fresh);
    }

    /**
     * A session for the user: k says the account was made by this request; r (visitors too) and u
     * (users only) that it is new, made in this run (the room's auto check-in asks both); v the whole
     * days since the account was "made" (yyyy-MM-dd; 0 without one).
     */
    private JSONObject session(JSONObject user, boolean fresh) throws JSONException {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.getString("a"));
        String token = UUID.randomUUID().toString(), keyCode = Integer.toHexString(sid.hashCode());
        tokens.put(token + "/" + keyCode, user.getString("a"));
        String no = fresh ? "y" : "n";
        return result(0, "ok")
                .put("session", new JSONObject().put("a", System.currentTimeMillis()).put("b", sid)
                        .put("c", user.getString("a")).put("d", token).put("e", keyCode))
                .put("userbaseinfo", accountBlock(user).put("k", no).put("r", fresh || user.optBoolean("new") ? "y" : "n")
                        .put("n", user.optBoolean("rename") ? "y" : "n").put("p", "n")
                        .put("u", user.optBoolean("new") ? "y" : "n")
                        .put("v", user.has("made") ? java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(user.getString("made")), java.time.LocalDate.now()) : 0));
    }

    /** The account of uid as the stand-in keeps it. */
    public synchronized JSONObject user(String uid) {
        return users.get(uid);
    }

    /** U85: the session user's account, with m (isBinding) true when a phone number is bound. */
    private JSONObject accountInfo(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("userbaseinfo", accountBlock(user));
    }

    /** U245: the session user's settings (type, value) under "list"; type 1 "n" turns off the personal recommendations. */
    private JSONObject settings(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray list = new JSONArray();
        for (JSONObject s : list(user, "settings")) list.put(new JSONObject(s.toString()).put("userId", user.getString("a")));
        return result(0, "ok").put("list", list);
    }

    /** U246: stores one setting (type, value) of the session user, which the next U245 answers. */
    private JSONObject saveSetting(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray kept = new JSONArray().put(new JSONObject().put("type", req.getInt("type")).put("value", req.getString("value")));
        for (JSONObject s : list(user, "settings")) if (s.getInt("type") != req.getInt("type")) kept.put(s);
        user.put("settings", kept);
        return result(0, "ok");
    }

    /** U269: the session user's recharge total (totalAmount) as the data holds it; orders stay unpaid, so nothing adds to it. */
    private JSONObject rechargeTotal(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("totalAmount", user.optLong("recharged"));
    }

    /** U187: "mobile" is the phone bound to the session's user. */
    private JSONObject boundPhone(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return user.optString("c").equals(req.optString("mobile")) ? result(0, "ok") : result(WRONG_CODE, "not the bound phone");
    }

    /** U188: cancels the session's account, its bound phone ("mobile") checked by the SMS code ("accessToken"). */
    private JSONObject cancelAccount(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!user.optString("c").equals(req.optString("mobile")) || !data.optString("verifyCode").equals(req.optString("accessToken"))) {
            return result(WRONG_CODE, "wrong phone or code");
        }
        users.remove(user.getString("a"));
        sessions.values().removeIf(user.getString("a")::equals);
        return result(0, "ok");
    }

    /** U93: the session user's network diagnosis (appsubmitpb: a contact, b options, c problem, d result), kept with the reports. */
    private JSONObject diagnosis(JSONObject req) throws JSONException {
        reports.add(new JSONObject().put("code", "U93").put("record", block(req, "appsubmitpb").put("uid", sessionUser(req).getString("a"))));
        return result(0, "ok");
    }

    /** U14: the session user's feedback (userbaseinfo.f), kept with the reports. */
    private JSONObject feedback(JSONObject req) throws JSONException {
        String text = block(req, "userbaseinfo").optString("f").trim();
        if (text.isEmpty()) return result(NOT_FOUND, "empty feedback");
        reports.add(new JSONObject().put("code", "U14").put("record", new JSONObject().put("uid", sessionUser(req).getString("a")).put("text", text)));
        return result(0, "ok");
    }

    /**
     * U11: the session user's profile; a non-empty anchorinfo.d becomes the nickname (no rename asked
     * then). The other fields the edit screens send (signature h, sex l, birthday m, address n, place
     * x/y/z, height a66 and weight a67; an edit sends only the ones it changes, the rest empty or 0)
     * are kept in the user's "profile", which userBlock answers.
     */
    private JSONObject editProfile(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject sent = block(req, "anchorinfo");
        String nickname = sent.optString("d").trim();
        if (!nickname.isEmpty()) user.put("i", nickname).put("rename", false);
        JSONObject profile = user.optJSONObject("profile") != null ? user.getJSONObject("profile") : new JSONObject();
        for (String k : new String[]{"h", "l", "m", "n", "x", "y", "z", "a66", "a67"}) {
            if (!sent.optString(k).trim().isEmpty() && !"0".equals(sent.optString(k))) profile.put(k, sent.get(k));
        }
        user.put("profile", profile);
        return result(0, "ok").put("anchorinfo", userBlock(user));
    }

    /**
     * U199: the kinds of the session user's profile changes under review ("list" of type: 1 avatar,
     * 2 nickname). Here a new avatar (F1) or nickname (U11) is the user's at once, so none is.
     */
    private JSONObject reviewHints(JSONObject req) throws JSONException {
        return sessionUser(req) == null ? result(NEED_LOGIN, "please log in") : result(0, "ok").put("list", new JSONArray());
    }

    /** U119: the users userbaseinfo.a blocked (C14 type 5, less U118), as roombannedoperationvo keys under "data", one "page". */
    private JSONObject shieldedNames(JSONObject req) throws JSONException {
        String uid = block(req, "userbaseinfo").optString("a");
        if (!users.containsKey(uid)) return result(NO_ACCOUNT, "no such account");
        return page(result(0, "ok"), "data", shieldRows(uid), block(req, "page"));
    }

    // ---- SMS and token sign-in, trusted devices, binding, push switches, teen-mode videos ----

    /** U198: signs in the account of the phone "mobile" with the SMS code "verifyCode". */
    private JSONObject codeLogin(JSONObject req) throws JSONException {
        if (!data.optString("verifyCode").equals(req.optString("verifyCode"))) return result(WRONG_CODE, "wrong code");
        JSONObject user = req.optString("mobile").isEmpty() ? null : findUser(new JSONObject().put("c", req.optString("mobile")));
        return user == null ? result(NO_ACCOUNT, "no such account") : session(user, false);
    }

    /** U272: signs in again the account whose login handed out this "token" and "code" (session d, e), as a switch of accounts does. */
    private JSONObject tokenLogin(JSONObject req) throws JSONException {
        JSONObject user = users.get(tokens.get(req.optString("token") + "/" + req.optString("code")));
        return user == null ? result(LOGIN_AGAIN, "please log in again") : session(user, false);
    }

    /**
     * U196: signs in again the account of the phone "token" with the key code (session e) one of its
     * logins handed out ("mcode"), as a switch to an account that logged in with an SMS code does
     * (MelriTiaManager2IM.verifyCodeLogin). One-key sign-in, which also sends it, is off in the app.
     */
    private JSONObject keyCodeLogin(JSONObject req) throws JSONException {
        for (Map.Entry<String, String> t : tokens.entrySet()) {
            JSONObject user = users.get(t.getValue());
            if (user != null && t.getKey().endsWith("/" + req.optString("mcode")) && req.optString("token").equals(user.optString("c"))) {
                return session(user, false);
            }
        }
        return result(LOGIN_AGAIN, "please log in again");
    }

    /**
     * U279: the session user's trusted devices (safeDeviceList: id, deviceName, authTime,
     * currentDevice): its "devices" in the data and the device asking, kept on its first ask and
     * marked current.
     */
    private JSONObject safeDevices(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String here = deviceKey(req);
        JSONArray kept = user.optJSONArray("devices") != null ? user.getJSONArray("devices") : new JSONArray();
        boolean known = false;
        for (JSONObject d : list(user, "devices")) known |= here.equals(d.optString("key"));
        if (!known) {
            JSONObject device = block(req, "deviceproperties");
            kept.put(new JSONObject().put("id", nextId++).put("key", here).put("authTime", System.currentTimeMillis())
                    .put("deviceName", device.optString("w", device.optString("a"))));
        }
        user.put("devices", kept);
        JSONArray list = new JSONArray();
        for (JSONObject d : list(user, "devices")) {
            list.put(new JSONObject().put("id", d.getInt("id")).put("deviceName", d.optString("deviceName"))
                    .put("authTime", d.optLong("authTime")).put("currentDevice", here.equals(d.optString("key")) ? 1 : 0));
        }
        return result(0, "ok").put("safeDeviceList", list);
    }

    /** U280: the session user no longer trusts device "id". */
    private JSONObject removeSafeDevice(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray kept = new JSONArray();
        for (JSONObject d : list(user, "devices")) if (d.optInt("id") != req.optInt("id")) kept.put(d);
        if (kept.length() == list(user, "devices").size()) return result(NOT_FOUND, "no such device");
        user.put("devices", kept);
        return result(0, "ok");
    }

    /** A device as its deviceproperties name it: Android id (t) and model (a). */
    private static String deviceKey(JSONObject req) {
        return block(req, "deviceproperties").optString("t") + "/" + block(req, "deviceproperties").optString("a");
    }

    /** Whether the device asking is one of the user's trusted "devices". */
    private boolean trusts(JSONObject user, JSONObject req) throws JSONException {
        for (JSONObject d : list(user, "devices")) if (deviceKey(req).equals(d.optString("key"))) return true;
        return false;
    }

    /**
     * U274: after a login from a device a "deviceLock" account does not trust (2097, from U1),
     * the SMS code ("verifyCode") of the phone ("mobile") bound to "userId": the device joins the
     * trusted ones (U279) and is signed in; a wrong phone or code answers WRONG_CODE.
     */
    private JSONObject trustDevice(JSONObject req) throws JSONException {
        JSONObject user = users.get(req.optString("userId"));
        if (user == null) return result(NO_ACCOUNT, "no such account");
        if (!user.optString("c").equals(req.optString("mobile")) || !data.optString("verifyCode").equals(req.optString("verifyCode"))) {
            return result(WRONG_CODE, "wrong phone or code");
        }
        if (!trusts(user, req)) {
            JSONObject device = block(req, "deviceproperties");
            if (!user.has("devices")) user.put("devices", new JSONArray());
            user.getJSONArray("devices").put(new JSONObject().put("id", nextId++).put("key", deviceKey(req))
                    .put("authTime", System.currentTimeMillis()).put("deviceName", device.optString("w", device.optString("a"))));
        }
        return session(user, false);
    }

    /**
     * U86: binds a phone (isMobile 1, kept as the account's "c") or an email ("d") to the session
     * user. A first binding (submitBinding) sends the account as bindCode and the code sent to it as
     * bindType; a re-binding (bindCode) sends the new account in userbaseinfo c / d and code
     * {d the account bound now, a its code, e the new account's code}. A wrong code or old account
     * answers WRONG_CODE, an account bound to another user TAKEN.
     */
    private JSONObject bindAccount(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject ub = block(req, "userbaseinfo"), code = block(req, "code");
        String verify = data.optString("verifyCode");
        boolean first = req.has("bindCode");
        String key = first ? (req.optInt("isMobile") == 1 ? "c" : "d") : (ub.optString("c").isEmpty() ? "d" : "c");
        String account = first ? req.optString("bindCode") : ub.optString(key);
        boolean codesOk = first ? verify.equals(req.optString("bindType"))
                : verify.equals(code.optString("a")) && verify.equals(code.optString("e")) && code.optString("d").equals(user.optString(key));
        if (!codesOk) return result(WRONG_CODE, "wrong code");
        if (account.isEmpty()) return result(NO_ACCOUNT, "no account to bind");
        JSONObject owner = findUser(new JSONObject().put(key, account));
        if (owner != null && owner != user) return result(TAKEN, "bound to another account");
        user.put(key, account);
        return result(0, "ok");
    }

    /**
     * U116: the session user's push switch of pushsetvo.type (1 followed anchors' news, 2 live
     * reminders; on until saved off); type 2 also lists the followed anchors, each with its own
     * switch (type 3), in pushSetVoList.
     */
    private JSONObject pushSetting(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        int type = block(req, "pushsetvo").optInt("type");
        JSONObject push = user.optJSONObject("push") != null ? user.getJSONObject("push") : new JSONObject();
        JSONObject vo = new JSONObject().put("type", type).put("flag", push.optInt(String.valueOf(type), 1));
        if (type == 2) {
            JSONArray list = new JSONArray();
            for (String id : followed(user.getString("a"))) {
                JSONObject a = anchors.get(id);
                if (a != null) list.put(new JSONObject().put("type", 3).put("anchorId", id).put("nickname", a.optString("d"))
                        .put("icon", a.optString("p")).put("flag", push.optInt("3/" + id, 1)));
            }
            vo.put("pushSetVoList", list);
        }
        return result(0, "ok").put("pushsetvo", vo);
    }

    /** U115: keeps the session user's push switch (pushsetvo type and flag; type 3 for its anchorId), which U116 answers. */
    private JSONObject savePushSetting(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "pushsetvo");
        if (vo.optInt("type") == 3 && !anchors.containsKey(vo.optString("anchorId"))) return result(NOT_FOUND, "no such anchor");
        if (user.optJSONObject("push") == null) user.put("push", new JSONObject());
        user.getJSONObject("push").put(vo.optInt("type") == 3 ? "3/" + vo.optString("anchorId") : vo.optString("type"), vo.optInt("flag"));
        return result(0, "ok");
    }

    /** U268: the teen-mode videos (the data's youngModeVideos) under "data", their cover and play URLs on this server. */
    private JSONObject youngModeVideos() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject v : list(data, "youngModeVideos")) {
            list.put(new JSONObject(v.toString()).put("coverUrl", baseUrl + v.optString("coverUrl")).put("playUrl", baseUrl + v.optString("playUrl")));
        }
        return result(0, "ok").put("data", list);
    }

    // ---- teen mode: the guardian password is kept as md5(uid + password), as the app checks it ----

    /** C98: sets the session user's guardian password ("pwd"), answered with the stored digest. */
    private JSONObject setYoungMode(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (req.optString("pwd").isEmpty()) return result(WRONG_PASSWORD, "password needed");
        user.put("youngPwd", md5(user.getString("a") + req.optString("pwd")));
        return result(0, "ok").put("pwd", user.getString("youngPwd"));
    }

    /** C99: turns teen mode off when "pwd" is the guardian password. */
    private JSONObject cancelYoungMode(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!md5(user.getString("a") + req.optString("pwd")).equals(user.optString("youngPwd"))) {
            return result(WRONG_PASSWORD, "wrong guardian password");
        }
        user.remove("youngPwd");
        return result(0, "ok");
    }

    /** C100: the session user's stored digest under "pwd", empty while teen mode is off. */
    private JSONObject youngModeStatus(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("pwd", user.optString("youngPwd"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject accountBlock(JSONObject user) throws JSONException {
        boolean bound = !user.optString("c").isEmpty();
        return new JSONObject().put("a", user.getString("a")).put("c", user.optString("c"))
                .put("i", user.optString("i")).put("l", user.optString("l"))
                .put("m", bound).put("isBindMobile", bound ? 1 : 0);
    }

    // ---- home and room ----

    /** C1: the rooms of kind.kindId (all for 0), live ones first by audience, one page at a time. */
    private JSONObject homeList(JSONObject req) throws JSONException {
        String kind = block(req, "kind").optString("kindId", "0");
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject a : anchors.values()) {
            JSONArray kinds = a.optJSONArray("kinds");
            if ("0".equals(kind) || (kinds != null && kinds.toString().matches(".*\\b" + kind + "\\b.*"))) {
                rooms.add(anchorBlock(a, null));
            }
        }
        rooms.sort((x, y) -> x.optInt("i") != y.optInt("i") ? y.optInt("i") - x.optInt("i") : y.optInt("e") - x.optInt("e"));
        return page(result(0, "ok"), "data", rooms, block(req, "page"));
    }

    /** C2: the anchors whose nickname holds anchorinfo.f (any case), or whose user or room id is it. */
    private JSONObject search(JSONObject req) throws JSONException {
        String word = block(req, "anchorinfo").optString("f").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : anchors.values()) {
            if (!word.isEmpty() && (a.optString("d").toLowerCase().contains(word)
                    || word.equals(a.optString("a")) || word.equals(a.optString("b")))) {
                found.add(anchorBlock(a, null));
            }
        }
        return page(result(0, "ok"), "data", found, block(req, "page"));
    }

    /** C56: the live anchors, most watched first. */
    private JSONObject hotAnchors() throws JSONException {
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject a : anchors.values()) if (a.optInt("i") == 1) hot.add(anchorBlock(a, null));
        hot.sort((x, y) -> y.optInt("e") - x.optInt("e"));
        return result(0, "ok").put("data", new JSONArray(hot));
    }

    /**
     * C37: the live rooms of anchorinfo's province (x) and city (y), any place when empty, of the kind
     * in a28 (a category tab's or the new-people tab's: the anchors' "kinds"); 0, 4 (nearby) and 10
     * (the hot list and the recommendations) take every kind.
     */
    private JSONObject nearbyList(JSONObject req) throws JSONException {
        JSONObject where = block(req, "anchorinfo");
        int kind = where.optInt("a28");
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject a : anchors.values()) {
            boolean here = where.optString("x").isEmpty() || where.optString("x").equals(a.optString("x"));
            JSONArray kinds = a.optJSONArray("kinds");
            boolean ofKind = kind == 0 || kind == 4 || kind == 10 || (kinds != null && kinds.toString().matches(".*\\b" + kind + "\\b.*"));
            if (here && ofKind && (where.optString("y").isEmpty() || where.optString("y").equals(a.optString("y"))) && a.optInt("i") == 1) {
                rooms.add(anchorBlock(a, null));
            }
        }
        return page(result(0, "ok"), "data", rooms, block(req, "page"));
    }

    /** C108: the anchors to talk to ("place"), live ones first. */
    private JSONObject placeList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int live = 1; live >= 0; live--) {
            for (JSONObject a : anchors.values()) {
                if (a.optInt("i") != live) continue;
                list.put(new JSONObject().put("userId", a.getString("a")).put("roomId", a.optString("b"))
                        .put("nickName", a.optString("d")).put("headImg", a.optString("p")).put("city", a.optString("y"))
                        .put("remark", a.optString("a44")).put("liveState", live));
            }
        }
        return result(0, "ok").put("list", list);
    }

    /** C79: the short videos of the data file, newest first, with their anchors' names and rooms. */
    private JSONObject videos(JSONObject req) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : list(data, "videos")) {
            JSONObject a = anchors.get(v.getString("userId"));
            list.add(0, new JSONObject(v.toString()).put("nickName", a.optString("d")).put("headImg", a.optString("p"))
                    .put("roomId", a.optString("b")).put("liveStatus", a.optInt("i"))
                    .put("userLevel", a.optString("v")).put("anchorLevel", a.optString("o")));
        }
        return page(result(0, "ok"), "list", list, block(req, "page"));
    }

    /** U270: the session user watched roomId; a room watched again moves to the top. */
    private JSONObject addVisit(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (anchorOfRoom(req.optString("roomId")) == null) return result(NOT_FOUND, "no such room");
        List<JSONObject> mine = visits.computeIfAbsent(user.getString("a"), k -> new ArrayList<>());
        mine.removeIf(v -> v.optString("roomId").equals(req.optString("roomId")));
        mine.add(0, new JSONObject().put("roomId", req.optString("roomId")).put("time", System.currentTimeMillis()));
        return result(0, "ok");
    }

    /** U271: one page ("page" {pageNum, pagelimit}) of the session user's watched rooms. */
    private JSONObject visitList(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        List<JSONObject> mine = visits.getOrDefault(user.getString("a"), new ArrayList<>());
        int num = Math.max(1, intOf(block(req, "page"), "pageNum", "b", 1));
        int limit = Math.max(1, intOf(block(req, "page"), "pagelimit", "c", 20));
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * limit; i < Math.min(mine.size(), num * limit); i++) {
            JSONObject a = anchorOfRoom(mine.get(i).getString("roomId"));
            list.put(new JSONObject().put("id", i + 1).put("addTime", mine.get(i).getLong("time")).put("userId", a.getString("a"))
                    .put("roomId", a.optString("b")).put("nickName", a.optString("d")).put("icon", a.optString("p"))
                    .put("remark", a.optString("a44")).put("userLevel", a.optString("v")).put("anchorLevel", a.optString("o"))
                    .put("anchorType", a.optInt("a45")).put("liveStatus", a.optInt("i")));
        }
        return result(0, "ok").put("page", new JSONObject().put("count", mine.size()).put("pageNum", num)
                .put("pageLimit", limit).put("list", list));
    }

    /** U277: forgets the session user's watched rooms. */
    private JSONObject clearVisits(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        visits.remove(user.getString("a"));
        return result(0, "ok");
    }

    /** L1: stream info of the room named in livepullvo's stream name ("30001.flv"); pullDomain is a bare host, as buildPullUrl adds the scheme. */
    private JSONObject pullStream(JSONObject req) throws JSONException {
        String stream = block(req, "livepullvo").optString("streamName");
        JSONObject anchor = anchorOfRoom(stream.replace(".flv", ""));
        if (anchor == null) return result(NOT_FOUND, "no such room");
        String room = anchor.getString("b");
        JSONObject pull = new JSONObject().put("isLive", anchor.optInt("i")).put("streamName", room)
                .put("streamDir", "live").put("pullDomain", baseUrl.replaceFirst("^https?://", "")).put("streamParameter", "")
                .put("defaultLiveURL", baseUrl + "/live/" + room + ".flv").put("roomId", room);
        return result(0, "ok").put("roomEncrypts", new JSONArray().put(pull));
    }

    /** U60: the anchor of the room in anchorinfo.b; without it, the anchor or user userbaseinfo.a names. */
    private JSONObject anchorInfo(JSONObject req) throws JSONException {
        String uid = block(req, "userbaseinfo").optString("a");
        String room = block(req, "anchorinfo").optString("b");
        JSONObject anchor = room.isEmpty() ? null : anchorOfRoom(room);
        String id = room.isEmpty() ? uid : room;
        if (anchor == null) anchor = anchors.get(id);
        if (anchor != null) return result(0, "ok").put("anchorinfo", anchorBlock(anchor, uid));
        JSONObject user = users.get(id);
        if (user == null) return result(NOT_FOUND, "no such room");
        return result(0, "ok").put("anchorinfo", userBlock(user));
    }

    /** C111: what a share of the anchor's ("anchorId") room shows: its avatar and the room's title. */
    private JSONObject shareInfo(JSONObject req) throws JSONException {
        JSONObject anchor = anchors.get(req.optString("anchorId"));
        if (anchor == null) return result(NOT_FOUND, "no such anchor");
        return result(0, "ok").put("icon", baseUrl + anchor.optString("p"))
                .put("content", anchor.optString("d") + ": " + anchor.optString("a44"));
    }

    /** U131: the user card of anchorinfo.a in the room (an anchor or a viewer), without a session. */
    private JSONObject userCard(JSONObject req) throws JSONException {
        String uid = block(req, "anchorinfo").optString("a");
        if (anchors.containsKey(uid)) return result(0, "ok").put("anchorinfo", anchorBlock(anchors.get(uid), null));
        if (!users.containsKey(uid)) return result(NOT_FOUND, "no such user");
        // In the room asked (anchorinfo.b): a51 3 a manager, a10 "y" gagged.
        String room = block(req, "anchorinfo").optString("b");
        return result(0, "ok").put("anchorinfo", userBlock(users.get(uid)).put("a51", managerOf(room, uid) ? 3 : 0)
                .put("a10", gagged(room, uid) ? "y" : "n"));
    }

    /**
     * U67: the medals (decoratepackagevo keys under "list") of the user or anchor in anchorinfo.a:
     * g "y" for the ones the data lights for them ("medals"), l "y" for the one worn; total counts
     * the lit ones, rank -1 as the data ranks no one by medals (the room's anchor medal dialog).
     */
    private JSONObject medals(JSONObject req) throws JSONException {
        String uid = block(req, "anchorinfo").optString("a");
        JSONObject owner = users.containsKey(uid) ? users.get(uid) : anchors.get(uid);
        if (owner == null) return result(NOT_FOUND, "no such user");
        JSONArray list = new JSONArray();
        int lit = 0;
        for (JSONObject m : list(data, "medals")) {
            String id = m.getString("a");
            if (has(owner.optJSONArray("medals"), id)) lit++;
            list.put(new JSONObject(m.toString()).put("g", has(owner.optJSONArray("medals"), id) ? "y" : "n")
                    .put("l", id.equals(owner.optString("wornMedal")) ? "y" : "n"));
        }
        return result(0, "ok").put("list", list).put("total", lit).put("rank", -1);
    }

    /** U258: the session user's frames of styleType (1 avatar frames, 2 image frames) under "list". */
    private JSONObject frames(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray list = new JSONArray();
        for (JSONObject f : list(user, "frames")) if (f.optInt("styleType") == req.optInt("styleType")) list.put(f);
        return result(0, "ok").put("list", list);
    }

    /** U90: the session user wears (decoratepackagevo.l "y") or takes off medal a; only a lit one. */
    private JSONObject wearMedal(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "decoratepackagevo");
        String id = vo.optString("a");
        if (!has(user.optJSONArray("medals"), id)) return result(NOT_FOUND, "medal not lit");
        if ("y".equals(vo.optString("l"))) user.put("wornMedal", id);
        else if (id.equals(user.optString("wornMedal"))) user.remove("wornMedal");
        return result(0, "ok");
    }

    /**
     * U72: the anchor of the room in anchorinfo.b. The register screen sends its verification code
     * in that place (RegisterBaseFragment.verifyCode), so a value that is no room is checked as
     * the code.
     */
    private JSONObject roomOrCode(JSONObject req) throws JSONException {
        String room = block(req, "anchorinfo").optString("b");
        JSONObject anchor = anchorOfRoom(room);
        if (anchor != null) return result(0, "ok").put("anchorinfo", anchorBlock(anchor, block(req, "userbaseinfo").optString("a")))
                .put("size", data.optInt("guardSeats")).put("name", anchor.optString("d")).put("list", new JSONArray(guardsOf(room)));
        return data.optString("verifyCode").equals(room) ? result(0, "ok") : result(WRONG_CODE, "wrong code");
    }

    /** C24: the room's timed prompts (roomonlineinfo entries under "list") from the data file. */
    private JSONObject roomPrompts(JSONObject req) throws JSONException {
        return result(0, "ok").put("list", data.optJSONArray("roomPrompts"));
    }

    /** U15: who is in the room now (its IM members), under "onlineuserinfo", with "page". */
    private JSONObject onlineList(JSONObject req) throws JSONException {
        String room = block(req, "roomonlineinfo").optString("roomid", block(req, "anchorinfo").optString("b"));
        List<JSONObject> list = new ArrayList<>();
        for (String uid : im.memberIds(room)) {
            JSONObject u = chatUser(uid);
            list.add(u.put("level", u.optString("userLevel")).put("totalGold", String.valueOf(spent(uid))).put("type", managerOf(room, uid) ? 3 : 0));
        }
        return page(result(0, "ok"), "onlineuserinfo", list, block(req, "page"));
    }

    /** U66: the asking user's info: gold as anchorinfo.t, level v, a36 "y" once the user recharged, a18 the cars held, a48 the role in a fan team (3 leader). */
    private JSONObject gold(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject team = teamOf(0, user.getString("a"));
        return result(0, "ok").put("anchorinfo", props(user, userBlock(user)).put("a36", user.optLong("recharged") > 0 ? "y" : "n")
                .put("a18", carsOf(user, true)).put("a48", team == null ? 0 : roleIn(team, user.getString("a"))));
    }

    /** U43: the cars on sale (carvo keys), as page.d, each with the state of the user userbaseinfo.a (carsOf). */
    private JSONObject carList(JSONObject req) throws JSONException {
        JSONArray cars = carsOf(users.get(block(req, "userbaseinfo").optString("a")), false);
        return result(0, "ok").put("page", new JSONObject().put("a", String.valueOf(cars.length())).put("d", cars));
    }

    /**
     * U44: the session user buys carvo.carId: its carSpendGolds come off the gold, and the car is
     * kept in the user's "carUntil" (car id to the end of its term; a second buy adds a term).
     * Not enough gold answers LOW_GOLD.
     */
    private JSONObject buyCar(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject car = null;
        for (JSONObject c : list(data, "cars")) if (c.optInt("carId") == block(req, "carvo").optInt("carId")) car = c;
        if (car == null) return result(NOT_FOUND, "no such car");
        long gold = user.optLong("gold");
        if (gold < car.optLong("carSpendGolds")) return result(LOW_GOLD, "not enough gold");
        JSONObject until = carUntil(user);
        String id = car.getString("carId");
        user.put("gold", gold - car.optLong("carSpendGolds"));
        until.put(id, Math.max(System.currentTimeMillis(), until.optLong(id)) + car.optLong("carEffectiveDays") * 86400000L);
        return result(0, "ok");
    }

    // ---- diamond shop ----

    /** N5: the diamond shop's goods (reddiamonditemvo keys under "items") and the user's avatar ("icon"). */
    private JSONObject diamondShop(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("items", data.optJSONArray("diamondItems")).put("icon", user.optString("l"));
    }

    /** G110: the session user's red diamonds, as list[0].num. */
    private JSONObject diamonds(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("list", new JSONArray().put(new JSONObject().put("num", user.optLong("diamonds"))));
    }

    /**
     * N6: exchanges the goods "pid" for its needValue in diamonds (answered as "subNum" with the
     * goods' type under "data"); gold goods (type 3) add their gold. Too few diamonds answers LOW_DIAMONDS.
     */
    private JSONObject exchangeDiamonds(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        for (JSONObject item : list(data, "diamondItems")) {
            if (!item.getString("id").equals(req.optString("pid"))) continue;
            long cost = item.getLong("needValue");
            if (user.optLong("diamonds") < cost) return result(LOW_DIAMONDS, "not enough diamonds");
            user.put("diamonds", user.optLong("diamonds") - cost)
                    .put("gold", user.optLong("gold") + ("3".equals(item.optString("type")) ? item.optLong("gold") : 0));
            return result(0, "ok").put("subNum", cost).put("data", new JSONArray().put(new JSONObject().put("type", item.optString("type"))));
        }
        return result(NOT_FOUND, "no such goods");
    }

    /**
     * U9: gift.a is the gift id and gift.b the count (every caller of giveGiftToUser hands the count
     * in that place; u is the send type: 0 bought, 1 backpack, 2 shortcut); the price comes off the sender's gold and
     * goes to the anchor's received sum (anchorinfo.q). Not enough gold answers LOW_GOLD; gifts sent
     * from the backpack come out of it (remainPackage), more than it holds answers NOT_FOUND.
     */
    private JSONObject giveGift(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject giftReq = block(req, "gift");
        JSONObject gift = gifts.get(giftReq.optString("a"));
        JSONObject anchor = anchors.get(block(req, "anchorinfo").optString("a"));
        if (gift == null || anchor == null) return result(NOT_FOUND, "no such gift or anchor");
        long cost = gift.getLong("price") * Math.max(1, giftReq.optInt("b", 1));
        long gold = user.optLong("gold");
        // Sent from the backpack (u 1), the gifts come out of it instead of costing gold.
        boolean fromBag = giftReq.optInt("u") == 1;
        int held = backpack(user).optInt(gift.getString("giftId")), left = fromBag ? held - Math.max(1, giftReq.optInt("b", 1)) : held;
        if (left < 0) return result(NOT_FOUND, "not that many in the backpack");
        long paid = fromBag ? 0 : cost;
        if (gold < paid) return result(LOW_GOLD, "not enough gold").put("remainGold", gold);
        user.put("gold", gold - paid).put("spent", user.optLong("spent") + paid);
        backpack(user).put(gift.getString("giftId"), left);
        anchor.put("q", anchor.optLong("q") + cost);
        JSONObject entry = new JSONObject().put("from", user.getString("a")).put("to", anchor.getString("a"))
                .put("gift", gift.getString("giftId")).put("count", Math.max(1, giftReq.optInt("b", 1)))
                .put("gold", cost).put("time", System.currentTimeMillis());
        given.add(entry);
        // A gift that takes the headline is told to every room as IM type 48 (the app's headline,
        // 8981), its content the headline under ChatHeadLine's names.
        if (headlineGift() == entry) {
            JSONObject vo = headlineVo(entry);
            vo.put("senderName", vo.get("userName")).put("senderIcon", vo.get("userIcon")).put("num", vo.get("giftNum"));
            im.toAll(new JSONObject().put("type", 48).put("msgtype", 2).put("msgid", "headline-" + given.size())
                    .put("datetime", System.currentTimeMillis()).put("user", chatUser(user.getString("a"))).put("content", vo.toString()));
        }
        // The room sees the gift as an IM gift message (type 5, its content a JSON string).
        JSONObject content = new JSONObject().put("id", gift.getString("giftId")).put("num", Math.max(1, giftReq.optInt("b", 1)))
                .put("sumGolds", cost).put("giftName", gift.optString("name")).put("giftImg", gift.optString("image"))
                .put("userName", user.optString("i")).put("anchorName", anchor.optString("d"));
        im.toRoom(anchor.getString("b"), new JSONObject().put("type", 5).put("msgtype", 2).put("targetid", anchor.getString("b"))
                .put("msgid", "gift-" + given.size()).put("datetime", System.currentTimeMillis())
                .put("user", chatUser(user.getString("a"))).put("content", content.toString()));
        return result(0, "ok").put("remainGold", gold - paid).put("remainPackage", left);
    }

    /**
     * U19: the onlineuserinfo of the user (userbaseinfo.a) in the room of anchorinfo.a: the free
     * gifts they hold, with the data file's free gift image and name, and totalGold, the gold they
     * gave this anchor.
     */
    private JSONObject onlineUserInfo(JSONObject req) throws JSONException {
        JSONObject user = users.get(block(req, "userbaseinfo").optString("a"));
        String anchor = block(req, "anchorinfo").optString("a");
        if (user == null || !anchors.containsKey(anchor)) return result(NOT_FOUND, "no such user or room");
        long total = 0;
        for (JSONObject g : given) if (g.getString("from").equals(user.getString("a")) && g.getString("to").equals(anchor)) total += g.getLong("gold");
        JSONObject free = data.getJSONObject("freeGift");
        return result(0, "ok").put("onlineuserinfo", new JSONObject().put("uid", user.getString("a"))
                .put("freeGiftUserSum", String.valueOf(user.optInt("freeGifts"))).put("freeGiftImage", free.optString("image"))
                .put("freeGiftName", free.optString("name")).put("totalGold", String.valueOf(total)));
    }

    /** U20: one more free gift for the user (the room asks every two minutes), up to the data file's freeGift.max. */
    private JSONObject addFreeGift(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (user.optInt("freeGifts") >= data.getJSONObject("freeGift").getInt("max")) return result(FREE_GIFTS_FULL, "free gifts full");
        user.put("freeGifts", user.optInt("freeGifts") + 1);
        return result(0, "ok");
    }

    /**
     * U24: freegiftupdateinfo.a free gifts given to the anchor (its c) of the room anchorinfo.b;
     * answers what is left (remainSum), NO_FREE_GIFTS when the user holds fewer.
     */
    private JSONObject sendFreeGift(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "freegiftupdateinfo");
        JSONObject anchor = anchors.get(vo.optString("c"));
        int num = vo.optInt("a");
        if (anchor == null || num < 1 || !anchor.optString("b").equals(block(req, "anchorinfo").optString("b"))) return result(NOT_FOUND, "no such room");
        if (user.optInt("freeGifts") < num) return result(NO_FREE_GIFTS, "no free gifts left");
        user.put("freeGifts", user.optInt("freeGifts") - num);
        return result(0, "ok").put("remainSum", user.optInt("freeGifts"));
    }

    /**
     * G18: the confession board of the room "roomId": the users who gave its anchor at least the
     * first of the data file's confession levels in confession gifts, most first (progressbarvo:
     * rank, rankUserID, currentExp the gifts, levelExp the next level), "isShow" and "conment".
     */
    private JSONObject confessionBoard(JSONObject req) throws JSONException {
        JSONObject anchor = anchorOfRoom(req.optString("roomId"));
        if (anchor == null) return result(NOT_FOUND, "no such room");
        JSONObject rule = data.getJSONObject("confession");
        JSONArray levels = rule.getJSONArray("levels");
        Map<String, Long> sums = new HashMap<>();
        for (JSONObject g : given) {
            if (g.getString("to").equals(anchor.getString("a")) && has(rule.getJSONArray("gifts"), g.getString("gift"))) {
                sums.merge(g.getString("from"), g.getLong("count"), Long::sum);
            }
        }
        List<Map.Entry<String, Long>> top = new ArrayList<>(sums.entrySet());
        long first = levels.getLong(0);
        top.removeIf(e -> e.getValue() < first);
        top.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : top) {
            long next = levels.getLong(levels.length() - 1);
            for (int i = levels.length() - 1; i >= 0; i--) if (levels.getLong(i) > e.getValue()) next = levels.getLong(i);
            list.put(new JSONObject().put("rank", String.valueOf(list.length() + 1)).put("rankUserID", e.getKey())
                    .put("currentExp", e.getValue()).put("levelExp", next));
        }
        return result(0, "ok").put("list", list).put("isShow", rule.optString("show")).put("conment", rule.optString("comment"));
    }

    /**
     * U31: a red packet of redpacketsendvo.f gold in e parts into the room of anchorinfo (a anchor,
     * b room), answered with its id; the gold comes off the sender and the packet is kept for U32-U38
     * and told to the room over the IM. Not enough gold answers LOW_GOLD.
     */
    private JSONObject sendRedPacket(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject room = block(req, "anchorinfo");
        JSONObject anchor = anchors.get(room.optString("a"));
        if (anchor == null || !anchor.optString("b").equals(room.optString("b"))) return result(NOT_FOUND, "no such room");
        JSONObject vo = block(req, "redpacketsendvo");
        long money = vo.optLong("f");
        int parts = vo.optInt("e");
        if (money < 1 || parts < 1 || parts > money) return result(NOT_FOUND, "no such red packet");
        long gold = user.optLong("gold");
        if (gold < money) return result(LOW_GOLD, "not enough gold");
        user.put("gold", gold - money);
        JSONObject packet = new JSONObject().put("id", "R" + (nextId++)).put("from", user.getString("a")).put("room", anchor.getString("b"))
                .put("money", money).put("parts", parts).put("left", money).put("partsLeft", parts)
                .put("time", System.currentTimeMillis()).put("opened", new JSONArray());
        redPackets.add(packet);
        // The room sees it as IM type 8, its content the packet's id; its chat row opens it.
        im.toRoom(anchor.getString("b"), new JSONObject().put("type", 8).put("msgtype", 2).put("targetid", anchor.getString("b"))
                .put("msgid", "redpacket-" + packet.getString("id")).put("datetime", System.currentTimeMillis())
                .put("user", chatUser(user.getString("a"))).put("content", new JSONObject().put("id", packet.getString("id")).toString()));
        return result(0, "ok").put("redpacketsendvo", new JSONObject().put("a", packet.getString("id")));
    }

    /**
     * U184: the room private chat's allowance of a user below level 4, from their data:
     * rechargeLevel (0 never recharged) and privCount, the private messages they may still send.
     */
    private JSONObject privateChatCount(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("rechargeLevel", user.optInt("rechargeLevel")).put("privCount", user.optInt("privCount"));
    }

    /**
     * A private message (IM 11001, msgtype 1) of the user: one below level 4 spends one of the
     * allowance U184 tells; false, and nothing spent, once it is used up.
     */
    synchronized boolean takePrivateMessage(String uid) throws JSONException {
        JSONObject user = users.get(uid);
        if (user == null || user.optInt("v") >= 4) return true;
        if (user.optInt("privCount") < 1) return false;
        user.put("privCount", user.optInt("privCount") - 1);
        return true;
    }

    /** U167: whether horns are forbidden now (state 1 inside the data file's hornForbid window). */
    private JSONObject hornState(JSONObject req) throws JSONException {
        if (sessionUser(req) == null) return result(NEED_LOGIN, "please log in");
        JSONObject forbid = data.optJSONObject("hornForbid");
        long now = System.currentTimeMillis();
        boolean on = forbid != null && forbid.optLong("from") <= now && now < forbid.optLong("to");
        return result(0, "ok").put("state", on ? 1 : 0).put("beginTime", on ? forbid.optString("from") : "")
                .put("endTime", on ? forbid.optString("to") : "");
    }

    /**
     * U61: a horn (roombannedoperationvo.msg) of the horn kind toolvo.a, priced in the data file's
     * hornPrices; the price comes off the sender. Not enough gold answers 3089, which the horn
     * dialog reads as "recharge".
     */
    private JSONObject sendHorn(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        long price = data.getJSONObject("hornPrices").optLong(block(req, "toolvo").optString("a"), -1);
        if (price < 0 || block(req, "roombannedoperationvo").optString("msg").isEmpty()) return result(NOT_FOUND, "no such horn");
        long gold = user.optLong("gold");
        if (gold < price) return result(3089, "not enough gold");
        user.put("gold", gold - price);
        // Every room sees the horn as the IM horn message (type 12, its content the ChatHorn: the
        // room it was sent from, that room's anchor, the text).
        JSONObject vo = block(req, "roombannedoperationvo");
        JSONObject anchor = anchors.getOrDefault(vo.optString("anchorId"), new JSONObject());
        JSONObject horn = new JSONObject().put("roomId", vo.optString("roomId")).put("anchorId", vo.optString("anchorId"))
                .put("nickname", anchor.optString("d")).put("avatar", anchor.optString("p")).put("userLevel", anchor.optString("v"))
                .put("anchorLevel", anchor.optString("o")).put("anchorType", anchor.optInt("a45")).put("msg", vo.optString("msg"));
        im.toAll(new JSONObject().put("type", 12).put("msgtype", 2).put("msgid", "horn-" + System.nanoTime())
                .put("datetime", System.currentTimeMillis()).put("user", chatUser(user.getString("a"))).put("content", horn.toString()));
        return result(0, "ok");
    }

    /** U57: the cars parked in the room of anchorinfo.b, under "list" (d carport, f status 2 taken, h seconds). */
    private JSONObject carportList(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject c : carports.getOrDefault(block(req, "anchorinfo").optString("b"), new HashMap<>()).values()) {
            list.put(new JSONObject(c.toString()).put("h", (now - c.getLong("since")) / 1000));
        }
        return result(0, "ok").put("list", list);
    }

    /**
     * U58: parks the session user's car in carport carportvo.d of the room anchorinfo.b, taking it
     * from whoever held it. Users below the data file's carportLevel answer 3065, which the car
     * dialog reads as "level too low".
     */
    private JSONObject grabCarport(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String room = block(req, "anchorinfo").optString("b");
        int carport = block(req, "carportvo").optInt("d");
        if (anchorOfRoom(room) == null || carport < 1 || carport > 8) return result(NOT_FOUND, "no such carport");
        if (user.optInt("v") < data.optInt("carportLevel")) return result(3065, "level too low");
        carports.computeIfAbsent(room, k -> new HashMap<>()).put(carport, new JSONObject().put("a", room)
                .put("b", user.getString("a")).put("d", carport).put("f", 2).put("g", user.optString("i"))
                .put("e", String.valueOf(System.currentTimeMillis())).put("since", System.currentTimeMillis()));
        return result(0, "ok");
    }

    /**
     * G190 (eggs: gameType 5 gold, 9 silver), G191 (lucky monkey, 8), G206 (catch fish, 24 and
     * 25): seriesConf picks the number of plays from the game's "series" in the data file; each
     * play draws one of the game's prizes by weight. spendType 1 pays the game's price a play in
     * gold (LOW_GOLD when short), 2 one of its tool a play (3266 when short).
     */
    private JSONObject playGame(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject game = game(req.optString("gameType"));
        JSONArray series = game == null || !game.has("series") ? new JSONArray() : game.getJSONArray("series");
        int conf = req.optInt("seriesConf", -1);
        if (anchorOfRoom(req.optString("roomId")) == null || conf < 0 || conf >= series.length()) return result(NOT_FOUND, "no such game");
        int plays = series.getInt(conf), spendType = req.optInt("spendType", 1);
        String tool = game.getString("tool");
        long cost = spendType == 2 ? 0 : game.getLong("price") * plays;
        if (spendType == 2 && tools(user).optInt(tool) < plays) return result(3266, "not enough tools");
        if (!pay(user, cost)) return result(LOW_GOLD, "not enough gold");
        if (spendType == 2) tools(user).put(tool, tools(user).optInt(tool) - plays);
        JSONArray prizes = draw(game, plays);
        if (game.has("winType")) tellWins(game, prizes, user, anchorOfRoom(req.optString("roomId")));
        return result(0, "ok").put("prizeList", prizes).put("roomId", req.optString("roomId"))
                .put("gameType", game.getInt("gameType")).put("spendType", spendType).put("spendGold", cost)
                .put("toolId", Integer.parseInt(tool)).put("spendToolNum", spendType == 2 ? plays : 0);
    }

    /**
     * Tells the room each prize of a game with a winType in the data file (the eggs' 15, the lucky
     * monkey's 46) as that IM type, its content the win as Chat2Act reads it (userName the anchor).
     */
    private void tellWins(JSONObject game, JSONArray prizes, JSONObject user, JSONObject anchor) throws JSONException {
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject p = prizes.getJSONObject(i), gift = gifts.get(p.getJSONObject("gift").getString("giftId"));
            JSONObject act = new JSONObject().put("gameType", game.getInt("gameType")).put("giftId", gift.getString("giftId"))
                    .put("giftType", gift.optInt("giftType")).put("giftNum", p.getInt("number")).put("prizeName", p.getString("prizeName"))
                    .put("prizeImageUrl", p.getString("prizeImage")).put("roomId", anchor.optString("b")).put("userName", anchor.optString("d"))
                    .put("anchorLevel", "V" + anchor.optString("o")).put("userLevel", "V" + user.optString("v"));
            im.toRoom(anchor.getString("b"), new JSONObject().put("type", game.getInt("winType")).put("msgtype", 2)
                    .put("msgid", "win-" + System.nanoTime()).put("datetime", System.currentTimeMillis())
                    .put("user", chatUser(user.getString("a"))).put("content", act.toString()));
        }
    }

    /**
     * G135: num spins of the wheel game "gameid" (the rotary table, 18), paid in diamonds at the
     * game's price a spin; too few diamonds answers LOW_DIAMONDS.
     */
    private JSONObject spinWheel(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject game = game(req.optString("gameid"));
        int num = req.optInt("num");
        if (game == null || num < 1) return result(NOT_FOUND, "no such game");
        long cost = game.getLong("price") * num;
        if (user.optLong("diamonds") < cost) return result(LOW_DIAMONDS, "not enough diamonds");
        user.put("diamonds", user.optLong("diamonds") - cost);
        return result(0, "ok").put("list", draw(game, num));
    }

    /** Draws the prizes of the given number of plays by weight, the same prize counted once. */
    private JSONArray draw(JSONObject game, int plays) throws JSONException {
        List<JSONObject> pool = list(game, "prizes");
        int total = 0;
        for (JSONObject p : pool) total += p.getInt("weight");
        Map<JSONObject, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < plays; i++) {
            int r = random.nextInt(total);
            for (JSONObject p : pool) {
                if ((r -= p.getInt("weight")) < 0) {
                    won.merge(p, p.getInt("number"), Integer::sum);
                    break;
                }
            }
        }
        JSONArray prizes = new JSONArray();
        for (Map.Entry<JSONObject, Integer> w : won.entrySet()) prizes.put(prize(game, w.getKey(), w.getValue()));
        return prizes;
    }

    /** G42: the best prize of each game of the group gamevo.gameId (the eggs: gold, then silver). */
    private JSONObject bestPrizes(JSONObject req) throws JSONException {
        JSONArray best = new JSONArray();
        for (JSONObject game : list(data, "games")) {
            if (!game.optString("group").equals(block(req, "gamevo").optString("gameId"))) continue;
            JSONObject top = null;
            for (JSONObject p : list(game, "prizes")) {
                if (top == null || gifts.get(p.getString("gift")).getLong("price") > gifts.get(top.getString("gift")).getLong("price")) top = p;
            }
            best.put(prize(game, top, top.getInt("number")));
        }
        return result(0, "ok").put("data", best);
    }

    /** G38 / G134: the prizes of the game treasurevo.gameId (G134: "gameid"), in their places on its panel. */
    private JSONObject prizeConfig(JSONObject req) throws JSONException {
        JSONObject game = game(block(req, "treasurevo").optString("gameId", req.optString("gameid")));
        if (game == null) return result(NOT_FOUND, "no such game");
        JSONArray conf = new JSONArray();
        for (JSONObject p : list(game, "prizes")) conf.put(prize(game, p, p.getInt("number")));
        return result(0, "ok").put("activityGamePrizeConf", conf);
    }

    /** C116: the rule text (HTML "content") of the data file's game rule cid, the id C44 gives each game. */
    private JSONObject gameRule(JSONObject req) throws JSONException {
        for (JSONObject r : list(data, "gameRules")) if (r.getInt("id") == req.optInt("cid")) return result(0, "ok").put("content", r.getString("content"));
        return result(NOT_FOUND, "no such game rule");
    }

    private JSONObject game(String gameType) throws JSONException {
        for (JSONObject g : list(data, "games")) if (g.optString("gameType").equals(gameType)) return g;
        return null;
    }

    /** A prize (a gift of the data file) as the game dialogs read it, with its gift block for the eggs. */
    private JSONObject prize(JSONObject game, JSONObject p, int number) throws JSONException {
        JSONObject gift = gifts.get(p.getString("gift"));
        return new JSONObject().put("id", p.getInt("id")).put("gameId", game.getInt("gameType")).put("prizeType", 1)
                .put("prizeName", gift.getString("name")).put("prizeImage", gift.getString("image"))
                .put("prize", String.valueOf(gift.getLong("price"))).put("number", number)
                .put("gift", new JSONObject().put("giftId", gift.getString("giftId")).put("name", gift.getString("name"))
                        .put("image", gift.getString("image")).put("num", number));
    }

    // ---- part codesC: the act panel's server entries, create century, game tokens, express ----

    /** Refusals of a prize taken already, a set of pieces not all held, and too few points or pieces. */
    private static final int PRIZE_TAKEN = 3310;
    private static final int SET_INCOMPLETE = 3311;
    private static final int TOO_FEW = 3312;
    /** The rabbit game's plays, newest first, as its history lines (G132). */
    private final List<String> rabbitPlays = new ArrayList<>();

    /** The data's priceConfig price of that type (C46 gives the app the same), -1 when none. */
    private long price(int type) throws JSONException {
        for (JSONObject p : list(data, "priceConfig")) if (p.getInt("type") == type) return p.getLong("price");
        return -1;
    }

    /** Takes the gold from the user; false, taking nothing, when the gold falls short. */
    private static boolean pay(JSONObject user, long gold) throws JSONException {
        if (gold < 0 || user.optLong("gold") < gold) return false;
        user.put("gold", user.optLong("gold") - gold);
        return true;
    }

    private static JSONObject tools(JSONObject user) throws JSONException {
        if (!user.has("tools")) user.put("tools", new JSONObject());
        return user.getJSONObject("tools");
    }

    private static void addToBackpack(JSONObject user, String giftId, int n) throws JSONException {
        backpack(user).put(giftId, backpack(user).optInt(giftId) + n);
    }

    /** G49: the force push of the room anchorinfo.b, for priceConfig type 3 in gold. */
    private JSONObject forcePush(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (anchorOfRoom(block(req, "anchorinfo").optString("b")) == null) return result(NOT_FOUND, "no such room");
        return pay(user, price(3)) ? result(0, "ok") : result(LOW_GOLD, "not enough gold");
    }

    /** G51: the data's newPeopleTreasure gift into the user's backpack, once, answered as treasurevo. */
    private JSONObject newPeopleTreasure(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (user.optBoolean("treasureTaken")) return result(PRIZE_TAKEN, "you opened the new people treasure already");
        JSONObject t = data.getJSONObject("newPeopleTreasure"), gift = gifts.get(t.getString("gift"));
        addToBackpack(user, gift.getString("giftId"), t.getInt("number"));
        user.put("treasureTaken", true);
        return result(0, "ok").put("treasurevo", new JSONObject().put("prizeType", 1).put("prizeName", gift.getString("name"))
                .put("prizeImage", gift.getString("image")).put("number", String.valueOf(t.getInt("number"))));
    }

    /** G53: the gift of knot box treasurevo.knotPrizeNum (the data's knotPrizes) into the backpack; one box a user. */
    private JSONObject knotPrize(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        for (JSONObject box : list(data, "knotPrizes")) {
            if (box.getInt("box") != block(req, "treasurevo").optInt("knotPrizeNum")) continue;
            if (user.has("knotBox")) return result(PRIZE_TAKEN, "you took a knot prize already");
            addToBackpack(user, box.getString("gift"), box.getInt("number"));
            user.put("knotBox", box.getInt("box"));
            return result(0, "ok");
        }
        return result(NOT_FOUND, "no such box");
    }

    /** U108: steals a peach for priceConfig type 4 in gold; the decr counts the user's peaches. */
    private JSONObject stealPeach(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!pay(user, price(4))) return result(LOW_GOLD, "not enough gold");
        user.put("peaches", user.optInt("peaches") + 1);
        return result(0, "You stole a peach, " + user.getInt("peaches") + " in all");
    }

    /**
     * G54 (the data's dragonBalls, under "list") / G68 (centuryPieces, under "data"): each piece
     * of the set (a id, b image, c its gift's image, d its gifts in all, e given so far, f "y" when
     * the user holds one) with the number the user holds under countKey; G54 adds the set's rule.
     */
    private JSONObject pieceSet(JSONObject req, String set, String countKey) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject held = user.optJSONObject(set) == null ? new JSONObject() : user.getJSONObject(set);
        JSONArray pieces = new JSONArray();
        for (JSONObject p : list(data, set)) {
            int n = held.optInt(p.getString("id"));
            pieces.put(new JSONObject().put("a", p.getInt("id")).put("b", p.getString("image")).put("c", gifts.get(p.getString("gift")).getString("image"))
                    .put("d", p.getInt("total")).put("e", p.optInt("given")).put("f", n > 0 ? "y" : "n").put(countKey, n));
        }
        return "dragonBalls".equals(set) ? result(0, "ok").put("list", pieces).put("content", data.optString("dragonBallRule")) : result(0, "ok").put("data", pieces);
    }

    /** G55 (call the dragon) / G69 (create a century): one of each piece of the set is spent; each piece's gift, while any is left, goes into the backpack. */
    private JSONObject spendPieces(JSONObject req, String set) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject held = user.optJSONObject(set) == null ? new JSONObject() : user.getJSONObject(set);
        for (JSONObject p : list(data, set)) if (held.optInt(p.getString("id")) < 1) return result(SET_INCOMPLETE, "collect every piece first");
        for (JSONObject p : list(data, set)) {
            held.put(p.getString("id"), held.getInt(p.getString("id")) - 1);
            if (p.optInt("given") < p.getInt("total")) {
                addToBackpack(user, p.getString("gift"), 1);
                p.put("given", p.optInt("given") + 1);
            }
        }
        return result(0, "ok");
    }

    /**
     * G64: the pieces of the data's cucumberExchange tool the user holds, as gifttoolexchangevo,
     * and its rule ("content"); G65 exchanges "complete" of them for the gift, into the backpack.
     */
    private JSONObject cucumberExchange(JSONObject req, boolean exchange) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject c = data.getJSONObject("cucumberExchange"), gift = gifts.get(c.getString("gift")), tool = null;
        String toolId = c.getString("tool");
        int held = tools(user).optInt(toolId), complete = c.getInt("complete");
        if (exchange) {
            if (held < complete) return result(TOO_FEW, "not enough pieces");
            tools(user).put(toolId, held - complete);
            addToBackpack(user, gift.getString("giftId"), c.getInt("giftNum"));
            return result(0, "ok");
        }
        for (JSONObject t : list(data, "toolTypes")) if (t.getString("a").equals(toolId)) tool = t;
        return result(0, "ok").put("content", c.getString("content")).put("gifttoolexchangevo", new JSONObject()
                .put("toolNum", held).put("completeToolNum", complete).put("toolName", tool.getString("b")).put("toolImageUrl", tool.getString("d"))
                .put("giftName", gift.getString("name")).put("giftImageUrl", gift.getString("image")).put("giftNum", String.valueOf(c.getInt("giftNum"))).put("backImage", ""));
    }

    /**
     * G131: one play of the rabbit game at the stake of gamevo.gameType (the data's rabbitGame
     * stakes): the stake is paid in gold; one time in "odds" the rabbit is found and odds times
     * the stake comes back ("a" 1, "b" the award). Each play joins the history (G132).
     */
    private JSONObject rabbitGame(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject rabbit = data.getJSONObject("rabbitGame");
        long stake = rabbit.getJSONObject("stakes").optLong(block(req, "gamevo").optString("gameType"), -1);
        int odds = rabbit.getInt("odds");
        if (stake < 0) return result(NOT_FOUND, "no such stake");
        if (!pay(user, stake)) return result(LOW_GOLD, "not enough gold");
        long award = random.nextInt(odds) == 0 ? stake * odds : 0;
        user.put("gold", user.optLong("gold") + award);
        rabbitPlays.add(0, user.optString("i") + (award > 0 ? " found the rabbit and won " + award + " gold" : " staked " + stake + " gold and missed the rabbit"));
        return result(0, "ok").put("a", award > 0 ? 1 : 0).put("b", award);
    }

    /** G132: the newest generalvo.recordNum plays of the rabbit game, as lines under "list". */
    private JSONObject rabbitRecords(JSONObject req) throws JSONException {
        int n = Math.min(rabbitPlays.size(), Math.max(0, block(req, "generalvo").optInt("recordNum")));
        return result(0, "ok").put("list", new JSONArray(rabbitPlays.subList(0, n)));
    }

    /**
     * C32: the user's points ("score") as lotteryvo.point. C33: lotteryvo.frequency draws of the
     * data's game 7 at its price in points each (TOO_FEW when short); the prizes go into the
     * backpack and are named in showMsg.
     */
    private JSONObject scoreDraw(JSONObject req, boolean draw) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!draw) return result(0, "ok").put("lotteryvo", new JSONObject().put("point", user.optLong("score")));
        JSONObject game = game("7");
        int n = block(req, "lotteryvo").optInt("frequency");
        if (n < 1) return result(NOT_FOUND, "no draw");
        long cost = game.getLong("price") * n;
        if (user.optLong("score") < cost) return result(TOO_FEW, "not enough points");
        user.put("score", user.optLong("score") - cost);
        StringBuilder won = new StringBuilder();
        JSONArray prizes = draw(game, n);
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject p = prizes.getJSONObject(i);
            addToBackpack(user, p.getJSONObject("gift").getString("giftId"), p.getInt("number"));
            won.append(i > 0 ? ", " : "").append(p.getString("prizeName")).append(" x").append(p.getInt("number"));
        }
        return result(0, "ok").put("lotteryvo", new JSONObject().put("point", user.getLong("score")).put("prizeType", 1)
                .put("result", 1).put("showMsg", won.toString()));
    }

    /** U76: buys toolvo.f of the game tool toolvo.a at its game's price a play; answers the tools now held (toolvo a, f). */
    private JSONObject buyTokens(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String tool = block(req, "toolvo").optString("a");
        int n = block(req, "toolvo").optInt("f");
        for (JSONObject game : list(data, "games")) {
            if (!tool.equals(game.optString("tool")) || n < 1) continue;
            if (!pay(user, game.getLong("price") * n)) return result(LOW_GOLD, "not enough gold");
            tools(user).put(tool, tools(user).optInt(tool) + n);
            return result(0, "ok").put("toolvo", new JSONObject().put("a", Integer.parseInt(tool)).put("f", tools(user).getInt(tool)));
        }
        return result(NOT_FOUND, "no such tool");
    }

    /** G120: the express round of the data's "express" (remark, loopNum) and the boxes the user opened in it. */
    private JSONObject expressRound(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject express = data.getJSONObject("express");
        return result(0, "ok").put("remark", express.getString("remark")).put("loopNum", express.getInt("loopNum"))
                .put("number", user.optInt("expressOpened") % express.getInt("loopNum"));
    }

    // ---- check-in ----

    /** U50: the week's check-in prizes (signinfovo under "data"), the days checked in so far (l) and whether today is (e). */
    private JSONObject checkInInfo(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray days = new JSONArray();
        for (JSONObject prize : list(data, "checkInPrizes")) days.put(prizeBlock(user, prize));
        return result(0, "ok").put("data", days)
                .put("signinfovo", new JSONObject().put("a", user.getString("a")).put("l", checkDays(user))
                        .put("e", user.optLong("checkedIn", -1) == window("d")[0] ? "y" : "n"));
    }

    /**
     * U48: checks the user in for today once (3132 when done already): the run of days grows when
     * yesterday was checked in, else starts again; that day's prize gold is added (prize type 3).
     */
    private JSONObject checkIn(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        long today = window("d")[0];
        if (user.optLong("checkedIn", -1) == today) return result(CHECKED_IN, "already checked in today");
        List<JSONObject> prizes = list(data, "checkInPrizes");
        int days = checkDays(user) % prizes.size() + 1;
        JSONObject prize = prizes.get(days - 1);
        user.put("checkedIn", today).put("checkDays", days).put("gold", user.optLong("gold") + prize.getLong("gold"));
        return result(0, "ok").put("signinfovo", prizeBlock(user, prize).put("l", days))
                .put("anchorinfo", userBlock(user));
    }

    /** Days in the user's current run, 0 when neither today nor yesterday was checked in. */
    private static int checkDays(JSONObject user) {
        long today = window("d")[0];
        long last = user.optLong("checkedIn", -1);
        return last == today || last == today - 86400000L ? user.optInt("checkDays") : 0;
    }

    private static JSONObject prizeBlock(JSONObject user, JSONObject prize) throws JSONException {
        return new JSONObject().put("a", user.getString("a")).put("b", prize.getInt("day")).put("c", 3)
                .put("h", prize.getLong("gold")).put("j", prize.optString("name")).put("f", prize.optString("image"));
    }

    /**
     * U177: the anchor who gives the new-user gift (the data file's newPeopleGift.anchor) under
     * "data", while the user hasn't taken the gift and never recharged; else no "data".
     */
    private JSONObject newGiftAnchor(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!newGiftOffered(user)) return result(0, "ok");
        JSONObject anchor = anchors.get(data.getJSONObject("newPeopleGift").getString("anchor"));
        return result(0, "ok").put("data", anchorBlock(anchor, user.getString("a")));
    }

    /**
     * U178: gives the offered user the new-user gift once (each gift adds num to the user's field,
     * gold or diamonds) and lists it under "data" (newpeoplegiftvo keys) with the data file's remark.
     */
    private JSONObject takeNewGift(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!newGiftOffered(user)) return result(NEW_GIFT_REFUSED, "the new-user gift was taken already");
        JSONObject offer = data.getJSONObject("newPeopleGift");
        JSONArray granted = grant(user, list(offer, "gifts"));
        user.put("newGiftTaken", true);
        return result(0, "ok").put("data", granted).put("remark", offer.optString("remark"));
    }

    /**
     * Adds each gift's num to the user's field (gold or diamonds) and lists the gifts as the
     * gift rows read them (icon, msg, num, numStr).
     */
    private static JSONArray grant(JSONObject user, List<JSONObject> gifts) throws JSONException {
        JSONArray granted = new JSONArray();
        for (JSONObject gift : gifts) {
            String field = gift.getString("field");
            user.put(field, user.optLong(field) + gift.getLong("num"));
            granted.put(new JSONObject().put("icon", gift.optString("icon")).put("msg", gift.optString("msg"))
                    .put("num", String.valueOf(gift.getLong("num"))).put("numStr", "x" + gift.getLong("num")));
        }
        return granted;
    }

    private static boolean newGiftOffered(JSONObject user) {
        return !user.optBoolean("newGiftTaken") && user.optInt("rechargeLevel") == 0;
    }

    // ---- VIP ----

    /** The data file's vipLevels entry of the user's VIP level ("vip"), null for one who is no VIP. */
    private JSONObject vipLevel(JSONObject user) throws JSONException {
        for (JSONObject l : list(data, "vipLevels")) if (l.getInt("level") == user.optInt("vip")) return l;
        return null;
    }

    /** U240: the privileges of the user's VIP level under "list" (vipprivilegeexplainvo keys); NOT_VIP to one who is no VIP. */
    private JSONObject vipPrivileges(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject level = vipLevel(user);
        return level == null ? result(NOT_VIP, "not a VIP") : result(0, "ok").put("list", level.optJSONArray("privileges"));
    }

    /**
     * U241 / U242 (take): the daily reward of the user's VIP level under "awardList" (awardgiftvo
     * keys), "status" 1 once taken today. U242 gives it (each adds num to the user's field) once a
     * day, then answers VIP_REWARD_TAKEN; both answer NOT_VIP to one who is no VIP.
     */
    private JSONObject vipDailyReward(JSONObject req, boolean take) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject level = vipLevel(user);
        if (level == null) return result(NOT_VIP, "not a VIP");
        long today = window("d")[0];
        boolean taken = user.optLong("vipRewardTaken", -1) == today;
        if (take && taken) return result(VIP_REWARD_TAKEN, "today's VIP reward was taken already");
        if (take) {
            grant(user, list(level, "dailyReward"));
            user.put("vipRewardTaken", today);
        }
        return result(0, "ok").put("status", taken || take ? 1 : 0).put("awardList", level.optJSONArray("dailyReward"));
    }

    // ---- novice tasks ----

    /**
     * N10: a user new in this run gets the novice award package once (top-level status 1 and the data
     * file's newUserAwards under "awards", each added to the user's field); later, status 0 alone.
     */
    private JSONObject newUserAwards(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!user.optBoolean("new") || user.optBoolean("awardsTaken")) return result(0, "ok").put("status", 0);
        JSONArray awards = grant(user, list(data, "newUserAwards"));
        user.put("awardsTaken", true);
        return result(0, "ok").put("status", 1).put("awards", awards);
    }

    /**
     * N1 (the task screen) / N3 (the room's task dialog, its prizes red diamonds under prizeVoList):
     * the novice tasks (mytaskvo keys under "novices"), status 0 to do, 1 done with its prize waiting, 2 prize taken.
     */
    private JSONObject tasks(JSONObject req, boolean room) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray novices = new JSONArray();
        for (JSONObject t : list(data, "tasks")) novices.put(taskBlock(user, t, room));
        return result(0, "ok").put("novices", novices);
    }

    /**
     * N2 (data.code: its prize gold) / N4 ("code": its prize diamonds): the prize of a done task,
     * taken once on each; a task not done or taken already answers TASK_REFUSED.
     */
    private JSONObject takeTaskPrize(JSONObject req, String code, boolean room) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        for (JSONObject t : list(data, "tasks")) {
            if (!t.getString("code").equals(code)) continue;
            JSONObject task = taskBlock(user, t, room);
            if (task.getInt("status") != 1) return result(TASK_REFUSED, task.getInt("status") == 0 ? "task not done yet" : "prize taken already");
            String takenKey = room ? "roomTasksTaken" : "tasksTaken";
            JSONArray taken = user.optJSONArray(takenKey);
            user.put(takenKey, (taken != null ? taken : new JSONArray()).put(code));
            if (room) user.put("diamonds", user.optLong("diamonds") + t.getLong("diamonds"));
            else user.put("gold", user.optLong("gold") + t.getLong("prize"));
            return result(0, "ok").put("mytaskvo", task.put("status", 2));
        }
        return result(NOT_FOUND, "no such task");
    }

    /** A task as the user stands with it: binding is done with a bound phone, sign with a check-in, follow with an anchor followed. */
    private JSONObject taskBlock(JSONObject user, JSONObject task, boolean room) throws JSONException {
        String code = task.getString("code");
        boolean done = "binding".equals(code) ? !user.optString("c").isEmpty()
                : "sign".equals(code) ? user.has("checkedIn") : !followed(user.getString("a")).isEmpty();
        JSONObject b = new JSONObject(task.toString())
                .put("status", has(user.optJSONArray(room ? "roomTasksTaken" : "tasksTaken"), code) ? 2 : done ? 1 : 0);
        // Prize type 8 is red diamonds (the dialog refreshes the user's info for it).
        return room ? b.put("prizeVoList", new JSONArray().put(new JSONObject().put("type", 8).put("num", task.getLong("diamonds"))
                .put("numStr", "x" + task.getLong("diamonds")).put("msg", task.getLong("diamonds") + " red diamonds"))) : b;
    }

    // ---- rankings ----

    /**
     * C7: rank.typeId 1 ranks anchors by gold received (q), 2 users by gold given (t), 4 live
     * anchors by audience (a11), over rank.kind's time: d today, w this week, m this month,
     * tw / lw this / last week, t all time; with rank.toUserId, 2 ranks the gold given to that
     * anchor (a room's contribution board). Lucky and fortune (5, 6) and new-people (7) boards
     * rank game prizes and new anchors, which this data holds none of: they answer empty.
     */
    private JSONObject rank(JSONObject req) throws JSONException {
        JSONObject rank = block(req, "rank");
        int type = rank.optInt("typeId");
        long[] window = window(rank.optString("kind"));
        String toUser = rank.optString("toUserId");
        Map<String, Long> sums = new HashMap<>();
        for (JSONObject g : given) {
            if (g.getLong("time") < window[0] || g.getLong("time") >= window[1]) continue;
            if (type == 2 && !toUser.isEmpty() && !toUser.equals(g.getString("to"))) continue;
            String who = g.getString(type == 2 ? "from" : "to");
            sums.put(who, sums.getOrDefault(who, 0L) + g.getLong("gold"));
        }
        List<JSONObject> list = new ArrayList<>();
        if (type == 1 || type == 2) {
            for (Map.Entry<String, Long> e : sums.entrySet()) {
                list.add(type == 1 ? anchorBlock(anchors.get(e.getKey()), null).put("q", e.getValue())
                        : userBlock(users.get(e.getKey())).put("t", e.getValue()));
            }
        } else if (type == 4) {
            for (JSONObject a : anchors.values()) {
                if (a.optInt("i") == 1) {
                    JSONObject b = anchorBlock(a, null);
                    list.add(b.put("a11", b.optLong("e")));
                }
            }
        }
        String key = type == 1 ? "q" : type == 2 ? "t" : "a11";
        list.sort((x, y) -> Long.compare(y.optLong(key), x.optLong(key)));
        return page(result(0, "ok"), "data", list, block(req, "page"));
    }

    /**
     * U103: the headline, the costliest gift of at least headline.gold given in the last
     * headline.seconds (headlinevo; time is the seconds it has left). None answers no headlinevo.
     */
    private JSONObject headlineGift() throws JSONException {
        JSONObject rule = data.getJSONObject("headline");
        long since = System.currentTimeMillis() - rule.getLong("seconds") * 1000;
        JSONObject top = null;
        for (JSONObject g : given) {
            if (g.getLong("time") >= since && g.getLong("gold") >= rule.getLong("gold") && (top == null || g.getLong("gold") > top.getLong("gold"))) top = g;
        }
        return top;
    }

    private JSONObject headlineVo(JSONObject top) throws JSONException {
        if (top == null) return null;
        long since = System.currentTimeMillis() - data.getJSONObject("headline").getLong("seconds") * 1000;
        JSONObject user = users.get(top.getString("from")), anchor = anchors.get(top.getString("to")), gift = gifts.get(top.getString("gift"));
        return new JSONObject().put("userName", user.optString("i")).put("userIcon", user.optString("l"))
                .put("receiverName", anchor.optString("d")).put("receiverIcon", anchor.optString("p")).put("giftName", gift.optString("name"))
                .put("giftUrl", gift.optString("image")).put("giftNum", top.getInt("count")).put("gold", top.getLong("gold"))
                .put("time", (top.getLong("time") - since) / 1000).put("anchorUserId", anchor.getString("a")).put("roomId", anchor.optString("b"))
                .put("anchorNickname", anchor.optString("d")).put("anchorIcon", anchor.optString("p")).put("anchorUserLevel", anchor.optString("v"))
                .put("anchorAnchorLevel", anchor.optString("o")).put("anchorType", anchor.optInt("a45"));
    }

    /** U179: the rich board (richranklistvo), users by all the gold they gave; the first also heads it (richRankVo). */
    private JSONObject richRank() throws JSONException {
        Map<String, Long> sums = new HashMap<>();
        for (JSONObject g : given) {
            sums.put(g.getString("from"), sums.getOrDefault(g.getString("from"), 0L) + g.getLong("gold"));
        }
        List<Map.Entry<String, Long>> top = new ArrayList<>(sums.entrySet());
        top.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : top) {
            JSONObject u = users.get(e.getKey());
            list.put(new JSONObject().put("id", e.getKey()).put("name", u.optString("i")).put("avatar", u.optString("l"))
                    .put("level", u.optString("v")).put("gold", String.valueOf(e.getValue())).put("rankNum", list.length() + 1));
        }
        JSONObject board = new JSONObject().put("list", list);
        return result(0, "ok").put("richranklistvo", list.length() > 0 ? board.put("richRankVo", list.getJSONObject(0)) : board);
    }

    /** U138: each gift's week stars: the anchors that got the most of it in rank.kind's week (tw / lw). */
    private JSONObject weekStars(JSONObject req) throws JSONException {
        long[] window = window(block(req, "rank").optString("kind"));
        JSONArray data = new JSONArray();
        for (JSONObject gift : list(this.data, "gifts")) {
            Map<String, Long> counts = new HashMap<>();
            for (JSONObject g : given) {
                if (g.getString("gift").equals(gift.getString("giftId")) && g.getLong("time") >= window[0] && g.getLong("time") < window[1]) {
                    counts.put(g.getString("to"), counts.getOrDefault(g.getString("to"), 0L) + g.getLong("count"));
                }
            }
            List<Map.Entry<String, Long>> top = new ArrayList<>(counts.entrySet());
            top.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
            JSONArray stars = new JSONArray();
            for (Map.Entry<String, Long> e : top) {
                JSONObject a = anchors.get(e.getKey());
                stars.put(new JSONObject().put("anchorId", e.getKey()).put("roomId", a.optString("b"))
                        .put("name", a.optString("d")).put("icon", a.optString("p")).put("num", String.valueOf(e.getValue()))
                        .put("anchorLevel", a.optString("o")).put("userLevel", a.optString("v")).put("anchorType", a.optInt("a45")));
            }
            data.put(new JSONObject().put("a", gift.getInt("giftId")).put("b", gift.optString("image"))
                    .put("c", gift.optString("name")).put("d", stars));
        }
        return result(0, "ok").put("data", data);
    }

    /** [from, to) in ms of a rank kind: d, w, m, tw, lw; anything else (t) is all time. */
    private static long[] window(String kind) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        long end = Long.MAX_VALUE;
        switch (kind) {
            case "d": break;
            case "m": c.set(java.util.Calendar.DAY_OF_MONTH, 1); break;
            case "w": case "tw": case "lw":
                c.set(java.util.Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                if ("lw".equals(kind)) {
                    end = c.getTimeInMillis();
                    c.add(java.util.Calendar.WEEK_OF_YEAR, -1);
                }
                break;
            default: return new long[]{0, end};
        }
        return new long[]{c.getTimeInMillis(), end};
    }

    // ---- follows ----

    /** U8: anchorinfo.a is followed when anchorinfo.j is 1, unfollowed when 0. */
    private JSONObject follow(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject target = block(req, "anchorinfo");
        if (!anchors.containsKey(target.optString("a")) && !users.containsKey(target.optString("a"))) {
            return result(NOT_FOUND, "no such user");
        }
        Set<String> mine = followed(user.getString("a"));
        if (target.optInt("j") == 0) mine.remove(target.optString("a"));
        else mine.add(target.optString("a"));
        return result(0, "ok");
    }

    /** U7: the anchors the user follows, as anchorinfo entries under "data". */
    private JSONObject followedList(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        List<JSONObject> list = new ArrayList<>();
        for (String id : followed(user.getString("a"))) {
            JSONObject a = anchors.get(id);
            list.add(a != null ? anchorBlock(a, user.getString("a")) : userBlock(users.get(id)));
        }
        return page(result(0, "ok"), "data", list, block(req, "page"));
    }

    /** U169: the ids of all the users the session's user follows, under "data". */
    private JSONObject followedIds(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("data", new JSONArray(followed(user.getString("a"))));
    }

    /** U92: the fans of userbaseinfo.a (who follow it), as anchorinfo entries under "data". */
    private JSONObject fansList(JSONObject req) throws JSONException {
        String uid = block(req, "userbaseinfo").optString("a");
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> f : follows.entrySet()) {
            if (!f.getValue().contains(uid)) continue;
            list.add(anchors.containsKey(f.getKey()) ? anchorBlock(anchors.get(f.getKey()), uid) : userBlock(users.get(f.getKey())));
        }
        return page(result(0, "ok"), "data", list, block(req, "page"));
    }

    /** U255: the rooms whose anchor names the session user among its "managers" (managevo keys, "list"). */
    private JSONObject myManages(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray list = new JSONArray();
        for (JSONObject a : anchors.values()) {
            if (has(a.optJSONArray("managers"), user.getString("a"))) {
                list.put(new JSONObject().put("userId", a.getString("a")).put("nickName", a.optString("d"))
                        .put("icon", a.optString("p")).put("roomId", a.optString("b")));
            }
        }
        return result(0, "ok").put("list", list);
    }

    /**
     * U251: what the session user may do to toUserId in roomId (flags forbidSpeak, unForbidSpeak,
     * forceOut, manage): the room's managers gag, ungag and kick its users but the anchor, and name
     * or take down managers (U59; the anchor, who names them, does not log in here).
     */
    private JSONObject roomPowers(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        int may = manages(user.getString("a"), req.optString("roomId"), req.optString("toUserId")) ? 1 : 0;
        return result(0, "ok").put("forbidSpeak", may).put("unForbidSpeak", may).put("forceOut", may).put("manage", may);
    }

    /**
     * U59: a manager of roombannedoperationvo.roomId makes the user roombannedoperationvo.userId a
     * manager there (type 3) or takes the role back (type 4): the room anchor's "managers" in the
     * data. Others are refused.
     */
    private JSONObject roomManage(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject op = block(req, "roombannedoperationvo");
        String room = op.optString("roomId"), target = op.optString("userId");
        int type = op.optInt("type");
        if ((type != 3 && type != 4) || !users.containsKey(target)) return result(NOT_FOUND, "no such operation");
        if (!manages(user.getString("a"), room, target)) return result(NOT_MANAGER, "not a manager of this room");
        JSONObject anchor = anchorOfRoom(room);
        JSONArray was = anchor.getJSONArray("managers"), managers = new JSONArray();
        for (int i = 0; i < was.length(); i++) if (!target.equals(was.getString(i))) managers.put(was.getString(i));
        anchor.put("managers", type == 3 ? managers.put(target) : managers);
        return result(0, "ok");
    }

    /**
     * C14: a manager of roombannedoperationvo.roomId gags (type 0), ungags (1) or kicks out (2)
     * roombannedoperationvo.userId there, and the IM tells the room (user the manager, to the
     * target; IM types 6, 20 and 7); others are refused.
     */
    private JSONObject roomBan(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject op = block(req, "roombannedoperationvo");
        String room = op.optString("roomId"), target = op.optString("userId");
        int type = op.optInt("type");
        if (type == 5) return blockUser(user.getString("a"), target);
        if (type < 0 || type > 2) return result(NOT_FOUND, "no such operation");
        if (!manages(user.getString("a"), room, target)) return result(NOT_MANAGER, "not a manager of this room");
        Set<String> gags = gagged.computeIfAbsent(room, k -> new LinkedHashSet<>());
        if (type == 0) gags.add(target);
        else if (type == 1) gags.remove(target);
        else kicked.computeIfAbsent(room, k -> new LinkedHashSet<>()).add(target);
        im.toRoom(room, new JSONObject().put("type", new int[]{6, 20, 7}[type]).put("msgtype", 2).put("targetid", room)
                .put("msgid", "ban-" + System.nanoTime()).put("datetime", System.currentTimeMillis())
                .put("user", chatUser(user.getString("a")).put("type", 3)).put("to", chatUser(target)));
        if (type == 2) im.kick(room, target);
        return result(0, "ok");
    }

    /** Whether the user is gagged in the room (the IM refuses their room chat). */
    synchronized boolean gagged(String room, String uid) {
        return gagged.getOrDefault(room, new LinkedHashSet<>()).contains(uid);
    }

    /** C15: whether the session user was kicked out of roombannedoperationvo.roomId ("flag"). */
    private JSONObject roomCheck(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String room = block(req, "roombannedoperationvo").optString("roomId");
        return result(0, "ok").put("flag", kicked.getOrDefault(room, new LinkedHashSet<>()).contains(user.getString("a")));
    }

    /** C14 type 5: the user blocks another (not themself). */
    private JSONObject blockUser(String uid, String target) throws JSONException {
        if (target.isEmpty() || target.equals(uid)) return result(NOT_FOUND, "no such user to block");
        blocked.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(target);
        return result(0, "ok");
    }

    /** U118: the session user unblocks roombannedoperationvo.userId. */
    private JSONObject unblock(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        boolean was = blocked.getOrDefault(user.getString("a"), new LinkedHashSet<>()).remove(block(req, "roombannedoperationvo").optString("userId"));
        return was ? result(0, "ok") : result(NOT_FOUND, "not blocked");
    }

    /** The users uid has blocked (C14 type 5, less U118). */
    public synchronized Set<String> blocked(String uid) {
        return new LinkedHashSet<>(blocked.getOrDefault(uid, new LinkedHashSet<>()));
    }

    /**
     * U95: a report of the anchor anchorinfo.a: useraccusationinfovo a types list (accusationType
     * "3,1"), its text and userType; it needs a logged-in user, a known anchor and a type.
     */
    private JSONObject accuse(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject a = block(req, "useraccusationinfovo");
        String anchor = block(req, "anchorinfo").optString("a");
        if (!anchors.containsKey(anchor) && !users.containsKey(anchor)) return result(NOT_FOUND, "no such user");
        if (a.optString("accusationType").isEmpty()) return result(NOT_FOUND, "no report type");
        accusations.add(new JSONObject().put("from", user.getString("a")).put("anchor", anchor).put("types", a.optString("accusationType"))
                .put("desc", a.optString("accusationDesc")).put("userType", a.optInt("userType")));
        return result(0, "ok");
    }

    /** The reports received so far (U95), oldest first. */
    public synchronized List<JSONObject> accusations() {
        return new ArrayList<>(accusations);
    }

    // ---- guards and fan clubs ----

    private List<JSONObject> guardsOf(String room) {
        return guards.computeIfAbsent(room, k -> new ArrayList<>());
    }

    /**
     * U71: opens or renews the session user's guard of anchorinfo.b: guardvo's guardType and
     * priceType (term) name its price in guardPrices, which comes off the buyer's gold; too little
     * gold answers 3089, the status the guard dialogs read as "recharge".
     */
    private JSONObject buyGuard(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject g = block(req, "guardvo");
        String room = block(req, "anchorinfo").optString("b");
        JSONObject price = null;
        for (JSONObject p : list(data, "guardPrices")) {
            if (p.optInt("guardType") == g.optInt("guardType") && p.optInt("priceType") == g.optInt("priceType")) price = p;
        }
        if (price == null || anchorOfRoom(room) == null) return result(NOT_FOUND, "no such guard or room");
        long gold = user.optLong("gold");
        if (gold < price.getLong("price")) return result(3089, "not enough gold");
        user.put("gold", gold - price.getLong("price"));
        String uid = user.getString("a");
        long from = System.currentTimeMillis();
        for (JSONObject x : guardsOf(room)) if (uid.equals(x.optString("userId"))) from = Math.max(from, x.optLong("until"));
        guardsOf(room).removeIf(x -> uid.equals(x.optString("userId")));
        guardsOf(room).add(new JSONObject().put("userId", uid).put("nickname", user.optString("i")).put("avatar", user.optString("l"))
                .put("userLevel", user.optString("v")).put("roomId", room).put("guardType", g.optInt("guardType"))
                .put("level", g.optInt("guardType")).put("priceType", g.optInt("priceType")).put("workId", guardsOf(room).size() + 1)
                .put("until", from + price.optLong("days") * 86400000L));
        return result(0, "ok");
    }

    /**
     * C95: the guard team of anchorinfo.a (guardteamrankvo: its name, guard count and rank among the
     * anchors by guard count) and the ranked teams (guardteamranklistvo.teamListLv1).
     */
    private JSONObject guardTeamRank(JSONObject req) throws JSONException {
        JSONObject anchor = anchors.get(block(req, "anchorinfo").optString("a"));
        if (anchor == null) return result(NOT_FOUND, "no such anchor");
        List<JSONObject> teams = new ArrayList<>();
        for (JSONObject a : anchors.values()) {
            teams.add(new JSONObject().put("userId", a.getString("a")).put("avatar", a.optString("p")).put("teamName", a.optString("d"))
                    .put("guardNum", String.valueOf(guardsOf(a.optString("b")).size())));
        }
        teams.sort((x, y) -> Integer.parseInt(y.optString("guardNum")) - Integer.parseInt(x.optString("guardNum")));
        JSONObject mine = null;
        for (int i = 0; i < teams.size(); i++) {
            teams.get(i).put("teamRank", i + 1);
            if (anchor.getString("a").equals(teams.get(i).getString("userId"))) mine = teams.get(i);
        }
        return result(0, "ok").put("guardteamrankvo", mine).put("guardteamranklistvo", new JSONObject().put("teamListLv1", new JSONArray(teams)));
    }

    /**
     * U211: the fan club of the anchor "anchorId" (mifanteaminfovo: name, members, rank by members)
     * and, when the session user is a member, mifanuserinfovo.
     */
    private JSONObject fanClub(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        List<JSONObject> clubs = list(data, "fanClubs");
        clubs.sort((x, y) -> y.optJSONArray("members").length() - x.optJSONArray("members").length());
        for (int i = 0; i < clubs.size(); i++) {
            JSONObject club = clubs.get(i);
            JSONObject anchor = anchors.get(club.optString("anchorId"));
            if (anchor == null || !anchor.getString("a").equals(req.optString("anchorId"))) continue;
            JSONObject answer = result(0, "ok").put("mifanteaminfovo", new JSONObject().put("anchorId", anchor.getString("a"))
                    .put("icon", anchor.optString("p")).put("teamName", club.optString("teamName"))
                    .put("memberCount", club.optJSONArray("members").length()).put("rank", i + 1));
            if (user != null && has(club.optJSONArray("members"), user.getString("a"))) {
                answer.put("mifanuserinfovo", fanMember(club, user));
            }
            return answer;
        }
        return result(NOT_FOUND, "no fan club");
    }

    /** The users kicked out of the room so far (C14 type 2). */
    public synchronized Set<String> kicked(String room) {
        return new LinkedHashSet<>(kicked.getOrDefault(room, new LinkedHashSet<>()));
    }

    /** Whether uid manages the room and the target is another of its users (not the anchor). */
    private boolean manages(String uid, String room, String target) {
        return managerOf(room, uid) && !target.equals(uid) && !target.equals(anchorOfRoom(room).optString("a"));
    }

    /** Whether the room's anchor names uid among its "managers". */
    private boolean managerOf(String room, String uid) {
        JSONObject anchor = anchorOfRoom(room);
        return anchor != null && has(anchor.optJSONArray("managers"), uid);
    }

    /**
     * U214: the fan clubs the session user is a member of (mifanteaminfovo keys under "list"),
     * ranked by their member count; pageNum and pageLimit come at the top level.
     */
    private JSONObject myFanClubs(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        List<JSONObject> clubs = list(data, "fanClubs");
        clubs.sort((x, y) -> y.optJSONArray("members").length() - x.optJSONArray("members").length());
        List<JSONObject> mine = new ArrayList<>();
        for (int i = 0; i < clubs.size(); i++) {
            JSONObject club = clubs.get(i);
            String anchor = club.getString("anchorId");
            if (!has(club.getJSONArray("members"), user.getString("a"))) continue;
            mine.add(new JSONObject().put("anchorId", anchor).put("teamName", club.optString("teamName"))
                    .put("icon", anchors.get(anchor).optString("p")).put("memberCount", club.getJSONArray("members").length())
                    .put("rank", i + 1).put("attention", followed(user.getString("a")).contains(anchor)));
        }
        return page(result(0, "ok"), "list", mine, new JSONObject().put("pageNum", req.optInt("pageNum", 1)).put("pagelimit", req.optInt("pageLimit", 20)));
    }

    /** U212: the members of the fan club of "anchorId" (mifanlistvo userDataList, most intimacy first, one page, and its count). */
    private JSONObject fanClubMembers(JSONObject req) throws JSONException {
        for (JSONObject club : list(data, "fanClubs")) {
            if (!club.getString("anchorId").equals(req.optString("anchorId"))) continue;
            List<JSONObject> members = new ArrayList<>();
            JSONArray ids = club.getJSONArray("members");
            for (int i = 0; i < ids.length(); i++) if (users.containsKey(ids.getString(i))) members.add(fanMember(club, users.get(ids.getString(i))));
            members.sort((x, y) -> Long.compare(y.optLong("currentIntimacy"), x.optLong("currentIntimacy")));
            return result(0, "ok").put("mifanlistvo", fanListPage("userDataList", members, req));
        }
        return result(NOT_FOUND, "no fan club");
    }

    /** U213: the fan clubs ranked by members (mifanlistvo dataList, one page, and its count), the anchor's own as myFansTeam. */
    private JSONObject fanClubRank(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        List<JSONObject> clubs = list(data, "fanClubs");
        clubs.sort((x, y) -> y.optJSONArray("members").length() - x.optJSONArray("members").length());
        List<JSONObject> ranked = new ArrayList<>();
        JSONObject answer = result(0, "ok");
        for (JSONObject club : clubs) {
            String anchor = club.getString("anchorId");
            ranked.add(new JSONObject().put("anchorId", anchor).put("teamName", club.optString("teamName")).put("icon", anchors.get(anchor).optString("p"))
                    .put("memberCount", club.getJSONArray("members").length()).put("rank", ranked.size() + 1)
                    .put("attention", user != null && followed(user.getString("a")).contains(anchor)));
            if (anchor.equals(req.optString("anchorId"))) answer.put("myFansTeam", ranked.get(ranked.size() - 1));
        }
        return answer.put("mifanlistvo", fanListPage("dataList", ranked, req));
    }

    /** One page (top-level pageNum, pageLimit) of items under key, with "count" and "pageNum", as MiFanListVo reads them. */
    private static JSONObject fanListPage(String key, List<JSONObject> items, JSONObject req) throws JSONException {
        int num = Math.max(1, req.optInt("pageNum", 1)), limit = Math.max(1, req.optInt("pageLimit", 20));
        JSONArray arr = new JSONArray();
        for (int i = (num - 1) * limit; i < Math.min(items.size(), num * limit); i++) arr.put(items.get(i));
        return new JSONObject().put("count", items.size()).put("pageNum", num).put(key, arr);
    }

    /**
     * U227 / U228 (take): the fan club award (the data's fanClubAward gift) of a member of a fan club
     * under "awards" (awardgiftvo keys), "status" 1 once taken today. U228 puts it into the member's
     * backpack once a day, then answers AWARD_TAKEN; both answer NOT_FOUND to one in no fan club.
     */
    private JSONObject fanClubAward(JSONObject req, boolean take) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        boolean member = false;
        for (JSONObject club : list(data, "fanClubs")) member |= has(club.optJSONArray("members"), user.getString("a"));
        if (!member) return result(NOT_FOUND, "not in a fan club");
        JSONObject award = data.getJSONObject("fanClubAward"), gift = gifts.get(award.getString("giftId"));
        long today = window("d")[0];
        boolean taken = user.optLong("fanAwardTaken", -1) == today;
        if (take && taken) return result(AWARD_TAKEN, "today's fan club gift was received already");
        if (take) {
            backpack(user).put(award.getString("giftId"), backpack(user).optInt(award.getString("giftId")) + award.getInt("num"));
            user.put("fanAwardTaken", today);
        }
        return result(0, "ok").put("status", taken || take ? 1 : 0).put("awards", new JSONArray().put(new JSONObject()
                .put("id", award.getInt("giftId")).put("msg", gift.optString("name")).put("icon", gift.optString("image")).put("num", award.getInt("num"))));
    }

    // ---- fan teams ----

    /** T13: the teams (teamInfo keys under "data"), most exp first, one pagerreqvo page, and their "count". */
    private JSONObject teamPage(JSONObject req) throws JSONException {
        JSONObject pager = block(req, "pagerreqvo");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : list(data, "teams")) list.add(teamRow(t).put("exp", t.optLong("exp")));
        return teamsPage(list, pager.optInt("pageNum", 1), pager.optInt("pageLimit", 36));
    }

    /**
     * T11: the team board of coquettishrankvo.type, 1 today, 2 this week, 0 all time: a team's exp
     * over it is the gold its members gave then (all time adds the data's exp); one page of it.
     */
    private JSONObject teamBoard(JSONObject req) throws JSONException {
        JSONObject vo = block(req, "coquettishrankvo");
        int type = vo.optInt("type");
        long[] window = window(type == 1 ? "d" : type == 2 ? "w" : "t");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : list(data, "teams")) {
            long exp = type == 0 ? t.optLong("exp") : 0;
            for (JSONObject g : given) {
                if (has(t.getJSONArray("members"), g.getString("from")) && g.getLong("time") >= window[0] && g.getLong("time") < window[1]) exp += g.getLong("gold");
            }
            list.add(teamRow(t).put("exp", exp));
        }
        return teamsPage(list, vo.optInt("pageNum", 1), vo.optInt("pagelimit", 36));
    }

    private JSONObject teamRow(JSONObject t) throws JSONException {
        boolean anchor = anchors.containsKey(t.getString("leader"));
        JSONObject leader = anchor ? anchors.get(t.getString("leader")) : users.getOrDefault(t.getString("leader"), new JSONObject());
        return new JSONObject().put("id", t.getInt("id")).put("name", t.optString("name")).put("notice", t.optString("notice"))
                .put("sumMember", t.getJSONArray("members").length()).put("decname", t.optString("decName"))
                .put("userId", t.getString("leader")).put("leaderNick", leader.optString(anchor ? "d" : "i"))
                .put("icon", t.optString("icon", leader.optString(anchor ? "p" : "l")));
    }

    /** One page of the teams, most exp first, under "data", and their "count". */
    private static JSONObject teamsPage(List<JSONObject> list, int num, int limit) throws JSONException {
        list.sort((x, y) -> Long.compare(y.optLong("exp"), x.optLong("exp")));
        int first = (Math.max(1, num) - 1) * Math.max(1, limit);
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(list.size(), first + Math.max(1, limit)); i++) page.put(list.get(i));
        return result(0, "ok").put("count", list.size()).put("data", page);
    }

    /**
     * T3: data.handleType 1 is the session user's application to join data.teamId; it waits in
     * the team's "applies". A member of a team is refused (TEAM_REFUSED), a second application
     * answers TEAM_APPLIED.
     */
    private JSONObject handleTeam(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "data");
        JSONObject team = null;
        for (JSONObject t : list(data, "teams")) {
            if (has(t.getJSONArray("members"), user.getString("a"))) return result(TEAM_REFUSED, "already in a team");
            if (t.getInt("id") == vo.optInt("teamId")) team = t;
        }
        if (team == null || vo.optInt("handleType") != 1) return result(NOT_FOUND, "no such team or handling");
        JSONArray applies = team.optJSONArray("applies");
        if (has(applies, user.getString("a"))) return result(TEAM_APPLIED, "applied already");
        team.put("applies", (applies != null ? applies : new JSONArray()).put(user.getString("a")));
        applyTimes.put(team.getInt("id") + ":" + user.getString("a"), System.currentTimeMillis());
        return result(0, "ok");
    }

    // ---- family ----

    /** The family whose leader or member uid is, or null. */
    private JSONObject familyOf(String uid) throws JSONException {
        for (JSONObject f : list(data, "families")) if (uid.equals(f.optString("leader")) || has(f.optJSONArray("members"), uid)) return f;
        return null;
    }

    /** U150: the family war schedule page of the session user's family ("url", empty when none is set). */
    private JSONObject familyWar(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject family = familyOf(user.getString("a"));
        if (family == null) return result(NO_FAMILY, "you are in no family");
        return result(0, "ok").put("url", family.optString("warUrl").isEmpty() ? "" : baseUrl + family.optString("warUrl"));
    }

    /**
     * U148 (income false) / U149 (income true): the anchors of the session user's family
     * (familymembervo.anchorId alone when given) with, between familymembervo.starDate and endDate
     * (yyyyMMdd, each optional), their live minutes and valid days (of validMinutes at least), or
     * their diamonds (the family's live records plus the gold given to them); one pageNum/pageLimit
     * page under "data", and "count".
     */
    private JSONObject familyAnchors(JSONObject req, boolean income) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject family = familyOf(user.getString("a"));
        if (family == null) return result(NO_FAMILY, "you are in no family");
        JSONObject vo = block(req, "familymembervo");
        String from = vo.optString("starDate"), to = vo.optString("endDate"), only = vo.optString("anchorId");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray members = family.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject anchor = anchors.get(members.getString(i));
            if (anchor == null || (!only.isEmpty() && !only.equals(anchor.getString("a")))) continue;
            long minutes = 0, valid = 0, diamonds = 0;
            for (JSONObject live : list(family, "lives")) {
                if (!anchor.getString("a").equals(live.optString("anchorId")) || !inDays(live.optString("day"), from, to)) continue;
                minutes += live.optLong("minutes");
                valid += live.optLong("minutes") >= family.optLong("validMinutes") ? 1 : 0;
                diamonds += live.optLong("diamonds");
            }
            for (JSONObject g : given) {
                if (g.getString("to").equals(anchor.getString("a")) && inDays(day.format(new Date(g.getLong("time"))), from, to)) diamonds += g.getLong("gold");
            }
            JSONObject row = new JSONObject().put("anchorId", anchor.getString("a")).put("nickName", anchor.optString("d")).put("roomId", anchor.optString("b"));
            rows.add(income ? row.put("diamond", diamonds) : row.put("liveTime", minutes).put("validity", valid));
        }
        int limit = Math.max(1, vo.optInt("pageLimit", 20));
        int first = (Math.max(1, vo.optInt("pageNum", 1)) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(rows.size(), first + limit); i++) page.put(rows.get(i));
        return result(0, "ok").put("count", rows.size()).put("data", page);
    }

    private static boolean inDays(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    // ---- posts ----

    /** D1: the feed, newest first; data type 1 keeps the followed users' posts only. */
    private JSONObject feed(JSONObject req) throws JSONException {
        String uid = block(req, "userbaseinfo").optString("a");
        boolean followedOnly = block(req, "dynamicinfovo").optInt("dataType") == 1;
        List<JSONObject> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject p = posts.get(i);
            if (p.optBoolean("deleted")) continue;
            if (followedOnly && !followed(uid).contains(p.getString("uid"))) continue;
            list.add(new JSONObject().put("anchorinfo", author(p.getString("uid"), uid)).put("dynamicInfovo", postBlock(p, uid)));
        }
        return result(0, "ok").put("diaryInfo", page(new JSONObject(), "list", list, block(req, "page")));
    }

    /** D6: anchorinfo.a's posts, newest first, under "list" with the author and the page. */
    private JSONObject userPosts(JSONObject req) throws JSONException {
        String author = block(req, "anchorinfo").optString("a");
        if (!anchors.containsKey(author) && !users.containsKey(author)) return result(NOT_FOUND, "no such user");
        String uid = block(req, "userbaseinfo").optString("a");
        List<JSONObject> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).getString("uid").equals(author) && !posts.get(i).optBoolean("deleted")) list.add(postBlock(posts.get(i), uid));
        }
        return result(0, "ok").put("list", page(new JSONObject(), "dynamicInfovo", list, block(req, "page"))
                .put("anchorinfo", author(author, uid)));
    }

    private JSONObject author(String id, String viewer) throws JSONException {
        return anchors.containsKey(id) ? anchorBlock(anchors.get(id), viewer) : userBlock(users.get(id));
    }

    private static JSONObject postBlock(JSONObject p, String viewer) throws JSONException {
        JSONArray likes = p.optJSONArray("likedBy");
        boolean liked = likes != null && likes.toString().contains("\"" + viewer + "\"");
        return new JSONObject().put("dynamicId", String.valueOf(p.getLong("id")))
                .put("diaryTextInfo", p.optString("content")).put("prizeTotalNum", p.optInt("likes"))
                .put("commentTotalNum", String.valueOf(liveComments(p))).put("zan", liked).put("imagesVo", p.optJSONArray("images"))
                .put("publishTime", String.valueOf(p.optLong("time")));
    }

    /** D2: a post by the session's user; publishvo holds its theme, content and images ("c"). */
    private JSONObject publish(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "publishvo");
        String content = vo.optString("content");
        if (content.isEmpty() && vo.optJSONArray("c") == null) return result(NOT_FOUND, "empty post");
        JSONObject post = new JSONObject().put("id", posts.size() + 1).put("uid", user.getString("a"))
                .put("theme", vo.optString("theme")).put("content", content)
                .put("images", vo.optJSONArray("c")).put("likes", 0).put("time", System.currentTimeMillis());
        posts.add(post);
        return result(0, "ok").put("dynamicId", post.getLong("id"));
    }

    /** D3: like (favouratevo type 0) or take back the like (1) of dynamicinfovo's post. */
    private JSONObject like(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        JSONObject fav = block(req, "favouratevo");
        boolean undo = fav.optInt("type") == 1;
        Set<String> by = new LinkedHashSet<>();
        JSONArray old = post.optJSONArray("likedBy");
        for (int i = 0; old != null && i < old.length(); i++) by.add(old.getString(i));
        boolean changed = undo ? by.remove(user.getString("a")) : by.add(user.getString("a"));
        if (changed) post.put("likes", post.optInt("likes") + (undo ? -1 : 1));
        post.put("likedBy", new JSONArray(by));
        return result(0, "ok").put("prizeTotalNum", post.optInt("likes"));
    }

    private JSONObject postOf(JSONObject req) {
        return post(block(req, "dynamicinfovo").optLong("dynamicId"));
    }

    /** The post of the id (its place in posts, from 1), unless deleted. */
    private JSONObject post(long id) {
        return id >= 1 && id <= posts.size() && !posts.get((int) id - 1).optBoolean("deleted") ? posts.get((int) id - 1) : null;
    }

    private static int liveComments(JSONObject p) throws JSONException {
        JSONArray all = p.optJSONArray("comments");
        int n = 0;
        for (int i = 0; all != null && i < all.length(); i++) if (!all.getJSONObject(i).optBoolean("deleted")) n++;
        return n;
    }

    /** D7: deletes dynamicinfovo's post if it is the session user's own. */
    private JSONObject deletePost(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        if (!post.getString("uid").equals(user.getString("a"))) return result(NOT_OWNER, "not your post");
        post.put("deleted", true);
        return result(0, "ok");
    }

    /** D8: deletes commentvo.commentId of dynamicinfovo's post if it is the session user's own comment. */
    private JSONObject deleteComment(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject post = postOf(req);
        JSONArray all = post == null ? null : post.optJSONArray("comments");
        long id = block(req, "commentvo").optLong("commentId");
        if (all == null || id < 1 || id > all.length() || all.getJSONObject((int) id - 1).optBoolean("deleted")) return result(NOT_FOUND, "no such comment");
        if (!all.getJSONObject((int) id - 1).getString("uid").equals(user.getString("a"))) return result(NOT_OWNER, "not your comment");
        all.getJSONObject((int) id - 1).put("deleted", true);
        return result(0, "ok");
    }

    /** D9: the session user's report of dynamicinfovo's post (accusationvo: a post, b comment, c type), kept with the reports. */
    private JSONObject reportPost(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "accusationvo");
        if (post(vo.optLong("a")) == null) return result(NOT_FOUND, "no such post");
        reports.add(new JSONObject().put("code", "D9").put("record", new JSONObject(vo.toString()).put("uid", user.getString("a"))));
        return result(0, "ok");
    }

    /** D14: who liked dynamicinfovo's post (paged under "users"), its reads, live comments and the viewer's like (zanState 0). */
    private JSONObject likers(JSONObject req) throws JSONException {
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        String viewer = block(req, "userbaseinfo").optString("a");
        JSONArray by = post.optJSONArray("likedBy");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; by != null && i < by.length(); i++) list.add(author(by.getString(i), viewer));
        boolean liked = by != null && by.toString().contains("\"" + viewer + "\"");
        return result(0, "ok").put("users", page(new JSONObject(), "list", list, block(req, "page")))
                .put("viewNum", post.optLong("views")).put("commentSize", liveComments(post)).put("zanState", liked ? 0 : 1);
    }

    /** D15: the post's author has read its comments so far. */
    private JSONObject readComments(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        if (post.getString("uid").equals(user.getString("a"))) post.put("commentsRead", liveComments(post));
        return result(0, "ok");
    }

    /**
     * D10: the others' comments on the session user's posts (newest post, then newest comment first), each with its post and
     * the post's author; readFlag 1 for those the author has read (D15 counts them), paged under "usermsg".
     */
    private JSONObject postMessages(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String uid = user.getString("a");
        List<JSONObject> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject p = posts.get(i);
            JSONArray all = p.optJSONArray("comments");
            if (p.optBoolean("deleted") || all == null || !p.getString("uid").equals(uid)) continue;
            List<JSONObject> mine = new ArrayList<>();
            for (int j = 0, live = 0; j < all.length(); j++) {
                JSONObject c = all.getJSONObject(j);
                if (c.optBoolean("deleted")) continue;
                if (!c.getString("uid").equals(uid)) {
                    mine.add(0, new JSONObject().put("commentvo", commentBlock(c, all).put("readFlag", live < p.optInt("commentsRead") ? 1 : 0))
                            .put("dynamicinfovo", postBlock(p, uid)).put("anchorinfo", author(uid, uid)));
                }
                live++;
            }
            list.addAll(mine);
        }
        return result(0, "ok").put("usermsg", page(new JSONObject(), "list", list, block(req, "page")));
    }

    /** D16: counts a read of dynamicinfovo's post and answers its reads as viewNum. */
    private JSONObject readPost(JSONObject req) throws JSONException {
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        post.put("views", post.optLong("views") + 1);
        return result(0, "ok").put("viewNum", post.getLong("views"));
    }

    /** D4: the session user's comment on dynamicinfovo's post; commentvo.toCommentId, if set, names the comment answered. */
    private JSONObject comment(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        JSONObject vo = block(req, "commentvo");
        if (!post.has("comments")) post.put("comments", new JSONArray());
        JSONArray all = post.getJSONArray("comments");
        long to = vo.optLong("toCommentId");
        if (to < 0 || to > all.length()) return result(NOT_FOUND, "no such comment");
        // a reply stands in the thread of the comment it answers
        long thread = to == 0 ? 0 : all.getJSONObject((int) to - 1).getLong("thread");
        if (to != 0 && thread == 0) thread = to;
        all.put(new JSONObject().put("id", all.length() + 1).put("uid", user.getString("a")).put("content", vo.optString("content"))
                .put("to", to).put("thread", thread).put("time", System.currentTimeMillis()));
        return result(0, "ok");
    }

    /** D17: the post's comments, newest first, each with its replies (oldest first) under commentList; paged under "comment". */
    private JSONObject comments(JSONObject req) throws JSONException {
        JSONObject post = postOf(req);
        if (post == null) return result(NOT_FOUND, "no such post");
        JSONArray all = post.has("comments") ? post.getJSONArray("comments") : new JSONArray();
        List<JSONObject> list = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (c.getLong("thread") != 0 || c.optBoolean("deleted")) continue;
            JSONArray replies = new JSONArray();
            for (int j = i + 1; j < all.length(); j++) {
                if (all.getJSONObject(j).getLong("thread") == c.getLong("id") && !all.getJSONObject(j).optBoolean("deleted")) replies.put(commentBlock(all.getJSONObject(j), all));
            }
            list.add(commentBlock(c, all).put("commentList", replies));
        }
        return result(0, "ok").put("comment", page(new JSONObject(), "commentvos", list, block(req, "page")));
    }

    private JSONObject commentBlock(JSONObject c, JSONArray all) throws JSONException {
        JSONObject by = chatUser(c.getString("uid"));
        JSONObject block = new JSONObject().put("commentId", c.getLong("id")).put("userId", c.getString("uid"))
                .put("nickname", by.optString("nickname")).put("avatar", by.optString("avatar"))
                .put("content", c.getString("content")).put("commentTime", String.valueOf(c.getLong("time")));
        long to = c.getLong("to");
        if (to == 0) return block;
        return block.put("toCommentId", String.valueOf(to))
                .put("toNickname", chatUser(all.getJSONObject((int) to - 1).getString("uid")).optString("nickname"));
    }

    // ---- notices ----

    /** C18: the banners of the page gwfilesvo.showPage names (2: the notices of the messages tab). */
    private JSONObject banners(JSONObject req) throws JSONException {
        String page = block(req, "gwfilesvo").optString("showPage");
        JSONArray list = new JSONArray();
        for (JSONObject b : list(data, "banners")) {
            if (b.optString("showPage").equals(page)) list.put(b);
        }
        return result(0, "ok").put("list", list);
    }

    /** C43: the official assistant's messages to the session's user, newest first. */
    private JSONObject inbox(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : list(data, "inbox")) {
            if (m.getString("to").equals(user.getString("a"))) mine.add(new JSONObject(m.toString()));
        }
        mine.sort((a, b) -> Long.compare(b.optLong("sendTime"), a.optLong("sendTime")));
        JSONArray list = new JSONArray();
        for (JSONObject m : mine) {
            list.put(m.put("timestampFormat", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.getLong("sendTime")))));
        }
        return result(0, "ok").put("list", list);
    }

    // ---- payment: orders are made, and stay unpaid ----

    /** P3 / P20 (and P19): a new order of payorder's money and golds, not paid (P10's WeChat order: wechatOrder). */
    private JSONObject createOrder(JSONObject req) throws JSONException {
        if (sessionUser(req) == null) return result(NEED_LOGIN, "please log in");
        String id = "O" + (nextId++);
        JSONObject order = new JSONObject(block(req, "payorder").toString()).put("orderId", id).put("orderStatus", 0);
        orders.put(id, order);
        return result(0, "ok").put("payorder", order)
                .put("data", "orderId=" + id + "&money=" + order.optString("money"));
    }

    /** P5: the order's state; never paid here (CheckOrderInfoService waits for 4 or 5). */
    private JSONObject checkOrder(JSONObject req) throws JSONException {
        JSONObject order = orders.get(block(req, "payorder").optString("a", block(req, "payorder").optString("orderId")));
        if (order == null) return result(NOT_FOUND, "no such order");
        return result(0, "unpaid").put("payorder", order);
    }

    /** U171: the nickname of the user or anchor a recharge is paid for (payorder.receiverUserId); an unknown id answers NO_ACCOUNT. */
    private JSONObject nicknameOf(String id) throws JSONException {
        String name = chatUser(id).optString("nickname");
        return name.isEmpty() ? result(NO_ACCOUNT, "no such user") : result(0, "ok").put("nickName", name);
    }

    /** R6 a client error report ("report": userId, type, stateCode, content, remark; an unpaid payment's), kept with the reports. */
    private JSONObject clientError(JSONObject req) throws JSONException {
        JSONObject record = block(req, "report");
        if (record.length() == 0) return result(NOT_FOUND, "empty report");
        reports.add(new JSONObject().put("code", "R6").put("record", record));
        return result(0, "ok");
    }

    /** Marks an order paid; for a test's own call only. */
    /** C62 / C89: the analytics records of "appreportvo" {f: [...]}, each kept with its code. */
    private JSONObject report(String code, JSONObject req) throws JSONException {
        JSONArray records = block(req, "appreportvo").optJSONArray("f");
        for (int i = 0; records != null && i < records.length(); i++) {
            reports.add(new JSONObject().put("code", code).put("record", records.getJSONObject(i)));
        }
        return result(0, "ok");
    }

    /** The analytics records and reports received so far (C62 / C89, R1 / R2 / R3 / C71 / U132 / R7), oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The orders made so far (P3 / P10 / P19 / P20). */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Adds an effect zip (ZipInfo keys: a id, b url, c size, d md5, i updateTime) to the C21 list. */
    public synchronized void addZip(JSONObject zip) {
        zips.add(zip);
    }

    public synchronized void setPaid(String orderId) throws JSONException {
        orders.get(orderId).put("orderStatus", 4);
    }

    // ---- part team: fan team pages, props, WeChat orders, fan club members, reports, update check ----

    /** The team of pagerreqvo/data teamId, or (for 0) the one uid leads or belongs to; null when none. */
    private JSONObject teamOf(int id, String uid) throws JSONException {
        for (JSONObject t : list(data, "teams")) {
            if (id != 0 ? t.getInt("id") == id : uid != null && (uid.equals(t.optString("leader")) || has(t.optJSONArray("members"), uid))) return t;
        }
        return null;
    }

    /** uid's role in the team as CoquettishTeamItemView reads it: 3 leader, 2 head, 1 member, 0 none. */
    private static int roleIn(JSONObject team, String uid) {
        if (uid == null) return 0;
        if (uid.equals(team.optString("leader"))) return 3;
        if (has(team.optJSONArray("heads"), uid)) return 2;
        return has(team.optJSONArray("members"), uid) ? 1 : 0;
    }

    /** A member or applicant row (CoquettishTeamAllMemberVo): name, icon, role and the gold given as exp. */
    private JSONObject memberRow(JSONObject team, String uid) throws JSONException {
        boolean user = users.containsKey(uid);
        JSONObject u = user ? users.get(uid) : anchors.getOrDefault(uid, new JSONObject());
        long gave = 0;
        for (JSONObject g : given) if (uid.equals(g.optString("from"))) gave += g.optLong("gold");
        // An anchor's name and picture are its d and p (its i is its live state).
        return new JSONObject().put("userId", uid).put("nickName", u.optString(user ? "i" : "d"))
                .put("icon", u.optString(user ? "l" : "p")).put("role", roleIn(team, uid))
                .put("teamName", team.optString("name")).put("exp", String.valueOf(gave));
    }

    /** One page of rows under "data", their "count" and the "pageCount" of pages that size. */
    private static JSONObject pageOf(List<JSONObject> rows, JSONObject vo) throws JSONException {
        int limit = Math.max(1, vo.optInt("pageLimit", 20));
        int first = (Math.max(1, vo.optInt("pageNum", 1)) - 1) * limit;
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(rows.size(), first + limit); i++) page.put(rows.get(i));
        return result(0, "ok").put("count", rows.size()).put("pageCount", (rows.size() + limit - 1) / limit).put("data", page);
    }

    private static JSONArray without(JSONArray ids, String id) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) if (!id.equals(ids.getString(i))) kept.put(ids.getString(i));
        return kept;
    }

    private static String when(Long time) {
        return time == null ? "" : day(time);
    }

    /**
     * T14: pagerreqvo.teamId's team (the session user's own for 0) as teamInfo, its rank by exp, the
     * session user's role and, for its leader and heads, the applications waiting (noticeMsg).
     */
    private JSONObject teamInfo(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        String uid = user == null ? null : user.getString("a");
        JSONObject team = teamOf(block(req, "pagerreqvo").optInt("teamId"), uid);
        if (team == null) return result(NOT_FOUND, "you are in no team");
        int rank = 1;
        for (JSONObject t : list(data, "teams")) if (t.optLong("exp") > team.optLong("exp")) rank++;
        int role = roleIn(team, uid);
        JSONArray applies = team.optJSONArray("applies");
        return result(0, "ok").put("teamInfo", teamRow(team).put("exp", team.optLong("exp")).put("rank", rank).put("role", role)
                .put("noticeMsg", role >= 2 && applies != null ? applies.length() : 0));
    }

    /** T15: pagerreqvo.teamId's members, leader and heads first, one page under "data". */
    private JSONObject teamMembers(JSONObject req) throws JSONException {
        JSONObject vo = block(req, "pagerreqvo");
        JSONObject team = teamOf(vo.optInt("teamId"), null);
        if (team == null) return result(NOT_FOUND, "no such team");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray members = team.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) rows.add(memberRow(team, members.getString(i)));
        rows.sort((x, y) -> y.optInt("role") - x.optInt("role"));
        return pageOf(rows, vo);
    }

    /** T7: the applications waiting at the team the session user leads or heads, one pagerreqvo page under "data". */
    private JSONObject teamApplies(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject team = teamOf(0, user.getString("a"));
        if (team == null || roleIn(team, user.getString("a")) < 2) return result(NOT_MANAGER, "you manage no team");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray applies = team.optJSONArray("applies");
        for (int i = 0; applies != null && i < applies.length(); i++) {
            rows.add(memberRow(team, applies.getString(i)).put("status", "0").put("time", when(applyTimes.get(team.getInt("id") + ":" + applies.getString(i)))));
        }
        return pageOf(rows, block(req, "pagerreqvo"));
    }

    /**
     * T8: the session user (leader or head of a team) takes (data.handleType 1) or refuses (2)
     * data.toUserId's application; one taken joins the members. T10 reads the outcome back.
     */
    private JSONObject handleApply(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "data");
        String to = vo.optString("toUserId");
        int type = vo.optInt("handleType");
        JSONObject team = teamOf(0, user.getString("a"));
        if (team == null || roleIn(team, user.getString("a")) < 2) return result(NOT_MANAGER, "you manage no team");
        if (!has(team.optJSONArray("applies"), to) || (type != 1 && type != 2)) return result(NOT_FOUND, "no such application");
        if (type == 1 && teamOf(0, to) != null) return result(TEAM_REFUSED, "already in a team");
        team.put("applies", without(team.optJSONArray("applies"), to));
        if (type == 1) team.getJSONArray("members").put(to);
        applyResults.put(team.getInt("id") + ":" + to, type);
        return result(0, "ok");
    }

    /** T10: the session user's applications, one pagerreqvo page under "data": status "0" waiting, "1" taken, "2" refused. */
    private JSONObject myApplies(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String uid = user.getString("a");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : list(data, "teams")) {
            String key = t.getInt("id") + ":" + uid;
            boolean waiting = has(t.optJSONArray("applies"), uid);
            if (!waiting && !applyResults.containsKey(key)) continue;
            rows.add(teamRow(t).put("teamName", t.optString("name")).put("userId", uid).put("time", when(applyTimes.get(key)))
                    .put("status", waiting ? "0" : String.valueOf(applyResults.get(key))));
        }
        return pageOf(rows, block(req, "pagerreqvo"));
    }

    /** T5: the leader of data.teamId makes a member a head (data.handleType 5) or a head a member again (6). */
    private JSONObject setTeamHead(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "data");
        JSONObject team = teamOf(vo.optInt("teamId"), null);
        if (team == null || roleIn(team, user.getString("a")) != 3) return result(NOT_MANAGER, "only the team's leader");
        String to = vo.optString("toUserId");
        int type = vo.optInt("handleType");
        if ((type != 5 && type != 6) || roleIn(team, to) != (type == 5 ? 1 : 2)) return result(NOT_FOUND, "no such member");
        JSONArray heads = team.optJSONArray("heads");
        team.put("heads", type == 5 ? (heads != null ? heads : new JSONArray()).put(to) : without(heads, to));
        return result(0, "ok");
    }

    /** T6: the leader or a head of the session user's team removes data.toUserId, a member of a lower role. */
    private JSONObject removeMember(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String to = block(req, "data").optString("toUserId");
        JSONObject team = teamOf(0, user.getString("a"));
        int role = team == null ? 0 : roleIn(team, user.getString("a"));
        if (role < 2) return result(NOT_MANAGER, "you manage no team");
        if (roleIn(team, to) == 0 || roleIn(team, to) >= role) return result(NOT_FOUND, "no such member");
        team.put("members", without(team.getJSONArray("members"), to)).put("heads", without(team.optJSONArray("heads"), to));
        return result(0, "ok");
    }

    /** U66's props of the user: a41 the plates (carplatevo), a52 the effects, a34 the badges, a20 the guards held (guardvo, time left). */
    private JSONObject props(JSONObject user, JSONObject block) throws JSONException {
        String uid = user.getString("a");
        JSONArray held = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> room : guards.entrySet()) {
            JSONObject anchor = anchorOfRoom(room.getKey());
            for (JSONObject g : room.getValue()) {
                if (anchor == null || !uid.equals(g.optString("userId"))) continue;
                held.put(new JSONObject(g.toString()).put("userId", anchor.getString("a")).put("nickname", anchor.optString("d"))
                        .put("avatar", anchor.optString("p")).put("anchorLevel", anchor.optString("o")).put("anchorType", anchor.optString("a45"))
                        .put("timeRemainingLong", String.valueOf(Math.max(0, g.optLong("until") - System.currentTimeMillis()))));
            }
        }
        JSONArray plates = user.optJSONArray("plates");
        return block.put("a41", plates != null ? plates : new JSONArray()).put("a52", list(user, "effects").size())
                .put("a34", list(user, "badges").size()).put("a20", held);
    }

    /** U101: the session user's badges (Badge keys) under "list". */
    private JSONObject badges(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("list", new JSONArray(list(user, "badges")));
    }

    /** U134: the session user's effects (specialeffectvo keys) under "list". */
    private JSONObject effects(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return result(0, "ok").put("list", new JSONArray(list(user, "effects")));
    }

    /** U135: turns the session user's effect specialeffectvo.id on (isUsing 1, the others off) or off. */
    private JSONObject switchEffect(JSONObject req) throws JSONException {
        return wear(sessionUser(req), "effects", "id", "isUsing", block(req, "specialeffectvo"));
    }

    /** U121: wears (carplatevo.status 1, the others off) or takes off the session user's plate carplatevo.plateId. */
    private JSONObject wearPlate(JSONObject req) throws JSONException {
        return wear(sessionUser(req), "plates", "plateId", "status", block(req, "carplatevo"));
    }

    /** Sets the flag of the user's item named by vo's id: 1 for it alone, or 0. */
    private JSONObject wear(JSONObject user, String items, String idKey, String flag, JSONObject vo) throws JSONException {
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject found = null;
        for (JSONObject item : list(user, items)) if (item.optString(idKey).equals(vo.optString(idKey))) found = item;
        if (found == null) return result(NOT_FOUND, "you don't have it");
        if (vo.optInt(flag) == 1) for (JSONObject item : list(user, items)) item.put(flag, 0);
        found.put(flag, vo.optInt(flag) == 1 ? 1 : 0);
        return result(0, "ok");
    }

    /** P10: a WeChat order of wechatpayvo.totalFee, not paid; its wechatpayvo answer carries orderId (the prepay id WeChat gets) and orderNo. */
    private JSONObject wechatOrder(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "wechatpayvo");
        if (vo.optLong("totalFee") <= 0) return result(NOT_FOUND, "no amount");
        String id = "O" + (nextId++);
        JSONObject order = new JSONObject(vo.toString()).put("orderId", id).put("orderNo", "WX" + id).put("payType", 3)
                .put("money", vo.optLong("totalFee")).put("userId", user.getString("a")).put("orderStatus", 0);
        orders.put(id, order);
        return result(0, "ok").put("wechatpayvo", order);
    }

    /** U211's member block: intimacy (the club's term for the member plus the gold they gave the anchor), level and the term's end. */
    private JSONObject fanMember(JSONObject club, JSONObject user) throws JSONException {
        String uid = user.getString("a");
        JSONObject term = block(block(club, "terms"), uid);
        long intimacy = term.optLong("intimacy");
        for (JSONObject g : given) if (uid.equals(g.optString("from")) && club.optString("anchorId").equals(g.optString("to"))) intimacy += g.optLong("gold");
        return new JSONObject().put("nickName", user.optString("i")).put("icon", user.optString("l"))
                .put("currentIntimacy", String.valueOf(intimacy)).put("validDate", term.optString("validDate"))
                .put("miFanLevelInfoVo", new JSONObject().put("currentLevel", term.optInt("level")));
    }

    /**
     * R1 a failed request (data.reportfailvo), R2 a CDN status (httpreportvo), R3 a video report
     * (clientVideoReport), C71 an IM connect failure (socketreportinfo), U132 a play node (data),
     * R7 a play quality (videoQAReport): each kept with its code.
     */
    private JSONObject keepReport(String code, JSONObject req) throws JSONException {
        JSONObject record = "R1".equals(code) ? block(block(req, "data"), "reportfailvo") : "U132".equals(code) ? block(req, "data")
                : block(req, "R2".equals(code) ? "httpreportvo" : "R3".equals(code) ? "clientVideoReport" : "R7".equals(code) ? "videoQAReport" : "socketreportinfo");
        if (record.length() == 0) return result(NOT_FOUND, "empty report");
        reports.add(new JSONObject().put("code", code).put("record", record));
        return result(0, "ok");
    }

    /**
     * C8: the update check of appinfo.b (the app's version): state 1 (e) with the data's newer
     * version (b), its notes (f) and the download URL (c, which StubServer serves), else state 0.
     */
    private JSONObject appUpdate(JSONObject req) throws JSONException {
        if (!req.has("appinfo")) return result(NOT_FOUND, "no app info");
        JSONObject update = data.getJSONObject("appUpdate");
        String[] latest = update.getString("version").split("\\."), mine = block(req, "appinfo").optString("b").split("\\.");
        int newer = 0;
        for (int i = 0; newer == 0 && i < latest.length; i++) newer = Integer.compare(versionPart(latest, i), versionPart(mine, i));
        JSONObject info = new JSONObject().put("a", block(req, "appinfo").optString("a")).put("b", update.getString("version")).put("e", newer > 0 ? 1 : 0);
        if (newer > 0) info.put("c", baseUrl + update.getString("file")).put("f", update.optString("message"));
        return result(0, "ok").put("appinfo", info);
    }

    private static int versionPart(String[] version, int i) {
        try {
            return i < version.length ? Integer.parseInt(version[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- fan team page: its lists, star disc, ace board, search, creation and team horn ----

    /** T16: pagerreqvo.teamId's members (memberRow: nickName, icon, role, exp the gold given), leader and heads first, under "members". */
    private JSONObject teamTopMembers(JSONObject req) throws JSONException {
        JSONObject team = teamOf(block(req, "pagerreqvo").optInt("teamId"), null);
        if (team == null) return result(NOT_FOUND, "no such team");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < team.getJSONArray("members").length(); i++) rows.add(memberRow(team, team.getJSONArray("members").getString(i)));
        rows.sort((x, y) -> y.optInt("role") - x.optInt("role"));
        return result(0, "ok").put("members", new JSONArray(rows));
    }

    /** T24: the anchors pagerreqvo.teamId's members gave gold to (CoquettishTeamAnchorVo, exp the gold), most first, under "sponsorers". */
    private JSONObject teamSponsors(JSONObject req) throws JSONException {
        JSONObject team = teamOf(block(req, "pagerreqvo").optInt("teamId"), null);
        if (team == null) return result(NOT_FOUND, "no such team");
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JSONObject g : given) if (has(team.getJSONArray("members"), g.getString("from"))) sums.merge(g.getString("to"), g.getLong("gold"), Long::sum);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            JSONObject a = anchors.getOrDefault(e.getKey(), new JSONObject());
            rows.add(new JSONObject().put("nickName", a.optString("d")).put("showImg", a.optString("p")).put("anchorLevel", a.optString("o")).put("exp", String.valueOf(e.getValue())));
        }
        rows.sort((x, y) -> Long.compare(y.optLong("exp"), x.optLong("exp")));
        return result(0, "ok").put("sponsorers", new JSONArray(rows));
    }

    /**
     * T17: last week's gift stars of pagerreqvo.teamId (CoquettishTeamRobVo): the team's "lastWeek"
     * in the data and the gifts its members gave last week, one row per member, anchor and gift, under "reliefers".
     */
    private JSONObject teamStars(JSONObject req) throws JSONException {
        JSONObject team = teamOf(block(req, "pagerreqvo").optInt("teamId"), null);
        if (team == null) return result(NOT_FOUND, "no such team");
        long[] lastWeek = window("lw");
        Map<String, Long> counts = new LinkedHashMap<>();
        for (JSONObject g : list(team, "lastWeek")) counts.merge(g.getString("from") + "/" + g.getString("to") + "/" + g.getString("gift"), g.getLong("count"), Long::sum);
        for (JSONObject g : given) {
            if (has(team.getJSONArray("members"), g.getString("from")) && g.getLong("time") >= lastWeek[0] && g.getLong("time") < lastWeek[1]) {
                counts.merge(g.getString("from") + "/" + g.getString("to") + "/" + g.getString("gift"), g.getLong("count"), Long::sum);
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Long> e : counts.entrySet()) {
            String[] k = e.getKey().split("/");
            JSONObject u = users.getOrDefault(k[0], new JSONObject()), gift = gifts.getOrDefault(k[2], new JSONObject());
            rows.put(new JSONObject().put("userId", k[0]).put("userNickName", u.optString("i")).put("userIconUrl", u.optString("l"))
                    .put("anchorNickName", anchors.getOrDefault(k[1], new JSONObject()).optString("d"))
                    .put("giftname", gift.optString("name")).put("giftIconUrl", gift.optString("image")).put("giftNum", e.getValue()));
        }
        return result(0, "ok").put("reliefers", rows);
    }

    /** T18: a member of pagerreqvo.teamId binds it as the team they show; one of another team is refused. */
    private JSONObject bindTeam(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject team = teamOf(block(req, "pagerreqvo").optInt("teamId"), null);
        if (team == null || roleIn(team, user.getString("a")) == 0) return result(NOT_FOUND, "you are not in this team");
        user.put("boundTeam", team.getInt("id"));
        return result(0, "ok");
    }

    /** The star disc points given to the team between from and to. */
    private long points(JSONObject team, long from, long to) throws JSONException {
        long sum = 0;
        for (JSONObject d : dedications) if (d.getInt("team") == team.getInt("id") && d.getLong("time") >= from && d.getLong("time") < to) sum += d.getLong("points");
        return sum;
    }

    /**
     * T22: the star disc of the session user's team today (the data's "starDisc": its notice, and
     * as "dedicate" name, icons, maxDedicate, currentDedicate the points given today, avaDedicates
     * gold to points).
     */
    private JSONObject starDisc(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject team = teamOf(0, user.getString("a"));
        if (team == null) return result(NOT_FOUND, "you are in no team");
        JSONObject disc = data.getJSONObject("starDisc");
        long[] today = window("d");
        boolean mine = false;
        for (JSONObject d : dedications) mine |= user.getString("a").equals(d.getString("from")) && d.getLong("time") >= today[0];
        return result(0, "ok").put("notice", disc.getString("notice")).put("dedicate", new JSONObject().put("id", team.getInt("id"))
                .put("name", disc.getString("name")).put("icon", disc.optString("icon")).put("giftIcon", disc.optString("giftIcon"))
                .put("maxDedicate", disc.getLong("max")).put("currentDedicate", points(team, today[0], today[1]))
                .put("isDedicated", mine ? 1 : 0).put("avaDedicates", disc.getJSONObject("avaDedicates")));
    }

    /**
     * T23: the session user gives data.dedicate gold (one of the disc's avaDedicates) to their
     * team's star disc for its points; too little gold answers LOW_GOLD, points past the disc's max
     * today DISC_FULL. Answers the points as "badge".
     */
    private JSONObject contribute(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject team = teamOf(0, user.getString("a"));
        JSONObject disc = data.getJSONObject("starDisc");
        long gold = block(req, "data").optLong("dedicate"), points = disc.getJSONObject("avaDedicates").optLong(String.valueOf(gold));
        if (team == null || points <= 0) return result(NOT_FOUND, "no such team or amount");
        long[] today = window("d");
        if (points(team, today[0], today[1]) + points > disc.getLong("max")) return result(DISC_FULL, "that would pass the star disc's max today");
        if (!pay(user, gold)) return result(LOW_GOLD, "not enough gold");
        dedications.add(new JSONObject().put("team", team.getInt("id")).put("from", user.getString("a")).put("points", points).put("time", System.currentTimeMillis()));
        return result(0, "ok").put("badge", String.valueOf(points));
    }

    /** T26: the ace teams of coquettishrankvo.type 0 today, -1 yesterday: the star disc points given then as exp, one page. */
    private JSONObject aceTeams(JSONObject req) throws JSONException {
        JSONObject vo = block(req, "coquettishrankvo");
        long[] today = window("d");
        long from = vo.optInt("type") == -1 ? today[0] - 86400000L : today[0];
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : list(data, "teams")) list.add(teamRow(t).put("exp", points(t, from, from + 86400000L)));
        return teamsPage(list, vo.optInt("pageNum", 1), vo.optInt("pagelimit", 36));
    }

    /** T12: the teams whose name holds coquettishsearchvo.keyWorld (any case) or whose id it is, under "teams"; none answers 2001. */
    private JSONObject searchTeams(JSONObject req) throws JSONException {
        String word = block(req, "coquettishsearchvo").optString("keyWorld").trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (JSONObject t : list(data, "teams")) {
            if (t.optString("name").toLowerCase().contains(word) || String.valueOf(t.getInt("id")).equals(word)) found.put(teamRow(t).put("exp", t.optLong("exp")));
        }
        return found.length() == 0 ? result(NO_TEAM_FOUND, "no team found") : result(0, "ok").put("teams", found);
    }

    /** T9: the session user may make a team when in none; one in a team gets 3285 and why. */
    private JSONObject canCreateTeam(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return teamOf(0, user.getString("a")) != null ? result(IN_A_TEAM, "you are in a team already") : result(0, "ok");
    }

    /**
     * T1 makes a team (data: name, notice, decName, icon) that the session user leads, when in
     * none (IN_A_TEAM); T2 changes those of the team the session user leads (icon only when given).
     * A name another team has answers TAKEN.
     */
    private JSONObject saveTeam(JSONObject req, boolean create) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String uid = user.getString("a");
        JSONObject vo = block(req, "data"), team = teamOf(0, uid);
        if (create && team != null) return result(IN_A_TEAM, "you are in a team already");
        if (!create && (team == null || roleIn(team, uid) != 3)) return result(NOT_MANAGER, "only the team's leader");
        if (vo.optString("name").isEmpty()) return result(NOT_FOUND, "a name is needed");
        for (JSONObject t : list(data, "teams")) if (t != team && t.optString("name").equalsIgnoreCase(vo.optString("name"))) return result(TAKEN, "that name is taken");
        if (create) {
            team = new JSONObject().put("id", nextId++).put("leader", uid).put("members", new JSONArray().put(uid)).put("exp", 0);
            data.getJSONArray("teams").put(team);
        }
        team.put("name", vo.optString("name")).put("notice", vo.optString("notice")).put("decName", vo.optString("decName"));
        if (!vo.optString("icon").isEmpty()) team.put("icon", vo.optString("icon"));
        return result(0, "ok");
    }

    /** The team the session user leads, or null. */
    private JSONObject ledTeam(JSONObject user) throws JSONException {
        JSONObject team = user == null ? null : teamOf(0, user.getString("a"));
        return team != null && roleIn(team, user.getString("a")) == 3 ? team : null;
    }

    /** The team horns its leader has left today: the data's teamHornsPerDay less those sent today. */
    private int hornsLeft(JSONObject team) throws JSONException {
        int left = data.optInt("teamHornsPerDay");
        for (JSONObject h : teamHorns) if (h.getInt("team") == team.getInt("id") && h.getLong("time") >= window("d")[0]) left--;
        return left;
    }

    /** T21: the horns the session user, a team's leader, has left today, as "opportunity". */
    private JSONObject hornChances(JSONObject req) throws JSONException {
        JSONObject team = ledTeam(sessionUser(req));
        return team == null ? result(NOT_MANAGER, "only a team's leader") : result(0, "ok").put("opportunity", hornsLeft(team));
    }

    /**
     * T19: a team's leader calls every room to the room coquettishbighornvo.roomId with one of
     * today's horns (the IM horn message, as U61 sends it, the team's name its text); none left
     * answers NO_HORNS.
     */
    private JSONObject teamHorn(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req), team = ledTeam(user);
        if (team == null) return result(NOT_MANAGER, "only a team's leader");
        if (hornsLeft(team) <= 0) return result(NO_HORNS, "no team horns left today");
        teamHorns.add(new JSONObject().put("team", team.getInt("id")).put("time", System.currentTimeMillis()));
        String room = block(req, "coquettishbighornvo").optString("roomId");
        JSONObject anchor = anchorOfRoom(room) != null ? anchorOfRoom(room) : new JSONObject();
        JSONObject horn = new JSONObject().put("roomId", room).put("anchorId", anchor.optString("a")).put("nickname", anchor.optString("d"))
                .put("avatar", anchor.optString("p")).put("anchorLevel", anchor.optString("o")).put("msg", team.optString("name"));
        im.toAll(new JSONObject().put("type", 12).put("msgtype", 2).put("msgid", "horn-" + System.nanoTime())
                .put("datetime", System.currentTimeMillis()).put("user", chatUser(user.getString("a"))).put("content", horn.toString()));
        return result(0, "ok");
    }

    // ---- backpack, red packets, shares and uploads ----

    /** The user's backpack gifts: gift id to count (the data's "backpack"). */
    private static JSONObject backpack(JSONObject user) throws JSONException {
        if (!user.has("backpack")) user.put("backpack", new JSONObject());
        return user.getJSONObject("backpack");
    }

    /** U84: the gifts in the session user's backpack under "list" (gift keys giftId, num), those held. */
    private JSONObject giftBackpack(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray list = new JSONArray();
        JSONObject bag = backpack(user);
        for (java.util.Iterator<String> ids = bag.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (bag.getInt(id) > 0) list.put(new JSONObject().put("giftId", id).put("num", bag.getInt(id)));
        }
        return result(0, "ok").put("list", list);
    }

    /**
     * U64: the tools the session user holds (its "tools": type to count, as the games spend them)
     * under "list" as toolvo (a type, f count), with b name, c info, d image, e price from the data's toolTypes.
     */
    private JSONObject toolBag(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONArray list = new JSONArray();
        for (JSONObject t : list(data, "toolTypes")) {
            int n = tools(user).optInt(t.getString("a"));
            if (n > 0) list.put(new JSONObject(t.toString()).put("f", n));
        }
        return result(0, "ok").put("list", list);
    }

    private JSONObject redPacket(String id) {
        for (JSONObject p : redPackets) if (p.optString("id").equals(id)) return p;
        return null;
    }

    /**
     * U32: the session user opens the red packet redpacketsendvo.v: a random share of what is left
     * (the last one takes the rest) is added to their gold and answered as redpacketreceivevo.d.
     * One opened already answers RED_PACKET_OPENED, one all taken RED_PACKET_GONE.
     */
    private JSONObject openRedPacket(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject p = redPacket(block(req, "redpacketsendvo").optString("v"));
        if (p == null) return result(NOT_FOUND, "no such red packet");
        JSONArray opened = p.getJSONArray("opened");
        for (int i = 0; i < opened.length(); i++) {
            if (opened.getJSONObject(i).getString("uid").equals(user.getString("a"))) return result(RED_PACKET_OPENED, "you opened this red packet already");
        }
        int partsLeft = p.getInt("partsLeft");
        if (partsLeft < 1) return result(RED_PACKET_GONE, "the red packet is all taken");
        long left = p.getLong("left");
        long most = Math.min(left - (partsLeft - 1), 2 * left / partsLeft);
        long gold = partsLeft == 1 ? left : 1 + random.nextInt((int) Math.max(1, most));
        p.put("left", left - gold).put("partsLeft", partsLeft - 1);
        opened.put(new JSONObject().put("uid", user.getString("a")).put("gold", gold).put("time", System.currentTimeMillis()));
        user.put("gold", user.optLong("gold") + gold);
        return result(0, "ok").put("redpacketreceivevo", new JSONObject().put("a", p.getString("id")).put("d", String.valueOf(gold)));
    }

    /** U33: the red packet redpacketsendvo.a: its sender (b), gold (f), parts opened of all (e) and the time it was sent (h). */
    private JSONObject redPacketInfo(JSONObject req) throws JSONException {
        JSONObject p = redPacket(block(req, "redpacketsendvo").optString("a"));
        if (p == null) return result(NOT_FOUND, "no such red packet");
        return result(0, "ok").put("redpacketsendvo", new JSONObject().put("a", p.getString("id")).put("b", chatUser(p.getString("from")).optString("nickname"))
                .put("f", String.valueOf(p.getLong("money"))).put("e", p.getJSONArray("opened").length() + "/" + p.getInt("parts"))
                .put("h", new SimpleDateFormat("HH:mm").format(new Date(p.getLong("time")))));
    }

    /** U34: who opened the red packet redpacketsendvo.v, first first, as redpacketreceivevo rows (c name, d avatar, e gold, f time). */
    private JSONObject redPacketOpeners(JSONObject req) throws JSONException {
        JSONObject p = redPacket(block(req, "redpacketsendvo").optString("v"));
        if (p == null) return result(NOT_FOUND, "no such red packet");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : list(p, "opened")) rows.add(openerRow(p, o));
        return packetPage(rows, req);
    }

    private JSONObject openerRow(JSONObject p, JSONObject o) throws JSONException {
        JSONObject who = chatUser(o.getString("uid")), from = chatUser(p.getString("from"));
        return new JSONObject().put("a", p.getString("id")).put("c", who.optString("nickname")).put("d", who.optString("avatar"))
                .put("e", String.valueOf(o.getLong("gold"))).put("f", day(o.getLong("time"))).put("g", from.optString("nickname"));
    }

    /**
     * The session user's red packets of the year redpacketsendvo.a: those they sent (redpacketsendvo
     * rows: b the room's anchor, d gold, e time) or their openings (redpacketreceivevo rows, c the sender).
     */
    private List<JSONObject> packetsOf(JSONObject user, JSONObject req, boolean sent) throws JSONException {
        String year = block(req, "redpacketsendvo").optString("a"), uid = user.getString("a");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : redPackets) {
            if (sent && p.getString("from").equals(uid) && day(p.getLong("time")).startsWith(year)) {
                rows.add(new JSONObject().put("a", p.getString("id")).put("b", anchorOfRoom(p.getString("room")).optString("d"))
                        .put("d", String.valueOf(p.getLong("money"))).put("e", day(p.getLong("time"))));
            }
            for (JSONObject o : list(p, "opened")) {
                if (!sent && o.getString("uid").equals(uid) && day(o.getLong("time")).startsWith(year)) {
                    rows.add(openerRow(p, o).put("c", chatUser(p.getString("from")).optString("nickname")));
                }
            }
        }
        return rows;
    }

    /** Whether the user's opening of the packet a row names took its largest share. */
    private boolean best(JSONObject row, String uid) throws JSONException {
        long mine = 0, most = 0;
        for (JSONObject o : list(redPacket(row.getString("a")), "opened")) {
            if (o.getString("uid").equals(uid)) mine = o.getLong("gold");
            most = Math.max(most, o.getLong("gold"));
        }
        return mine == most;
    }

    /**
     * U35 / U37: the session user's year (redpacketsendvo.a) of red packets sent, as redpacketsendvo
     * (f gold, e count), or opened, as redpacketreceivevo (d gold, j count, k the times theirs was the best share).
     */
    private JSONObject redPacketTotals(JSONObject req, boolean sent) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        long gold = 0;
        int bestCount = 0;
        List<JSONObject> rows = packetsOf(user, req, sent);
        for (JSONObject r : rows) {
            gold += Long.parseLong(r.getString(sent ? "d" : "e"));
            if (!sent && best(r, user.getString("a"))) bestCount++;
        }
        return sent ? result(0, "ok").put("redpacketsendvo", new JSONObject().put("f", String.valueOf(gold)).put("e", String.valueOf(rows.size())))
                : result(0, "ok").put("redpacketreceivevo", new JSONObject().put("d", String.valueOf(gold))
                        .put("j", String.valueOf(rows.size())).put("k", String.valueOf(bestCount)));
    }

    /** U36 / U38: the rows of U35 / U37, one page (page d, with a count and b pageNum). */
    private JSONObject redPacketHistory(JSONObject req, boolean sent) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        return packetPage(packetsOf(user, req, sent), req);
    }

    private static JSONObject packetPage(List<JSONObject> rows, JSONObject req) throws JSONException {
        JSONObject page = page(new JSONObject(), "d", rows, block(req, "page"));
        return result(0, "ok").put("page", page.getJSONObject("page").put("d", page.getJSONArray("d")));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * U80: a share of the room (roomId, toUserId its anchor) or of a user (toUserId), userShareInfoVo
     * keys, is recorded for the session user; a share of no known user answers NOT_FOUND.
     */
    private JSONObject share(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "usershareinfovo");
        String to = vo.optString("toUserId");
        if (!users.containsKey(to) && !anchors.containsKey(to)) return result(NOT_FOUND, "no such user");
        shares.add(new JSONObject().put("from", user.getString("a")).put("roomId", vo.optString("roomId")).put("toUserId", to)
                .put("shareType", vo.optInt("shareType")).put("sharePosition", vo.optInt("sharePosition")).put("time", System.currentTimeMillis()));
        return result(0, "ok");
    }

    /**
     * F1 (the avatar: it becomes the user's) and F2/F3/F4 (images of a post or the album): the
     * multipart files of the user of the userid/sessionid headers are kept and served under
     * /img/; F2/F3 answer them under "list" as submitimagevo (bigImage, smallImage), which D2
     * sends as its "c", F4 as imagesvo (with imageId), F6 (a fan team's avatar) its URL as "img".
     */
    synchronized JSONObject upload(String code, String uid, String sessionId, Map<String, byte[]> files) throws JSONException {
        JSONObject user = uid != null && uid.equals(sessions.get(sessionId)) ? users.get(uid) : null;
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (files.isEmpty()) return result(NOT_FOUND, "no file");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = (nextId++) + "-" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "");
            images.put(name, f.getValue());
            JSONObject image = new JSONObject().put("bigImage", "/img/" + name).put("smallImage", "/img/" + name);
            list.put("F4".equals(code) ? image.put("imageId", nextId++) : image);
            if ("F1".equals(code)) user.put("l", "/img/" + name);
            if ("F6".equals(code)) return result(0, "ok").put("img", "/img/" + name); // a team's avatar (CoquettishTeamInfoActivity)
        }
        return "F1".equals(code) ? result(0, "ok") : result(0, "ok").put("list", list);
    }

    /** An uploaded file kept under /img/name, or null. */
    synchronized byte[] image(String name) {
        return images.get(name);
    }

    // ---- props worn and used, VIP check-in, chests, shields, refused private messages, image show ----

    /** The user's cars (U44): car id to the end of its term. */
    private static JSONObject carUntil(JSONObject user) throws JSONException {
        if (!user.has("carUntil")) user.put("carUntil", new JSONObject());
        return user.getJSONObject("carUntil");
    }

    /**
     * The cars on sale (carvo keys) as the user holds them: status 1 in its term (inUse 1 for the
     * one used, U46; remainTimes the days left), 2 past it, 3 never bought; only those bought when held.
     */
    private JSONArray carsOf(JSONObject user, boolean held) throws JSONException {
        JSONArray cars = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject c : list(data, "cars")) {
            long until = user == null ? 0 : carUntil(user).optLong(c.getString("carId"));
            if (held && until == 0) continue;
            JSONObject car = new JSONObject(c.toString()).put("status", until == 0 ? 3 : until > now ? 1 : 2);
            if (until > now) car.put("inUse", c.getString("carId").equals(user.optString("carInUse")) ? 1 : 0)
                    .put("remainTimes", (until - now + 86399999L) / 86400000L + " days");
            cars.put(car);
        }
        return cars;
    }

    /** U46 (use): the session user uses carvo.carId, a car of theirs in its term; U56 stops the car they use. */
    private JSONObject useCar(JSONObject req, boolean use) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        if (!use) return user.remove("carInUse") == null ? result(NOT_FOUND, "no car in use") : result(0, "ok");
        String id = block(req, "carvo").optString("carId");
        if (carUntil(user).optLong(id) <= System.currentTimeMillis()) return result(NOT_FOUND, "you have no such car in its term");
        user.put("carInUse", id);
        return result(0, "ok");
    }

    /** U102: the session user wears (badge.b "y") or takes off ("n") their badge badge.a. */
    private JSONObject wearBadge(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject vo = block(req, "badge");
        for (JSONObject b : list(user, "badges")) {
            if (b.optString("a").equals(vo.optString("a"))) {
                b.put("b", "y".equals(vo.optString("b")) ? "y" : "n");
                return result(0, "ok");
            }
        }
        return result(NOT_FOUND, "you don't have this badge");
    }

    /** U259: the session user wears (inUse 1; the other frames of its styleType come off) or takes off their frame styleId. */
    private JSONObject wearFrame(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject frame = null;
        for (JSONObject f : list(user, "frames")) if (f.optInt("styleId") == req.optInt("styleId")) frame = f;
        if (frame == null) return result(NOT_FOUND, "you don't have this frame");
        boolean wear = req.optInt("inUse") == 1;
        for (JSONObject f : list(user, "frames")) if (wear && f.optInt("styleType") == frame.optInt("styleType")) f.put("isWear", 0);
        frame.put("isWear", wear ? 1 : 0);
        return result(0, "ok");
    }

    /**
     * U243: the VIP check-in's terms (the data file's vipTerms, one a day in turn) under "signItems"
     * (id, msg, img, signDate, current 1 for today's, status 1 checked in) and continuousSign, the
     * days checked in running up to today. U244 checks in on today's term "id" once a day
     * (CHECKED_IN after), adding the VIP level's checkInAward, answered as "awardList" with
     * "signTitle". Both answer NOT_VIP to one who is no VIP.
     */
    private JSONObject vipCheckIn(JSONObject req, boolean claim) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject level = vipLevel(user);
        if (level == null) return result(NOT_VIP, "not a VIP");
        List<JSONObject> terms = list(data, "vipTerms");
        long today = window("d")[0], day = 86400000L;
        int current = (int) Math.floorMod(today / day, (long) terms.size());
        if (!user.has("vipSigns")) user.put("vipSigns", new JSONArray());
        JSONArray signs = user.getJSONArray("vipSigns");
        if (claim) {
            if (req.optInt("id") != current + 1) return result(NOT_FOUND, "not today's term");
            if (has(signs, String.valueOf(today))) return result(CHECKED_IN, "already checked in today");
            signs.put(String.valueOf(today));
            return result(0, "ok").put("signTitle", terms.get(current).optString("msg")).put("awardList", grant(user, list(level, "checkInAward")));
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < terms.size(); i++) {
            long date = today + (i - current) * day;
            items.put(new JSONObject(terms.get(i).toString()).put("id", i + 1).put("signDate", date)
                    .put("current", i == current ? 1 : 0).put("status", has(signs, String.valueOf(date)) ? 1 : 0));
        }
        int run = 0;
        for (long d = has(signs, String.valueOf(today)) ? today : today - day; has(signs, String.valueOf(d)); d -= day) run++;
        return result(0, "ok").put("signItems", items).put("continuousSign", run);
    }

    /**
     * U65: the session user opens one chest of toolvo.a from their tools (the data's toolTypes with
     * an "award"): its count lowers and the award's gift count goes to their backpack.
     */
    private JSONObject openChest(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        String type = block(req, "toolvo").optString("a");
        JSONObject award = null, tools = user.optJSONObject("tools");
        for (JSONObject t : list(data, "toolTypes")) if (t.getString("a").equals(type)) award = t.optJSONObject("award");
        if (award == null) return result(NOT_FOUND, "no such chest");
        if (tools == null || tools.optInt(type) < 1) return result(NOT_FOUND, "no chest of this kind left");
        tools.put(type, tools.getInt(type) - 1);
        JSONObject bag = backpack(user);
        bag.put(award.getString("gift"), bag.optInt(award.getString("gift")) + award.getInt("num"));
        return result(0, "ok");
    }

    /** U191: the users userbaseinfo.a shielded (C14 type 5, less U118) under "data" (roombannedoperationvo keys). */
    private JSONObject shieldList(JSONObject req) throws JSONException {
        return result(0, "ok").put("data", new JSONArray(shieldRows(block(req, "userbaseinfo").optString("a"))));
    }

    /** The users uid blocked as roombannedoperationvo rows (userId, nickname, type 5), for U119 and U191. */
    private List<JSONObject> shieldRows(String uid) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : blocked(uid)) rows.add(new JSONObject().put("userId", id).put("nickname", chatUser(id).optString("nickname")).put("type", 5));
        return rows;
    }

    /**
     * U107: a private message of the session user to the anchor of room anchorinfo.b, refused for
     * want of allowance, is kept for that anchor; answered with the allowance, as U184.
     */
    private JSONObject privateChatRefused(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject anchor = anchorOfRoom(block(req, "anchorinfo").optString("b"));
        if (anchor == null) return result(NOT_FOUND, "no such room");
        refusedChats.add(new JSONObject().put("from", user.getString("a")).put("anchor", anchor.getString("a")).put("time", System.currentTimeMillis()));
        return privateChatCount(req);
    }

    /** The users whose private messages to the anchor were refused (U107), oldest first. */
    public synchronized List<String> refusedChatsTo(String anchor) {
        List<String> from = new ArrayList<>();
        for (JSONObject r : refusedChats) if (anchor.equals(r.optString("anchor"))) from.add(r.optString("from"));
        return from;
    }

    /**
     * F5: the session user, an anchor (profile a26 1), deletes the pictures anchorshowimgvo.c
     * ("id,id") from their image show (profile a38 and its count a37, as U66 answers them).
     */
    private JSONObject deleteShowImages(JSONObject req) throws JSONException {
        JSONObject user = sessionUser(req);
        if (user == null) return result(NEED_LOGIN, "please log in");
        JSONObject profile = block(user, "profile");
        if (profile.optInt("a26") != 1) return result(NOT_OWNER, "only an anchor has an image show");
        List<String> ids = java.util.Arrays.asList(block(req, "anchorshowimgvo").optString("c").split(","));
        JSONArray kept = new JSONArray();
        for (JSONObject image : list(profile, "a38")) if (!ids.contains(image.optString("imageId"))) kept.put(image);
        if (kept.length() == list(profile, "a38").size()) return result(NOT_FOUND, "no such picture");
        profile.put("a38", kept).put("a37", kept.length());
        return result(0, "ok");
    }

    // ---- IM side ----

    synchronized String userOfSession(String sid) {
        return sessions.get(sid);
    }

    /** The IM login's token, which the app keeps as "token" and sends as the session of some codes (G65, G69). */
    synchronized void imToken(String token, String uid) {
        sessions.put(token, uid);
    }

    /** A user as the IM's messages carry them (Chat2User), the levels as the app's level codes (V3). */
    synchronized JSONObject chatUser(String uid) throws JSONException {
        JSONObject u = users.containsKey(uid) ? users.get(uid) : anchors.get(uid);
        JSONObject c = new JSONObject().put("uid", uid);
        if (u == null) return c;
        return c.put("nickname", u.optString("i", u.optString("d"))).put("avatar", u.optString("l", u.optString("p")))
                .put("userLevel", "V" + u.optString("v")).put("anchorLevel", u.has("o") ? "V" + u.optString("o") : "");
    }

    // ---- helpers ----

    private long spent(String uid) {
        return users.containsKey(uid) ? users.get(uid).optLong("spent") : 0;
    }

    private JSONObject anchorBlock(JSONObject anchor, String viewer) throws JSONException {
        JSONObject a = new JSONObject(anchor.toString());
        a.remove("kinds");
        a.put("e", anchor.optInt("e") + im.members(anchor.getString("b")));
        a.put("j", viewer != null && followed(viewer).contains(anchor.getString("a")) ? 1 : 0);
        int fans = 0;
        for (Set<String> f : follows.values()) if (f.contains(anchor.getString("a"))) fans++;
        return a.put("k", fans);
    }

    private JSONObject userBlock(JSONObject user) throws JSONException {
        JSONObject b = new JSONObject().put("a", user.getString("a")).put("d", user.optString("i"))
                .put("p", user.optString("l")).put("v", user.optString("v")).put("t", user.optLong("gold"));
        JSONArray profileKeys = user.optJSONObject("profile") == null ? null : user.getJSONObject("profile").names();
        for (int i = 0; profileKeys != null && i < profileKeys.length(); i++) {
            b.put(profileKeys.getString(i), user.getJSONObject("profile").get(profileKeys.getString(i)));
        }
        return b;
    }

    /** The session's user, when session.b names a live session of userbaseinfo.a (if given). */
    private JSONObject sessionUser(JSONObject req) {
        String uid = sessions.get(block(req, "session").optString("b"));
        String claimed = block(req, "userbaseinfo").optString("a");
        if (uid == null || (!claimed.isEmpty() && !claimed.equals(uid))) return null;
        return users.get(uid);
    }

    private JSONObject findUser(JSONObject ub) {
        for (JSONObject u : users.values()) {
            for (String k : new String[]{"a", "c", "d"}) {
                if (!ub.optString(k).isEmpty() && ub.optString(k).equals(u.optString(k))) return u;
            }
        }
        return null;
    }

    private static String account(JSONObject ub) {
        for (String k : new String[]{"c", "d", "a"}) if (!ub.optString(k).isEmpty()) return ub.optString(k);
        return "";
    }

    private boolean codeOk(JSONObject req) {
        return data.optString("verifyCode").equals(block(req, "code").optString("a"));
    }

    private JSONObject anchorOfRoom(String room) {
        for (JSONObject a : anchors.values()) if (room.equals(a.optString("b"))) return a;
        return null;
    }

    private static boolean has(JSONArray ids, String id) {
        return ids != null && ids.toString().contains("\"" + id + "\"");
    }

    private Set<String> followed(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** Puts one page of items under key, with the "page" entity {a count, b pageNum, c pagelimit}. */
    private static JSONObject page(JSONObject into, String key, List<JSONObject> items, JSONObject req) throws JSONException {
        int num = Math.max(1, intOf(req, "pageNum", "b", 1));
        int limit = Math.max(1, intOf(req, "pagelimit", "c", 20));
        JSONArray arr = new JSONArray();
        for (int i = (num - 1) * limit; i < Math.min(items.size(), num * limit); i++) arr.put(items.get(i));
        return into.put(key, arr).put("page", new JSONObject().put("a", String.valueOf(items.size()))
                .put("b", String.valueOf(num)).put("c", String.valueOf(limit)));
    }

    private static int intOf(JSONObject o, String key, String shortKey, int dflt) {
        String v = o.optString(key, o.optString(shortKey));
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static JSONObject block(JSONObject req, String shortName) {
        JSONObject b = req.optJSONObject(shortName);
        return b != null ? b : new JSONObject();
    }

    static JSONObject result(int status, String decr) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("a", status).put("b", decr));
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = o.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) out.add(arr.getJSONObject(i));
        return out;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
