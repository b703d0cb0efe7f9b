/*
 * Application object that holds process-wide state for the app: user identity fields, domain
 * strings, in-memory caches of gifts, anchors, effect packages and accounts, and a set of UI and
 * network flags. onCreate stores the singleton and opens the database in every process of the app.
 * Only the main process, or one whose name cannot be read, goes on to set social keys by package
 * name, build the caches, start analytics, image loading, HTTP, LoadSir and media SDKs, and queue
 * a background task. Setup that needs user consent runs through sdkInitHelper, which the
 * background task triggers when either agreement flag is set. Getters refill empty values lazily
 * from preferences or DAOs, and exitApp tears down sockets, pools, SDKs and caches before handing
 * off to the base class.
 */
package com.cn.melritia;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import com.cn.selvenor.util.LogCatHelper;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.db.AccountListDao;
import com.cn.melritia.db.DatabaseManager;
import com.cn.melritia.db.DbOpenHelper;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.db.ZipDao;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.entity.AnchorChatGuideVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CarVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.entity.SwitchAccountVo;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.ChannelDispenseHelper;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.helper.YoungModeCheckHelper;
import com.cn.melritia.helper.OAIDHelper;
import com.cn.melritia.hw.HWHelper;
import com.cn.melritia.interceptor.OkHttpFactory;
import com.cn.melritia.jpush.JPushManager;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.shanyan.OneKeyConfigUtils;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.socket.ThreadManager;
import com.cn.melritia.util.AnimEffectsUtils;
import com.cn.melritia.util.AntiHijackingUtil;
import com.cn.melritia.util.AppUtils;
import com.cn.melritia.util.CrashUtils;
import com.cn.melritia.util.CustomDisplayImageOptions;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LazyInitHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.RomUtil;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.melritia.util.sp.SharedPreferencesHelper;
import com.cn.melritia.widget.loadsir.EmptyCallback;
import com.cn.melritia.widget.loadsir.ErrorCallback;
import com.cn.melritia.widget.loadsir.ImageLoadingCallback;
import com.cn.melritia.widget.loadsir.LoadingCallback;
import com.cn.melritia.widget.loadsir.TimeoutCallback;
import com.cn.melritia.widget.nine.NineGridView;
import com.cn.melritia.zego.ZGBaseHelper;
import com.cn.bravatix.BaseApplication;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.SDKConfig;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.opensource.svgaplayer.SVGAParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MelritiaApplication extends BaseApplication {
    /**
     * Set by the first onCreate in each process and never reset. getInstance returns null before
     * then, and getUserInfo and sdkInitHelper both dereference it.
     */
    private static MelritiaApplication instance;

    // Third-party SDK setup, run lazily once the user agreement is confirmed
    public static final LazyInitHelper sdkInitHelper = new LazyInitHelper("sdk") {
        // Writes romType and accountList onto the application instance, so getRomType returns null
        // until this has run. It needs getInstance to be non-null, which holds only once onCreate
        // has started.
        @Override
        protected void doInit() {
            MelriTiaManager.getInstance().attachDeviceProperties(MelritiaApplication.getInstance(), new JSONObject());
            JPushManager.initJPush(MelritiaApplication.getInstance());
            ChannelDispenseHelper.initAdTracking();
            MelritiaApplication.getInstance().romType = RomUtil.getRomType();
            MelritiaApplication.getInstance().accountList = AccountListDao.getInstance().getAccounts();
        }
    };
    /**
     * Created by initData in the main process only. In other processes this field and every other
     * collection that initData assigns stay null. clearCaches also sets this one back to null.
     */
    public HashMap<String, RoomBannedOperationVo> roomBannedMap;
    public List<MsgData> msgDataList;
    public HashMap<String, ZipInfo> zipInfoMap;
    public HashMap<String, ZipInfo> zipInfoCache;
    public HashMap<String, ZipInfo> pendingZipInfoMap;
    /** Effect packages by quote id, filled by AnimEffectsUtils.cacheEffectConfig: C gifts (effect type 1), D type 2, F room effects (type 3). */
    public HashMap<String, ZipInfo> zipInfoMapC = new HashMap<>();
    public HashMap<String, ZipInfo> zipInfoMapD = new HashMap<>();
    public HashMap<String, ZipInfo> zipInfoMapF = new HashMap<>();
    public String nicknameCache;
    public String appPrefix;
    public HashMap<String, String> stringMap;
    public List<Anchorinfo> anchorListCache;
    public List<AnchorChatGuideVo> chatGuideList;
    public Anchorinfo currentAnchorInfo;
    private YCacheUtils cacheUtils;
    public String payDomain;
    public String webDomain;
    public String serviceDomain;
    public String imDomain;
    private String versionName;
    private String channel;
    private String romType;
    private String uid;
    private String sessionToken;
    private String deviceId;
    private String icon;
    private String nickname;
    private String roomId;
    public HashMap<String, String> stringCache;
    public SparseArray<List<LivePullVo>> liveCache;
    public List<Anchorinfo> anchorList;
    public SparseArray<GuardVo> guardCache;
    public List<CarVo> carList;
    private List<Gift> giftList;
    private Map<String, Gift> giftMap;
    private Anchorinfo myAnchorInfo;
    private List<SwitchAccountVo> accountList;
    public SwitchAccountVo switchAccount;
    private HashMap<String, Anchorinfo> anchorInfoMap;
    public boolean testModeFlag = false;
    public boolean loginFlag = false;
    public boolean multiProcessFlag = false;
    public boolean receiveEnabled = true;
    public boolean autoPlayFlag = false;
    public boolean mainProcessFlag = false;
    /**
     * Both are overwritten by the background task from the isReceivePChat and isOpenQuality
     * preference keys. Until that task finishes they keep the true assigned here.
     */
    public boolean receivePrivateChat = true;
    public boolean qualityOpen = true;
    public boolean debugMode = false;
    public boolean socketDisconnected = false;

    /** The logged-in user as the room chat (ChatFragment) reads it: id, avatar and nickname. */
    public static UserBaseInfo getUserInfo() {
        // Each call builds a new object through the lazy getters, so any empty uid, icon or
        // nickname is first refilled from stored user info.
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(getInstance().getUid());
        info.setIcon(getInstance().getIcon());
        info.setNickName(getInstance().getNickname());
        return info;
    }

    public static MelritiaApplication getInstance() {
        return instance;
    }

    private void initInBackground() {
        // The runnable runs off the main thread, so onCreate does not wait for it. The fields it
        // writes (receivePrivateChat, qualityOpen and the effect maps) can still hold their
        // defaults when the first screens read them.
        HandlerUtil.INSTANCE.runOnBackThread(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                // Cached domains are loaded before the SDK setup below. That setup runs only if
                // either agreement flag is already set; with neither flag, it waits for a later
                // initialize call.
                DomainHelper.INSTANCE.loadCachedDomains();
                if (SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isUserAgreementConfirmed() || SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isLaunchAgreementConfirmed()) {
                    MelritiaApplication.sdkInitHelper.initialize();
                }
                UMConfigure.setLogEnabled(false);
                MobclickAgent.setCatchUncaughtExceptions(true);
                MelritiaApplication.this.receivePrivateChat = SharePreferenceControlUtils.getBooleanDefaultTrue(MelritiaApplication.getInstance(), "isReceivePChat");
                MelritiaApplication.this.qualityOpen = SharePreferenceControlUtils.getBooleanDefaultTrue(MelritiaApplication.getInstance(), "isOpenQuality");
                // Rebuilds the effect maps on every launch from all zip records in the database.
                AnimEffectsUtils.cacheEffectConfig(ZipDao.getInstance().getAllZips());
                NSLogUtils.INSTANCE.i("Application--子线程初始化耗时(ms)", System.currentTimeMillis() - currentTimeMillis);
            }
        });
    }

    private void initData() {
        // Runs first and copies four domains from RequestDomainConfig, constructing that singleton
        // if nothing has done so yet.
        loadDomainConfig();
        // These are fresh empty containers. clearCaches later sets several of them to null, and
        // only some have getters that recreate them.
        this.stringCache = new HashMap<>();
        this.liveCache = new SparseArray<>();
        this.anchorList = new ArrayList<>();
        this.guardCache = new SparseArray<>();
        this.cacheUtils = new YCacheUtils(getApplicationContext());
        this.switchAccount = new SwitchAccountVo();
        this.zipInfoMap = new HashMap<>();
        this.zipInfoCache = new HashMap<>();
        this.pendingZipInfoMap = new HashMap<>();
        this.stringMap = new HashMap<>();
        this.carList = new ArrayList<>();
        this.giftList = new ArrayList<>();
        this.giftMap = new HashMap<>();
        this.myAnchorInfo = new Anchorinfo();
        this.roomBannedMap = new HashMap<>();
        this.accountList = new ArrayList<>();
        this.msgDataList = new ArrayList<>();
    }

    /**
     * Each initSocialSdk variant sets the same three SDKConfig values: the QQ app id, the Weibo
     * key with its redirect URL and scope, and the WeChat app id. The variants differ only in the
     * ids, and initSocialSdk picks one by package name.
     */
    private void initSocialSdkHbgq() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_1");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_1");
    }

    private void initSocialSdkLajiao() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_2");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_2");
    }

    private void initSocialSdkLolomt() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_3");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_3");
    }

    private void initSocialSdkMtbeauty() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_4");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_2", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_4");
    }

    private void initSocialSdkMitozb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_5");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_5");
    }

    private void initSocialSdkMnzb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_6");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_6");
    }

    private void initSocialSdkMxzb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_3");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_2");
    }

    private void initSocialSdkDefault() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_3");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_7");
    }

    private void initSocialSdkMtxczb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_6");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_8");
    }

    private void initSocialSdkWwzb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_3");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_9");
    }

    private void initSocialSdkXjshows() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_7");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_10");
    }

    private void initSocialSdkMitao2() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_8");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_3", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_11");
    }

    private void initSocialSdkYyzb() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_9");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_2", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_12");
    }

    private void initSocialSdkMitao1() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_10");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_4", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_13");
    }

    private void initSocialSdkMtlive() {
        SDKConfig.setQQAppId("YOUR_QQ_APP_ID_11");
        SDKConfig.setWeiboConfig("YOUR_WEIBO_APP_KEY_1", "https://api.weibo.com/oauth2/default.html", "statuses_to_me_read");
        SDKConfig.setWeChatAppId("YOUR_WECHAT_APP_ID_3");
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install must follow super.attachBaseContext and come before any class in a
        // secondary dex is loaded. onCreate runs after this point, so all of its calls can reach
        // those classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every process of the app creates its own Application, so the process name decides how
        // much of the setup below runs.
        int myPid = android.os.Process.myPid();
        String processName = AppUtils.INSTANCE.getProcessName(this, myPid);
        this.mainProcessFlag = false;
        NSLogUtils.INSTANCE.i("Application--onCreate--进程id：", myPid, "进程名：", processName);
        // The null check is per process, because each process has its own copy of the static
        // field.
        if (instance == null) {
            instance = this;
        }
        // Runs in every process, before the main-process check, so secondary processes also get an
        // initialized DatabaseManager.
        DatabaseManager.init(DbOpenHelper.getInstance(getApplicationContext()));
        // Only the main process runs the full initialization
        if (processName == null || getApplicationContext().getPackageName().equals(processName)) {
            // Reaching this point means the process name equals the package name, or the name came
            // back null.
            LogCatHelper.getInstance().init(this, "");
            NSLogUtils.INSTANCE.i("Application--初始化--进程id：", myPid, "进程名：", processName);
            initSocialSdk();
            // initData runs before initInBackground is queued. Because of that order, the
            // accountList loaded by sdkInitHelper is not overwritten by initData's empty list.
            initData();
            SharedPreferencesHelper.preload();
            // preInit always runs. The full UMConfigure.init and the OAID fetch wait for either
            // agreement flag, the same check the background task uses for sdkInitHelper.
            UMConfigure.preInit(this, "", "");
            if (SharedPreferencesUtils.getInstance(getInstance()).isUserAgreementConfirmed() || SharedPreferencesUtils.getInstance(getInstance()).isLaunchAgreementConfirmed()) {
                UMConfigure.init(getInstance(), 1, "");
                OAIDHelper.fetchOaid(this);
            }
            initInBackground();
            initImageLoader(getApplicationContext());
            HWHelper.initWithApplication(this);
            initOkHttp();
            initLoadSir();
            // Log capture and the crash listener are switched on only when SHOW_LOG is true.
            if (NSLogUtils.INSTANCE.getSHOW_LOG()) {
                LogCatHelper.getInstance().start();
                setupCrashListener();
            }
            OneKeyConfigUtils.dismissLoginDialog();
            AntiHijackingUtil.registerLifecycleLogger(this);
            ZGBaseHelper.INSTANCE.initSDKContext(this);
            SVGAParser.Companion.shareParser().init(this);
            // The grid image loader is created once. Its corner radius is converted from 5 dp to
            // pixels at creation and then reused for every image it loads.
            NineGridView.Companion.setImageLoader(new NineGridView.ImageLoader() {
                private final int radius = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 5.0f);

                @Override
                public void load(@NotNull Context context, @NotNull ImageView imageView, @NotNull String str) {
                    ImageLoaderUtilsKt.setImageRadiusUrl(imageView, str, this.radius);
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HWHelper.init();
    }

    private void setupCrashListener() {
        // The listener writes only the message string to the log; the Throwable is passed in but
        // not logged.
        CrashUtils.init(new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(String str, Throwable th) {
                NSLogUtils.INSTANCE.e("闪退--异常信息：", str);
            }
        });
    }

    // Social SDK keys depend on the installed package
    private void initSocialSdk() {
        // Package names not listed here fall to the default keys, which are the same keys the
        // first case uses.
        switch (getPackageName()) {
            case "com.jj.shows":
                initSocialSdkDefault();
                break;
            case "com.jj.mitao1":
                initSocialSdkMitao1();
                break;
            case "com.jj.xjshows":
                initSocialSdkXjshows();
                break;
            case "com.jj.mitao2":
                initSocialSdkMitao2();
                break;
            case "com.mt.lolomt":
                initSocialSdkLolomt();
                break;
            case "com.ymts.wwzb":
                initSocialSdkWwzb();
                break;
            case "com.mt.mxzb":
                initSocialSdkMxzb();
                break;
            case "com.ysfh.hbgq":
                initSocialSdkHbgq();
                break;
            case "com.jj.lajiao.shows":
                initSocialSdkLajiao();
                break;
            case "com.mt.mtbeauty":
                initSocialSdkMtbeauty();
                break;
            case "com.mt.yyzb":
                initSocialSdkYyzb();
                break;
            case "com.mt.mtxczb":
                initSocialSdkMtxczb();
                break;
            case "com.xb.mnzb":
                initSocialSdkMnzb();
                break;
            case "com.mt.mitozb":
                initSocialSdkMitozb();
                break;
            case "com.jiujun.mtlive":
                initSocialSdkMtlive();
                break;
            default:
                initSocialSdkDefault();
                break;
        }
    }

    public void initOkHttp() {
        // Public. Calling it again replaces the shared OkHttpUtils client with whatever
        // OkHttpFactory returns at that moment.
        OkHttpUtils.initClient(OkHttpFactory.INSTANCE.getClient());
    }

    private void initLoadSir() {
        // commit installs this builder as LoadSir's global default. Views registered later can
        // switch between these five states and start in SuccessCallback.
        LoadSir.Builder builder = LoadSir.beginBuilder();
        builder.addCallback(new ErrorCallback());
        builder.addCallback(new EmptyCallback());
        builder.addCallback(new LoadingCallback());
        builder.addCallback(new TimeoutCallback());
        builder.addCallback(new ImageLoadingCallback());
        builder.setDefaultCallback(SuccessCallback.class);
        builder.commit();
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Priority 3 is below the normal thread priority of 5. The disk cache limit of 1048576000
        // bytes is 1000 × 1048576, which is 1000 MiB. Cached files are named by the MD5 of the
        // URI, and load tasks run first-in, first-out.
        builder.threadPriority(3);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(1048576000);
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        if (NSLogUtils.INSTANCE.getSHOW_LOG()) {
            builder.writeDebugLogs();
        }
        builder.defaultDisplayImageOptions(CustomDisplayImageOptions.INSTANCE.plainOptions());
        ImageLoader.getInstance().init(builder.build());
    }

    public void loadDomainConfig() {
        // Copies the values as they are at call time. Later writes to RequestDomainConfig's public
        // fields do not reach these four strings until this method runs again.
        this.webDomain = RequestDomainConfig.getInstance().wwwUrl;
        this.imDomain = RequestDomainConfig.getInstance().imcoreHost;
        this.payDomain = RequestDomainConfig.getInstance().payUrl;
        this.serviceDomain = RequestDomainConfig.getInstance().apiUrl;
    }

    public void setGiftList(List<Gift> list) {
        this.giftList = list;
    }

    public List<Gift> getGiftList() {
        List<Gift> list = this.giftList;
        // The list is reloaded from GiftInfoDao whenever it is null or empty, so an empty store is
        // queried again on every call. A non-empty list passed to setGiftList is returned
        // unchanged.
        if (list == null || list.size() < 1) {
            this.giftList = GiftInfoDao.getInstance().loadGifts(true, 0);
        }
        return this.giftList;
    }

    public void setGiftMap(Map<String, Gift> map) {
        this.giftMap = map;
    }

    public Map<String, Gift> getGiftMap() {
        Map<String, Gift> map = this.giftMap;
        // Uses the same empty-then-reload rule as getGiftList, backed by GiftInfoDao.loadGiftMap.
        if (map == null || map.size() < 1) {
            this.giftMap = GiftInfoDao.getInstance().loadGiftMap();
        }
        return this.giftMap;
    }

    /**
     * stringCache, liveCache, anchorList and guardCache are emptied and then nulled, so any other
     * holder of those objects sees them empty. anchorInfoMap and stringMap are emptied but kept,
     * while roomBannedMap and myAnchorInfo are only nulled. Afterwards getAnchorList and
     * getAnchorInfoMap hand out non-null containers, getAnchorInfo returns null, and the attention
     * and visit counters return 0. stringCache, liveCache, guardCache and roomBannedMap stay null
     * for code that reads the fields directly.
     */
    public void clearCaches() {
        HashMap<String, String> hashMap = this.stringCache;
        if (hashMap != null) {
            hashMap.clear();
            this.stringCache = null;
        }
        SparseArray<List<LivePullVo>> sparseArray = this.liveCache;
        if (sparseArray != null) {
            sparseArray.clear();
            this.liveCache = null;
        }
        List<Anchorinfo> list = this.anchorList;
        if (list != null) {
            list.clear();
            this.anchorList = null;
        }
        SparseArray<GuardVo> sparseArray2 = this.guardCache;
        if (sparseArray2 != null) {
            sparseArray2.clear();
            this.guardCache = null;
        }
        HashMap<String, Anchorinfo> hashMap2 = this.anchorInfoMap;
        if (hashMap2 != null) {
            hashMap2.clear();
        }
        HashMap<String, String> hashMap3 = this.stringMap;
        if (hashMap3 != null) {
            hashMap3.clear();
        }
        this.roomBannedMap = null;
        this.myAnchorInfo = null;
    }

    /** Young mode was just switched on: its status check opens the young mode page. */
    public void onYoungModeOpened(Activity activity) {
        YoungModeCheckHelper.checkYoungMode(activity);
    }

    public void logoutSocket() {
        // Closes and stops the socket service, then finishes activities through the base class. It
        // skips the analytics, SDK, cache and thread-pool teardown that exitApp adds.
        SocketManager.getInstance().closeSocket("application");
        SocketManager.getInstance().stopSelf();
        finishAllActivities("xxx");
    }

    @Override
    public synchronized void exitApp() {
        SocketManager.getInstance().closeSocket("application");
        SocketManager.getInstance().stopSelf();
        MobclickAgent.onKillProcess(this);
        SDKConfig.release();
        clearCaches();
        HttpThreadManager.shutdown();
        ThreadManager.getInstance().shutdown();
        ZGBaseHelper.INSTANCE.releaseSDK();
        super.exitApp();
    }

    public String getIcon() {
        // A null or empty value falls back to the stored "icon" entry. setIcon writes to memory
        // only, so setting an empty string makes the next call read storage again.
        if (YValidateUtil.isEmpty(this.icon)) {
            this.icon = LocalUserInfo.getInstance(getApplicationContext()).getStringValue("icon");
        }
        return this.icon;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public String getNickname() {
        // Uses the same fallback rule as getIcon, with the "nickname" key.
        if (YValidateUtil.isEmpty(this.nickname)) {
            this.nickname = LocalUserInfo.getInstance(getApplicationContext()).getStringValue("nickname");
        }
        return this.nickname;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public String getRoomId() {
        // Uses the same fallback rule as getIcon, with the "roomId" key.
        if (YValidateUtil.isEmpty(this.roomId)) {
            this.roomId = LocalUserInfo.getInstance(getApplicationContext()).getStringValue("roomId");
        }
        return this.roomId;
    }

    public void setRoomId(String str) {
        this.roomId = str;
    }

    public String getToken() {
        // The session token comes from SharedPreferencesUtils.getSessionId, not from LocalUserInfo
        // like the profile getters.
        if (YValidateUtil.isEmpty(this.sessionToken)) {
            this.sessionToken = SharedPreferencesUtils.getInstance(getApplicationContext()).getSessionId();
        }
        return this.sessionToken;
    }

    public void setToken(String str) {
        this.sessionToken = str;
    }

    public Anchorinfo getAnchorInfo() {
        return this.myAnchorInfo;
    }

    public void setAnchorInfo(Anchorinfo anchorinfo) {
        this.myAnchorInfo = anchorinfo;
    }

    public String getAppDeviceId() {
        if (YValidateUtil.isEmpty(this.deviceId)) {
            // The device id comes from SharedPreferencesUtils.getToken, while getToken in this
            // class returns the session id. Keep the two apart when changing either one.
            this.deviceId = SharedPreferencesUtils.getInstance(getApplicationContext()).getToken();
        }
        return this.deviceId;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public String getChannel() {
        if (YValidateUtil.isEmpty(this.channel)) {
            // When empty, the channel falls back to Utils.getUuid rather than to any stored
            // channel value.
            this.channel = Utils.getUuid(getApplicationContext());
        }
        return this.channel;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public String getUid() {
        // Uses the same fallback rule as getIcon, with the "uid" key. getUserInfo reads the user
        // id through this getter.
        if (YValidateUtil.isEmpty(this.uid)) {
            this.uid = LocalUserInfo.getInstance(getApplicationContext()).getStringValue("uid");
        }
        return this.uid;
    }

    public void setUid(String str) {
        this.uid = str;
    }

    public HashMap<String, Anchorinfo> getAnchorInfoMap() {
        // Created on first use and never set back to null; clearCaches only empties it. Callers
        // therefore always get a non-null map.
        if (this.anchorInfoMap == null) {
            this.anchorInfoMap = new HashMap<>();
        }
        return this.anchorInfoMap;
    }

    public String getVersionName() {
        if (YValidateUtil.isEmpty(this.versionName)) {
            this.versionName = VersionUtil.getVersionName(getApplicationContext());
        }
        return this.versionName;
    }

    public List<SwitchAccountVo> getAccountList() {
        List<SwitchAccountVo> list = this.accountList;
        // Uses the same empty-then-reload rule as getGiftList, backed by AccountListDao.
        if (list == null || list.size() < 1) {
            this.accountList = AccountListDao.getInstance().getAccounts();
        }
        return this.accountList;
    }

    public void setAccountList(List<SwitchAccountVo> list) {
        this.accountList = list;
    }

    public void setMsgDataList(List<MsgData> list) {
        this.msgDataList = list;
    }

    public List<MsgData> getMsgDataList() {
        return this.msgDataList;
    }

    public SwitchAccountVo getSwitchAccount() {
        // Recreated if null, so this getter never returns null, even though the field itself is
        // public and writable.
        if (this.switchAccount == null) {
            this.switchAccount = new SwitchAccountVo();
        }
        return this.switchAccount;
    }

    public int getAttentionCount() {
        // Returns 0 when myAnchorInfo is null, for example after clearCaches or
        // setAnchorInfo(null).
        Anchorinfo anchorinfo = this.myAnchorInfo;
        if (anchorinfo != null) {
            return anchorinfo.getAttentionCount();
        }
        return 0;
    }

    public void updateAttentionCount(boolean increase) {
        Anchorinfo anchorinfo = this.myAnchorInfo;
        if (anchorinfo != null) {
            // Adjusts toAttentionCount, not attentionCount, by one and clamps the result at 0. For
            // example, 0 with increase false gives max(-1, 0) = 0, and 4 with increase true gives
            // 5. The method does nothing when myAnchorInfo is null.
            int toAttentionCount = anchorinfo.getToAttentionCount();
            this.myAnchorInfo.setToAttentionCount(Math.max(increase ? toAttentionCount + 1 : toAttentionCount - 1, 0));
        }
    }

    public int getVisitNum() {
        Anchorinfo anchorinfo = this.myAnchorInfo;
        if (anchorinfo != null) {
            return anchorinfo.getVisitNum();
        }
        return 0;
    }

    public int getToAttentionCount() {
        Anchorinfo anchorinfo = this.myAnchorInfo;
        if (anchorinfo != null) {
            return anchorinfo.getToAttentionCount();
        }
        return 0;
    }

    public void setAnchorListCache(List<Anchorinfo> list) {
        this.anchorListCache = list;
    }

    public List<Anchorinfo> getAnchorListCache() {
        // Creates an empty list on first use, so this getter never returns null.
        if (this.anchorListCache == null) {
            this.anchorListCache = new ArrayList<>();
        }
        return this.anchorListCache;
    }

    public void setAnchorList(List<Anchorinfo> list) {
        this.anchorList = list;
    }

    public List<Anchorinfo> getAnchorList() {
        // Recreates the list after clearCaches has nulled it, or after setAnchorList(null).
        if (this.anchorList == null) {
            this.anchorList = new ArrayList<>();
        }
        return this.anchorList;
    }

    public String getRomType() {
        // Null until sdkInitHelper's doInit has run.
        return this.romType;
    }

    public YCacheUtils getCacheUtils() {
        // Recreated on demand, which covers processes where initData never ran.
        if (this.cacheUtils == null) {
            this.cacheUtils = new YCacheUtils(getApplicationContext());
        }
        return this.cacheUtils;
    }

    public void setFlag(boolean flag) {
    }
}
