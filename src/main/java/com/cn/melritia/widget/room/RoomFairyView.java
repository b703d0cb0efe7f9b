/*
 * Shows a live room's activity banner as a swipeable pager of pages, and keeps the banner's gift
 * totals and anchor ranking current. requestActAnchor fetches the activity data and reads it into
 * shared state: currencyVo, the counting flags, elfPages and actAnchorList. On the first response
 * it builds one page view per page entry, and later responses update those same views. onGiftSent
 * applies each sent gift locally through updateReceives, so totals and ranking move between
 * fetches. Timers and auto-scroll are only messages posted to, or removed from, the Handler given
 * in setup, so setup must run before any timer can start.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.dialog.DialogActAnchorSpecific2;
import com.cn.melritia.dialog.DialogH5Fairy;
import com.cn.melritia.entity.ActAnchorDetailsVo;
import com.cn.melritia.entity.ActCurrencyVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.ElfType3Vo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LightingVo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.ElfExplainView;
import com.cn.melritia.widget.ElfMatchView;
import com.cn.melritia.widget.ElfNormalView;
import com.cn.melritia.widget.HighSensitivityViewPager;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

// 房间内彩蛋活动
public class RoomFairyView extends FrameLayout {

    /**
     * Passed as the request tag to postGeneralInfo, as well as naming the class.
     */
    private static final String TAG = RoomFairyView.class.getSimpleName();

    /**
     * Message codes this view posts to and removes from the external handler;
     * ROOM_FAIRY_SCROLL_BACK is the 60-second pause after a wrap-around or a quick swipe,
     * ROOM_REQUEST_MESSAGE is the next poll.
     */
    private static final int ROOM_FAIRY_SCROLL_MESSAGE = 3469;
    private static final int ROOM_FAIRY_SCROLL_BACK = 3470;
    private static final int ROOM_REQUEST_MESSAGE = 3471;

    /**
     * Host hooks: onAction(13) is sent when the ranking dialog needs a login, and onDismiss when
     * it shares.
     */
    public interface OnRoomFairyCallback {

        void onDismiss();

        void onAction(int type);
    }

    /**
     * Sorts the ranking by receivesNum, highest first, with null entries last; for example,
     * entries with 30 and 50 come out as 50, 30.
     */
    public static class ActAnchorComparator implements Comparator, Serializable {

        @Override
        public int compare(Object lhs, Object rhs) {
            // 以下ActAnchorDetailsVo来排序
            ActAnchorDetailsVo item1 = (ActAnchorDetailsVo) lhs;
            ActAnchorDetailsVo item2 = (ActAnchorDetailsVo) rhs;
            // Nulls are ordered before the counts are read, so a null entry sorts to the end
            // instead of throwing.
            if (item2 == null && item1 == null) {
                return 0;
            } else if (item2 == null) {
                return -1;
            } else if (item1 == null) {
                return 1;
            }
            // Returns 1 when the right entry is larger, which moves it ahead and gives a
            // descending order.
            if (item2.getReceivesNum() > item1.getReceivesNum()) {
                return 1;
            } else if (item1.getReceivesNum() > item2.getReceivesNum()) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Starts as the server total and grows by every counted gift in updateReceives until the next
     * response overwrites it.
     */
    private long totalValue = 0L;
    /**
     * Picks which single fallback page is built when the response has no mixed page list.
     */
    private int templateType = 0;
    /**
     * When countMode is off, only gifts whose id is in this array are counted.
     */
    private String[] appointGiftIds;
    /**
     * Set when statisticsType is 1 or 2; every gift is then counted, whatever its id.
     */
    private boolean countMode = false;
    /**
     * Set when statisticsType is 1 or 3; a gift then counts its coin value instead of its item
     * count.
     */
    private boolean amountMode = false;
    /**
     * Ranking shown in the dialog: replaced by a page-1 response, appended to by later pages, and
     * edited in place by updateReceives.
     */
    private List<ActAnchorDetailsVo> actAnchorList;
    /**
     * Running totals for gift recipients who are not yet in actAnchorList, keyed by their user id.
     */
    private HashMap<String, Integer> userReceivesMap;

    private String userId;
    private String roomId;
    private ActCurrencyVo currencyVo;
    private HighSensitivityViewPager pager;
    private LinearLayout pointLayout;
    /**
     * The dots are held only weakly here; pointLayout holds the strong references once they are
     * added.
     */
    private List<WeakReference<ImageView>> pointViews = new ArrayList<>();
    ExpressionPagerAdapter pagerAdapter;
    private Handler handler;
    /**
     * True until the first successful response; after that, responses update the existing page
     * views instead of adding new ones.
     */
    private boolean firstLoad = true;
    /**
     * Page descriptions from the server; updateReceives reads elfPages.get(i) for each pageViews
     * index, so the two lists are expected to stay aligned.
     */
    private List<ElfType3Vo> elfPages = new ArrayList<>();
    private ArrayList<View> pageViews = new ArrayList<>();
    private List<ElfNormalView> normalViews = new ArrayList<>();
    private List<ElfMatchView> matchViews = new ArrayList<>();
    /**
     * Set by resetWithAnchor so the next response restarts auto-scroll, just as a first load does.
     */
    private boolean needsReset = true;
    /**
     * nextPage is the page the next load-more asks for; pageCount is derived from the server's
     * total count and pageSize.
     */
    private int pageSize = 10;
    private int nextPage = 1;
    private int pageCount = 1;
    /**
     * Tells the response handler whether the dialog should stop a refresh (true) or a load-more
     * (false).
     */
    public boolean refreshing = true;
    List<ActAnchorDetailsVo> newAnchors;
    /**
     * Ids of gifts that trigger a full refetch when sent; each id string is stored as both key and
     * value.
     */
    HashMap<String, String> lightingGiftIds;

    /**
     * A rank of 1 polls every 50 seconds; any other rank polls every 5 minutes.
     */
    private int rank = 0;
    int currentPage = 0;
    /**
     * Time of the last page selection, used to tell a quick manual swipe from the regular
     * auto-scroll.
     */
    long lastPageChangeTime = 0L;
    private OnRoomFairyCallback callback;
    private View actAnchorLayout;
    private DialogActAnchorSpecific2 specificDialog;
    private DialogH5Fairy h5Dialog;

    private boolean viewShowing = true; // 房间内彩蛋图标是否显示

    /**
     * Forwarded to the match and explain views so they can lay out for horizontal live streaming.
     */
    private boolean phoneHorizontal = false;

    public void setPhoneHorizontalLiving(boolean flag) {
        this.phoneHorizontal = flag;
    }

    public void setViewIsShowing(boolean flag) {
        viewShowing = flag;
    }

    public RoomFairyView(@NonNull Context context) {
        this(context, null);
    }

    public RoomFairyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this frame before initViews, because initViews looks up the
     * inflated children by id.
     */
    public RoomFairyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_chat_actanchor4, this);
        newAnchors = new ArrayList<>();
        lightingGiftIds = new HashMap<>();
        initViews();
    }

    // 开始滚动
    public void startScroll() {
        if (handler != null) {
            handler.sendEmptyMessage(ROOM_FAIRY_SCROLL_MESSAGE);
        }
    }

    // 跳回首页
    public void resetToFirstPage() {
        // Keeps currentPage in step with the pager so the next auto-scroll step counts from page
        // 0.
        currentPage = 0;
        pager.setCurrentItem(currentPage);
    }

    // 计时更新
    public void scheduleRequest(int millis) {
        // Removing the pending request first keeps at most one poll queued; calling with 30000
        // while a 300000 one waits leaves only the 30-second one.
        if (handler != null) {
            handler.removeMessages(ROOM_REQUEST_MESSAGE);
            handler.sendEmptyMessageDelayed(ROOM_REQUEST_MESSAGE, millis);
        }
    }

    /**
     * Cancels scrolling and polling together and clears the scores shown on every match view.
     */
    public void stopTimers() {
        if (handler != null) {
            handler.removeMessages(ROOM_FAIRY_SCROLL_MESSAGE);
            handler.removeMessages(ROOM_FAIRY_SCROLL_BACK);
            handler.removeMessages(ROOM_REQUEST_MESSAGE);
        }

        for (int i = 0; i < matchViews.size(); i++) {
            matchViews.get(i).resetScores();
        }
    }

    /**
     * Must run before startScroll or scheduleRequest; until then handler is null and both do
     * nothing.
     */
    public void setup(Handler handler, String userId, String roomId,
                      OnRoomFairyCallback callback) {
        this.handler = handler;
        this.userId = userId;
        this.roomId = roomId;
        this.callback = callback;
    }

    /**
     * Switches to another anchor. Both dialogs are cancelled and dropped, so the next tap builds
     * new ones with the new room and user ids. The banner stays hidden until a response sets it
     * visible again. No request is made here.
     */
    public void resetWithAnchor(Anchorinfo anchorinfo) {
        userId = anchorinfo.getUserId();
        roomId = anchorinfo.getRoomId();

        if (specificDialog != null) {
            specificDialog.cancel();
            specificDialog = null;
        }
        if (h5Dialog != null) {
            h5Dialog.cancel();
            h5Dialog = null;
        }

        if (actAnchorLayout != null) {
            actAnchorLayout.setVisibility(GONE);
        }
        needsReset = true;
        resetToFirstPage();
    }

    /**
     * The adapter is backed by the pageViews list itself, so views added to it later become pager
     * pages after changeData.
     */
    private void initViews() {
        actAnchorLayout = findViewById(R.id.actAnchor_layout_type4);
        actAnchorLayout.setVisibility(View.GONE);

        userReceivesMap = new HashMap<>();
        pager = (HighSensitivityViewPager) findViewById(R.id.type4_pager);
        pagerAdapter = new ExpressionPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pointLayout = (LinearLayout) findViewById(R.id.type4_top_pager_point);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                long current = System.currentTimeMillis();
                if (current - lastPageChangeTime < 3000L) {
                    // 如果手指拖动到此时间小于3秒，所有循环计数停止，直接累加计时一分钟
                    if (handler != null) {
                        handler.removeMessages(ROOM_FAIRY_SCROLL_MESSAGE);
                        handler.removeMessages(ROOM_FAIRY_SCROLL_BACK);
                        handler.sendEmptyMessageDelayed(ROOM_FAIRY_SCROLL_BACK, 60000);
                    }
                    currentPage = position;
                }
                lastPageChangeTime = current;
                // Highlights the dot at position modulo the dot count and greys the rest; with no
                // dots the loop body never runs, so the modulo is never taken by zero.
                for (int i = 0; i < pointViews.size(); i++) {
                    ImageView imageView = pointViews.get(position % pointViews.size()).get();
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.tab_point_red);
                    }
                    if (position % pointViews.size() != i) {
                        imageView = pointViews.get(i).get();
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.tab_point_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Giving the frame a click listener makes it clickable, so taps on empty areas are
        // consumed here and not passed to views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Clears the old dots and builds one per page; with fewer than 2 pages no dots are shown. Each
     * pass widens pointLayout to 13 dp per dot so far, so 3 pages end at 39 dp. The dots
     * themselves are 10 px square with a 10 px right margin.
     */
    private void buildPointViews(List<WeakReference<ImageView>> pointViews, int size,
                                 LinearLayout pointLayout) {
        pointViews.clear();
        pointLayout.removeAllViews();
        if (size < 2) {
            return;
        }

        for (int i = 0; i < size; i++) {
            ImageView pointImg = new ImageView(getContext());
            LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(10, 10);
            pointLp.weight = 1.0f;
            pointLp.rightMargin = 10;
            pointLp.gravity = Gravity.CENTER_VERTICAL;
            pointImg.setLayoutParams(pointLp);
            if (i == 0) {
                pointImg.setImageResource(R.drawable.tab_point_red);
            } else {
                pointImg.setImageResource(R.drawable.tab_point_gray);
            }
            pointViews.add(i, new WeakReference<ImageView>(pointImg));
            int pointsWidth = YUnitUtil.dipToPx(getContext(), pointViews.size() * 13);
            ViewGroup.LayoutParams lp = pointLayout.getLayoutParams();
            lp.width = pointsWidth;
            pointLayout.setLayoutParams(lp);
            pointLayout.addView(pointViews.get(i).get());
        }
    }

    /**
     * Each page opens the ranking on tap. currencyVo is always set here, because page views are
     * only bound after a successful response has assigned it.
     */
    private void bindClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This marks the following page-1 fetch as a refresh, so the dialog stops its
                // refresh rather than its load-more.
                refreshing = true;
                MobclickAgent.onEvent(getContext(), "act_live_rank");
                // An H5Switch of 0 opens the native ranking dialog; any other value opens the web
                // page dialog.
                if (currencyVo.getH5Switch() == 0) {
                    showActDialog();
                } else {
                    showH5Dialog();
                }
                // Fetches page 1 so the dialog that just opened gets fresh data.
                requestActAnchor(1);
            }
        });
    }


    /**
     * Decides whether a sent gift counts and by how much. A lighting gift refetches everything. In
     * count mode every gift counts. Otherwise only gifts in appointGiftIds count. amountMode then
     * picks coinCount over count: with statisticsType 3, an appointed gift worth 100 coins calls
     * updateReceives(sayToId, 100). A failure such as a null giftId is caught and logged.
     */
    public void onGiftSent(final String sayToId, final int count,
                           final int coinCount, final String giftId) {
        try {
            if (lightingGiftIds.containsValue(giftId)) {
                // 点亮礼物赠送后
                requestActAnchor(1);
            } else if (countMode) {
                if (amountMode) {
                    updateReceives(sayToId, coinCount);
                } else {
                    updateReceives(sayToId, count);
                }
            } else {
                if (appointGiftIds != null) {
                    if (amountMode) {
                        for (int i = 0; i < appointGiftIds.length; i++) {
                            if (giftId.equals(appointGiftIds[i])) {
                                updateReceives(sayToId, coinCount);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < appointGiftIds.length; i++) {
                            if (giftId.equals(appointGiftIds[i])) {
                                updateReceives(sayToId, count);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", "readyToUpdateActAnchor", e.getMessage());
        }
    }

    /**
     * Adds the gift to the running total, then updates the pages, then the ranking list, and
     * finally tells the dialog how much of the list changed.
     */
    private void updateReceives(String sayToId, int receives) {
        int index = -1;
        refreshing = true;
        try {
            totalValue += receives;
            for (int i = 0; i < pageViews.size(); i++) {
                // Normal pages show the new running total. A match page with rankType 1 takes
                // every delta; other match pages take it only when the recipient is the logged-in
                // user's "uid".
                switch (elfPages.get(i).getTemplateType()) {
                    case 1:
                        ((ElfNormalView) pageViews.get(i)).setSumText(String.valueOf(totalValue));
                        break;
                    case 2:
                        ElfMatchView matchView = ((ElfMatchView) pageViews.get(i));
                        matchView.setPhoneHorizontalLiving(phoneHorizontal);
                        if (matchView.getRankType() == 1) {
                            matchView.setDecreaseOrIncrease(receives);
                        } else if (sayToId.equals(LocalUserInfo.getInstance(getContext()).getStringValue("uid"))) {
                            matchView.setDecreaseOrIncrease(receives);
                        }

                        break;
                }
            }
            pagerAdapter.changeData(pageViews); // 打赏成功后，立即刷新一次

            if (actAnchorList == null) {
                actAnchorList = new ArrayList<>();
            }
            // Finds the recipient in the ranking and adds the gift to their count. If they
            // overtake the entry above them, the whole list is re-sorted and index becomes -2. For
            // example, with [500, 300] a gift of 250 to the second entry makes 550 > 500, sorts to
            // [550, 500] and refreshes the whole dialog. A gift of 100 gives 400, leaves index 1,
            // and only that row is updated.
            for (int i = 0; i < actAnchorList.size(); i++) {
                ActAnchorDetailsVo actAnchorVo = actAnchorList.get(i);
                long newReceives = receives + actAnchorVo.getReceivesNum();
                if (sayToId.equals(actAnchorVo.getUserId())) {
                    actAnchorList.get(i).setReceivesNum(newReceives);
                    if (i != 0 && i < actAnchorList.size()
                            && newReceives > actAnchorList.get(i - 1).getReceivesNum()) {
                        Comparator comparator = new ActAnchorComparator();
                        Collections.sort(actAnchorList, comparator);
                        index = -2;
                        break;
                    }
                    index = i;
                }
            }
            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "updateActAnchorList", index);
            // The recipient is not on the list yet, so their total is kept in userReceivesMap.
            // Page 1 is refetched only when the list is empty or has fewer than 5 entries; with 7
            // entries nothing is requested.
            if (index == -1) {
                int hisReceives;
                if (userReceivesMap.containsKey(sayToId)) {
                    hisReceives = userReceivesMap.get(sayToId);
                } else {
                    hisReceives = 0;
                }
                int receivesCount = hisReceives + receives;
                if (actAnchorList.size() > 0) {
                    if (actAnchorList.size() < 5) {
                        requestActAnchor(1);
                    }
                } else {
                    requestActAnchor(1);
                }

                userReceivesMap.put(sayToId, receivesCount);
            } else if (index == -2) {
                if (specificDialog != null) {
                    specificDialog.updateData(actAnchorList, currencyVo, totalValue);
                }
            } else {
                if (specificDialog != null) {
                    specificDialog.updateItem(actAnchorList, index, currencyVo, totalValue);
                }
            }

        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
    }

    /**
     * Page 1 acts as a refresh and later pages as load-more. On the response, the next poll is
     * scheduled after the try block, so it runs even when the status is non-zero or parsing
     * throws.
     */
    public void requestActAnchor(final int page) {
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "requestActAnchor");
        Page pageVo = MelriTiaManager.getInstance().buildPage(page, pageSize);
        String myUserId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        MelriTiaManager.getInstance().postGeneralInfo(getContext(), pageVo, userId, roomId, myUserId, TAG,
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JsonUtil
                                    .parseJSonObject(Result.class, response);
                            // A status of 0 means success; the same response text is then parsed
                            // again as an ActCurrencyVo for the activity fields.
                            if (result != null && result.status == 0) {

                                ActCurrencyVo currencyVos = JsonUtil
                                        .parseJSonObject(ActCurrencyVo.class, response);
                                if (currencyVos != null) {
                                    currencyVo = currencyVos;
                                    templateType = currencyVo.getTemplateType();
                                    appointGiftIds = currencyVo.getAppointGiftList();
                                    totalValue = currencyVo.getTotal();
                                    newAnchors = currencyVo.getActAnchorDetailsVos();
                                    rank = currencyVo.getRank();

                                    // statisticsType 1 sets both flags, 2 only countMode and 3
                                    // only amountMode; neither flag is cleared here.
                                    if (currencyVo.getStatisticsType() == 1
                                            || currencyVo.getStatisticsType() == 2) {
                                        countMode = true;
                                    }
                                    if (currencyVo.getStatisticsType() == 1
                                            || currencyVo.getStatisticsType() == 3) {
                                        amountMode = true;
                                    }

                                    // Lighting ids from each response are added to those already
                                    // held, and nothing removes them, so they pile up across
                                    // responses.
                                    if (currencyVos.getLightingVos() != null) {
                                        for (int i = 0; i < currencyVos.getLightingVos().size(); i++) {
                                            LightingVo lightingVo = currencyVos.getLightingVos().get(i);
                                            if (!lightingGiftIds.containsKey(String.valueOf(lightingVo.getGiftId()))) {
                                                lightingGiftIds.put(String.valueOf(lightingVo.getGiftId()),
                                                        String.valueOf(lightingVo.getGiftId()));
                                            }
                                        }
                                    }

                                    // An empty count means 0 pages. A count of 23 with pageSize 10
                                    // gives 23 / 10 = 2, plus 1 for the remainder of 3, so 3
                                    // pages. A non-numeric count throws, and the outer catch skips
                                    // the rest of this response.
                                    int count = 0;
                                    if (YValidateUtil.isEmpty(currencyVos.getCount())) {
                                        count = 0;
                                    } else {
                                        count = Integer.parseInt(currencyVos.getCount());
                                    }
                                    pageCount = count / pageSize;
                                    if (count % pageSize > 0) {
                                        pageCount++;
                                    }

                                    // Only the exact flag "y" shows the banner; any other value,
                                    // including null, hides it.
                                    boolean show = "y".equals(currencyVos.getShowFlag());
                                    actAnchorLayout.setVisibility(show ? VISIBLE : GONE);

                                    // Server-supplied mixed pages replace elfPages. The fallback
                                    // rebuilds elfPages from this response alone.
                                    if (currencyVo.getMixViewPagerTypeList() != null) {
                                        elfPages = currencyVo.getMixViewPagerTypeList();
                                    } else {
                                        elfPages = new ArrayList<>();
                                        // Template 1 builds one normal page, template 2 builds one
                                        // match page with rankType 1, and template 3 takes the
                                        // server's page list as it is. Any other value leaves
                                        // elfPages empty.
                                        switch (templateType) {
                                            case 1:
                                                ElfType3Vo normalPage = new ElfType3Vo();
                                                normalPage.setElfBg(currencyVos.getElfIconList());
                                                normalPage.setElfIconType(currencyVos.getElfIconType());
                                                normalPage.setTotalGold(currencyVos.getTotal());
                                                normalPage.setTemplateType(1);
                                                elfPages.add(normalPage);
                                                break;
                                            case 2:
                                                ElfType3Vo matchPage = new ElfType3Vo();
                                                matchPage.setRank(currencyVos.getRank());
                                                matchPage.setMatchName(currencyVos.getMatchName());
                                                matchPage.setDisparityName(currencyVos.getDisparityName());
                                                matchPage.setDifferenceValue(currencyVos.getDecreaseValue());
                                                matchPage.setDifferenceValueType(currencyVos.getDifferenceValueType());
                                                matchPage.setRankType(1);
                                                matchPage.setElfBg(currencyVos.getElfIconList());
                                                matchPage.setLightLevel(currencyVos.getLightLevel());
                                                matchPage.setElfIconType(currencyVos.getElfIconType());
                                                matchPage.setTextColor(currencyVos.getTextColor());
                                                matchPage.setDecreaseValueStage(currencyVos.getDecreaseValueStage());
                                                matchPage.setTemplateType(2);
                                                elfPages.add(matchPage);
                                                break;
                                            case 3:
                                                elfPages = currencyVos.getElfPageList();
                                                break;
                                        }
                                    }

                                    // Counts match pages in order, so on later loads the k-th
                                    // match page updates the k-th existing match view.
                                    int matchIndex = 0;
                                    if (elfPages != null) {
                                        for (int i = 0; i < elfPages.size(); i++) {
                                            ElfType3Vo elfType3Vo = elfPages.get(i);
                                            switch (elfType3Vo.getTemplateType()) {
                                                case 1:
                                                    // After the first load, the page data is applied to
                                                    // every normal view already built, not to a newly
                                                    // created one.
                                                    if (firstLoad) {
                                                        ElfNormalView normalView = new ElfNormalView(getContext());
                                                        normalView.setData(elfType3Vo.getElfBg(),
                                                                elfType3Vo.getElfIconType());
                                                        normalView.setSumText(String.valueOf(elfType3Vo.getTotalGold()));
                                                        bindClickListener(normalView);
                                                        pageViews.add(normalView);
                                                        normalViews.add(normalView);
                                                    } else {
                                                        for (int j = 0; j < normalViews.size(); j++) {
                                                            normalViews.get(j).setData(elfType3Vo.getElfBg(),
                                                                    elfType3Vo.getElfIconType());
                                                            normalViews.get(j).setSumText(String.valueOf(elfType3Vo.getTotalGold()));
                                                            bindClickListener(normalViews.get(j));
                                                        }
                                                    }
                                                    break;
                                                case 2:
                                                    if (firstLoad) {
                                                        ElfMatchView matchView = new ElfMatchView(getContext());
                                                        matchView.setPhoneHorizontalLiving(phoneHorizontal);
                                                        matchView.setElfType3Vo(elfType3Vo);
                                                        matchView.setElfMatchCallback(new ElfMatchView.ElfMatchCallback() {

                                                            @Override
                                                            public void onRankReset() {
                                                                requestActAnchor(1);
                                                            }
                                                        });

                                                        matchView.setUrls(currencyVo.getDetailUrl(), currencyVo.getWebRankUrl());
                                                        bindClickListener(matchView);
                                                        matchView.updateRankText();
                                                        matchViews.add(matchView);
                                                        pageViews.add(matchView);
                                                    } else {
                                                        // Later responses update a match view only if one
                                                        // exists at that index; match pages beyond those
                                                        // built on the first load get no view.
                                                        int j = matchIndex;
                                                        if (j < matchViews.size()) {
                                                            matchViews.get(j).setElfType3Vo(elfType3Vo);
                                                            matchViews.get(j).setElfMatchCallback(
                                                                    new ElfMatchView.ElfMatchCallback() {

                                                                        @Override
                                                                        public void onRankReset() {
                                                                            requestActAnchor(1);
                                                                        }
                                                                    });
                                                            bindClickListener(matchViews.get(j));
                                                            matchViews.get(j).updateRankText();
                                                            matchViews.get(j).setPhoneHorizontalLiving(phoneHorizontal);
                                                        }
                                                    }
                                                    matchIndex++;
                                                    break;

                                                // 仅描述
                                                case 5:
                                                    ElfExplainView explainView = new ElfExplainView(getContext());
                                                    explainView.setData(elfType3Vo.getElfBg(),
                                                            elfType3Vo.getElfIconType(), elfType3Vo.getImgTitleUrl());
                                                    explainView.setPhoneHorizontalLiving(phoneHorizontal);
                                                    if (firstLoad) {
                                                        pageViews.add(explainView);
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // Dots are built once, on the first load, and only when there
                                    // is more than one page.
                                    if (firstLoad && elfPages != null && elfPages.size() > 1) {
                                        buildPointViews(pointViews, elfPages.size(), pointLayout);
                                    }
                                    // Auto-scroll starts 3 seconds after the first load or after
                                    // an anchor reset; both flags are cleared right after, so
                                    // later polls do not queue extra scroll chains.
                                    if ((firstLoad || needsReset) && handler != null) {
                                        handler.sendEmptyMessageDelayed(ROOM_FAIRY_SCROLL_MESSAGE, 3000);
                                    }
                                    needsReset = false;
                                    firstLoad = false;

                                    // Calls destroyItem on the adapter for every current page
                                    // view, then hands the same list back through changeData.
                                    if (pagerAdapter != null) {
                                        for (int i = 0; i < pageViews.size(); i++) {
                                            pagerAdapter.destroyItem(pager, i, pageViews.get(i));
                                        }
                                        pagerAdapter.changeData(pageViews);
                                    }

                                    if (newAnchors != null) {
                                        // A refresh replaces the list and points the next
                                        // load-more at page 2. A load-more appends and advances
                                        // nextPage. The requested page picks the branch.
                                        if (page == 1) {
                                            actAnchorList = newAnchors;
                                            nextPage = 2;
                                        } else {
                                            actAnchorList.addAll(newAnchors);
                                            nextPage += 1;
                                        }
                                    }
                                    // The dialog's data is updated before stopping its spinner,
                                    // and refreshing decides which spinner to stop.
                                    if (actAnchorList != null) {
                                        if (specificDialog != null) {
                                            specificDialog.updateData(actAnchorList, currencyVo, totalValue);
                                            if (refreshing) {
                                                specificDialog.stopRefresh();
                                            } else {
                                                specificDialog.stopLoadMore();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                        }

                        // Polls again after 50 seconds when ranked first, otherwise after 5
                        // minutes; scheduleRequest replaces any request already queued.
                        if (1 == rank) {
                            scheduleRequest(50000);
                        } else {
                            scheduleRequest(300000);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            NSLogUtils.INSTANCE.eTag("NSLogGameAct", "onError", e.getMessage());
                            if (Utils.isReportableException(e)) {
                                // 请求失败后，30s内更新一次
                                scheduleRequest(30000);

                                // The failure event and broadcast are sent only while a network is
                                // available.
                                if (NetworkImpl.isNetworkAvailable(getContext())) {
                                    MobclickAgent.onEvent(getContext(), "onFail_G46"
                                            + NetworkUtil.getNetworkTypeSuffix(getContext()));
                                    Utils.sendRequestFailBroadcast(getContext(),
                                            call.request().url().toString(), e.getMessage());
                                }
                            }
                        } catch (Exception e2) {
                            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
                        }
                    }
                });

    }

    /**
     * The dialog is built once, with the ranking state of that moment, and then reused; each show
     * pushes the current list, activity data and total into it first.
     */
    private void showActDialog() {
        if (specificDialog == null) {
            specificDialog = new DialogActAnchorSpecific2(getContext(), R.style.Theme_dialog, actAnchorList, roomId, userId, currencyVo, amountMode);
            specificDialog.setCallBack(new DialogActAnchorSpecific2.OnActCallBack() {
                @Override
                public void onLoginRequired() {
                    callback.onAction(13);
                }

                @Override
                public void onShare() {
                    callback.onDismiss();
                }

                @Override
                public void onRefresh2() {
                    refreshing = true;
                    requestActAnchor(1);
                }

                // Load-more asks for nextPage only while it is within pageCount; with pageCount 3
                // and nextPage 4, the dialog's load-more is stopped at once.
                @Override
                public void onLoadMore() {
                    refreshing = false;
                    if (nextPage <= pageCount) {
                        requestActAnchor(nextPage);
                    } else {
                        specificDialog.stopLoadMore();
                    }
                }

                @Override
                public void onLeaveWordSent() {
                    requestActAnchor(1);
                }
            });
        }
        specificDialog.updateData(actAnchorList, currencyVo, totalValue);
        specificDialog.refreshState();
        specificDialog.show();
    }

    /**
     * The H5 url, room and user are fixed when the dialog is first built; only resetWithAnchor
     * drops it so it can be built again.
     */
    public void showH5Dialog() {
        if (h5Dialog == null) {
            h5Dialog = new DialogH5Fairy(getContext(), R.style.Theme_dialog, currencyVo.getLinkH5Url(),
                    roomId, userId);
        }
        h5Dialog.show();
    }

    /**
     * Moves to the next page every 3 seconds. While the banner is hidden it re-posts without
     * moving. After the last page it wraps to 0 and waits 60 seconds. With 3 pages it goes 0, 1,
     * 2, then from 2 the count reaches 3, wraps to 0 and pauses.
     */
    public void autoScrollNext() {
        if (elfPages != null) {
            if (!viewShowing) {
                handler.sendEmptyMessageDelayed(ROOM_FAIRY_SCROLL_MESSAGE, 3000);
                return;
            }
            currentPage += 1;
            if (currentPage >= elfPages.size()) {
                currentPage = 0;
                pager.setCurrentItem(currentPage);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(ROOM_FAIRY_SCROLL_BACK, 60000);
                }
            } else {
                pager.setCurrentItem(currentPage);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(ROOM_FAIRY_SCROLL_MESSAGE, 3000);
                }
            }
        }
    }

    /**
     * Pager adapter in which each position is the view at the same index in views, and a page
     * object counts as its view only when it is that same instance.
     */
    public class ElfType3Adapter extends PagerAdapter {

        private ArrayList<View> views;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
