/*
 * Shows the gifts of one type as pages of ten in a ViewPager with indicator dots, and reports taps
 * and page changes through hook methods whose bodies are empty in this class. onCreate filters the
 * stored gifts by the "type" argument. onCreateView then calls initViews, which must run first
 * because it sets the pager, adapter and dot layout, and then refreshPages builds one grid per
 * page through createPageView. setGifts later replaces the list and rebuilds the pages the same
 * way. selectedGifts holds the last pick per page, and freeCount drives both the free-gift badge
 * and whether continuing is enabled.
 */
package com.cn.melritia.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.adapter.ExpressionPagerAdapter;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**************************
 *
 * 礼物fragment
 *
 **************************/
public class GiftContentFragment extends YFragmentV4 {
    /**
     * Gifts shown by the pager, already filtered to one type; refreshPages reads it, and setGifts
     * replaces it only when given a non-empty list.
     */
    public List<Gift> gifts;
    /**
     * Remaining free gifts: shown on the free-gift cell, and when zero it disables continuing on a
     * free gift. setGifts clamps it to zero or above and forces 8 when the user is not logged in.
     */
    public int freeCount;
    private String userId;
    private String continueText;
    /**
     * Index of the page last reported by onPageSelected; grid taps store their pick under this
     * key.
     */
    private int currentPage = 0;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Last picked gift per page index. refreshPages clears it and seeds page 0 with the first
     * gift; pages never tapped have no entry, so onPageSelected passes null for them.
     */
    private SparseArray<Gift> selectedGifts = new SparseArray<Gift>();
    /**
     * One indicator dot per page, in page order; rebuilt by createDots.
     */
    private List<WeakReference<ImageView>> dotViews = new ArrayList<>();
    /**
     * Cells per grid page; both page slicing and page counting use it.
     */
    private int pageSize = 10;
    //图片配置
    private DisplayImageOptions imageOptions;
    private TextView continueButton;
    private TextView loadFailView;
    private ViewPager pager;
    private ExpressionPagerAdapter pagerAdapter;
    private View progressBar;
    /**
     * One adapter per built page, in page order; refreshPages clears and refills it, and
     * notifyAdapters uses it to redraw all pages.
     */
    private List<YCommonAdapter2Select<Gift>> gridAdapters;
    private LinearLayout pointLayout;
    private int tabPosition;
    /**
     * Set when onCreate finds no gifts; it hides the pager and shows the retry text, and setGifts
     * clears it when given a non-empty list.
     */
    private boolean loadFailed = false;
    private boolean selected = false;
    /**
     * Cleared when a scroll settles and set again on the next other state, so the idle branch logs
     * only when the pager goes idle without settling.
     */
    private boolean scrollEnabled = true;

    /**
     * 创建页
     */
    private View createPageView(int pageIndex) {
        View page = View.inflate(getActivity(), R.layout.new_gift_gridview, null);
        YNoScrollGridView gridView = (YNoScrollGridView) page.findViewById(R.id.gridView);

        // Slices gifts for this page: with 23 gifts and pageIndex 2, fromIndex is 20 and toIndex
        // is 30, clamped to 23, giving three cells.
        int fromIndex = pageSize * pageIndex;
        int toIndex = pageSize * pageIndex + pageSize;
        if (gifts.size() <= toIndex) {
            toIndex = gifts.size();
        }
        List<Gift> giftList;
        // A bad range makes subList throw; the page is then built with an empty list instead of
        // failing.
        try {
            giftList = gifts.subList(fromIndex, toIndex);
        } catch (Exception e) {
            e.printStackTrace();
            giftList = new ArrayList<Gift>();
        }


        // selectItem draws the selected border, unSelectItem restores the normal look and greys
        // the continue label, and convert fills each cell.
        final YCommonAdapter2Select gridAdapter = new YCommonAdapter2Select<Gift>(getActivity(), giftList, R.layout.gv_item_new_gift) {

            @Override
            public void selectItem(YViewHolder holder, Gift d) {
                holder.setBGResource2View(R.id.frameLayout, R.drawable.gv_item_border_selected);
            }

            @Override
            public void unSelectItem(YViewHolder holder, Gift d) {
                holder.setBGResource2View(R.id.frameLayout, R.drawable.gv_list_selector);
                holder.getView(R.id.live_dialog_gv_item_continue).setBackgroundResource(R.drawable.frame_gray2_r2);
                holder.setTextColor(R.id.live_dialog_gv_item_continue, "#B1B5B6");
            }

            @Override
            public void convert(YViewHolder holder, final Gift d) {
                // The entry with id "1000000" shows only the ic_packets_btn icon, with every text
                // and marker hidden; taps on it go to onPacketClicked instead of selecting it.
                if ("1000000".equals(d.getGiftId())) {
                    holder.getView(R.id.live_dialog_gv_item_name).setVisibility(View.GONE);
                    holder.getView(R.id.live_dialog_gv_item_effect).setVisibility(View.GONE);
                    holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.GONE);
                    holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.GONE);
                    holder.getView(R.id.live_dialog_gv_item_continue).setVisibility(View.GONE);
                    holder.setImageResource(R.id.live_dialog_gv_item_icon, R.drawable.ic_packets_btn);
                    holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.GONE);

                } else {

                    // The per-cell continue label stays hidden for every other gift.
                    holder.getView(R.id.live_dialog_gv_item_continue).setVisibility(View.GONE);
                    /**
                     * 免费礼物
                     */
                    if (YValidateUtil.isEmpty(d.getGiftId())) {
                        // A gift with an empty id is the free gift: its badge shows freeCount and
                        // its price line is hidden.
                        holder.setText(R.id.live_dialog_gv_item_count, freeCount + "");
                        holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.VISIBLE);

                        holder.setImageResource(R.id.live_dialog_gv_item_icon, R.drawable.free_gift);
                        holder.setText(R.id.live_dialog_gv_item_effect, getContext().getString(R.string.gift_free_prompt));

                        holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.GONE);
                    } else {
                        /***
                         * 从缓存加载图片
                         */
                        if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(d.getImage()) != null) {
                            holder.setImageBitmap(R.id.live_dialog_gv_item_icon, MelritiaApplication.getInstance().getCacheUtils().getBitmap
                                    (d.getImage()));
                        } else {
                            // On a cache miss the image loader shows the placeholder from
                            // imageOptions. On success the bitmap is stored in the application
                            // cache under its URL, so the next bind of this image skips the
                            // download.
                            holder.setImageUrl(R.id.live_dialog_gv_item_icon, d.getImage(), imageOptions,
                                    ImageLoader.getInstance(), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            MelritiaApplication.getInstance().getCacheUtils().putBitmap(imageUri, loadedImage);
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                        }

                        holder.setText(R.id.live_dialog_gv_item_effect, d.getPrice() + getContext().getResources().getString
                                (R.string.personal_info_cVolume2));
                        holder.getView(R.id.live_dialog_gv_item_price).setVisibility(View.VISIBLE);
                        // The value is divided by 100 as a float, so 1250 is shown as 12.5.
                        holder.setText(R.id.live_dialog_gv_item_price, "价值:" + (d.getPrice2RMB() / 100F) + "元");

                        // With no user id, or one containing "pesudo", no owned count is read and
                        // the badge is hidden. Otherwise the count stored for this user and gift
                        // is read, and the badge is shown only when that count is above zero.
                        if (YValidateUtil.isEmpty(userId) || userId.contains("pesudo")) {
                            holder.setText(R.id.live_dialog_gv_item_count, "0");
                            holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.GONE);
                        } else {
                            int count = SharePreferenceMarginUtils.getInstance(getActivity()).getGiftCount(userId, d.getGiftId());
                            holder.setText(R.id.live_dialog_gv_item_count, count + "");
                            if (count > 0) {
                                holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.live_dialog_gv_item_count).setVisibility(View.GONE);
                            }
                        }

                    }
                    holder.setText(R.id.live_dialog_gv_item_name, d.getName());
                    // The marker appears only when getIsAnnual returns exactly "y".
                    if ("y".equals(d.getIsAnnual())) {
                        holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.live_dialog_gv_item_marker).setVisibility(View.GONE);
                    }
                }
            }
        };

        // The first page starts with its first cell selected, matching the gift that refreshPages
        // puts in selectedGifts under page 0.
        if (pageIndex == 0) {
            gridAdapter.setSelectItem(0);
            gridView.setAdapter(gridAdapter);

        } else {
            gridView.setAdapter(gridAdapter);
        }
        gridAdapters.add(gridAdapter);

        // giftList is assigned in both a try and a catch, so it is not effectively final; this
        // copy lets the click listener capture it.
        final List<Gift> finalGiftList = giftList;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on this entry only call onPacketClicked and leave the selection unchanged.
                if ("1000000".equals(finalGiftList.get(position).getGiftId())) {
                    onPacketClicked();
                } else {
                    // The pick is stored under currentPage, the page shown at tap time, and then
                    // reported through the hooks with step 1 and type "1".
                    selectedGifts.put(currentPage, finalGiftList.get(position));
                    onSelectGift(tabPosition, finalGiftList.get(position));
                    onStepChanged(1);
                    onSelectType("1");
                    selected = false;
                    // Marks the tapped position and invalidates the adapter, so the grid redraws
                    // with the selected border on that cell.
                    gridAdapter.setSelectItem(position);
                    gridAdapter.notifyDataSetInvalidated();

                    // Continuing is always enabled for a paid gift, but for the free gift only
                    // while freeCount is not zero.
                    if (YValidateUtil.isEmpty(finalGiftList.get(position).getGiftId())) {
                        setContinueEnabled(freeCount != 0);
                    } else {
                        setContinueEnabled(true);
                    }

                }

            }
        });
        return page;
    }

    /**
     * Shows either the pager or the retry text, depending on loadFailed; call it after any change
     * to that flag.
     */
    private void refreshPagerVisibility() {
        if (loadFailed) {
            pager.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            pager.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
        }
    }

    private void refreshPages() {
        List<View> viewList = new ArrayList<>();
        int totalItems = gifts.size();

        // Rounds up: 23 gifts give 2 full pages plus 1, so 3 pages. An empty list gives 0 pages
        // and no dots.
        int pageCount = totalItems / pageSize;
        if (totalItems % pageSize > 0) {
            pageCount += 1;
        }

        // Adapters and selections are reset before pages are built, since createPageView appends
        // to gridAdapters in page order.
        gridAdapters.clear();
        selectedGifts.clear();

        for (int i = 0; i < pageCount; i++) {
            View page = createPageView(i);
            viewList.add(page);
        }

        // Each old page index is passed to destroyItem before the adapter receives the new list.
        for (int i = 0; i < pageViews.size(); i++) {
            pagerAdapter.destroyItem(pager, i, "");
        }
        pageViews = viewList;
        pagerAdapter.changeData(pageViews);

        // The first gift is preselected for page 0 and reported. If it is the free gift and
        // freeCount is 0, continuing is disabled.
        if (gifts.size() > 0) {
            selectedGifts.put(0, gifts.get(0));
            onSelectGift(tabPosition, gifts.get(0));
            if (freeCount == 0) {
                // 检查首个礼物是否免费礼物
                boolean isFreeGift = YValidateUtil.isEmpty(selectedGifts.get(0).getGiftId());
                if (isFreeGift) {
                    setContinueEnabled(false);
                }
            }
        }

        /**
         * 创建指针
         */
        if (pageCount > 1) {
            // Dots are created only when there are two or more pages.
            createDots(dotViews, pageCount, pointLayout);
        }
    }

    /**
     * Shows the progress bar and asks for gifts. loadGifts has an empty body here, and setGifts is
     * what hides the bar again.
     */
    public void reload() {
        showProgress(true);
        loadGifts();
    }

    /**
     * This and the following hooks are called on taps, page changes and reloads; their bodies are
     * empty in this class, so they only take effect where overridden.
     */
    void onSelectType(String type) {

    }

    void onSelectGift(int type, Gift selected) {

    }

    void onStepChanged(int step) {

    }

    void onPacketClicked() {

    }

    void setContinueEnabled(boolean enabled) {

    }

    void loadGifts() {

    }

    /**
     * Unlike setGifts, no clamping is done here. Every page adapter is redrawn so the free-gift
     * badge shows the new count.
     */
    public void setFreeCount(int cnt) {
        freeCount = cnt;
        notifyAdapters();
    }

    public void setGifts(List<Gift> gifts, int freeCount) {
        this.freeCount = freeCount;
        // When the user is not logged in the count is forced to 8, and a negative count becomes 0.
        if (!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
            this.freeCount = 8;
        }
        if (this.freeCount < 0) {
            this.freeCount = 0;
        }

        // This check uses the selection from the previous build, before the list is replaced: a
        // free gift on page 0 enables continuing only if freeCount is not zero.
        if (selectedGifts.get(0) != null) {
            // 检查首个礼物是否免费礼物
            boolean isFreeGift = YValidateUtil.isEmpty(selectedGifts.get(0).getGiftId());
            if (isFreeGift) {
                setContinueEnabled(this.freeCount != 0);
            }
        }

        showProgress(false);
        // A null or empty list keeps the current gifts and loadFailed unchanged; only the pager
        // visibility is refreshed.
        if (gifts != null && gifts.size() > 0) {
            this.gifts = gifts;
            loadFailed = false;
            refreshPages();
        }
        refreshPagerVisibility();
    }

    /**
     * Redraws every built page, for example after freeCount changes.
     */
    public void notifyAdapters() {
        for (YCommonAdapter2Select<Gift> gridAdapter : gridAdapters) {
            gridAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Clears selected and, when a continue button is attached, restores its grey frame and text
     * colour.
     */
    public void resetContinueButton() {
        selected = false;
        if (continueButton != null) {
            continueButton.setBackgroundResource(R.drawable.frame_gray2_r2);
            continueButton.setTextColor(Color.parseColor("#B1B5B6"));
        }
    }

    /**
     * Must run before refreshPages, which uses the pager, pagerAdapter and pointLayout set here.
     */
    public void initViews(View v) {
        loadFailView = (TextView) v.findViewById(R.id.live_dialog_load_fail);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry text reloads only while the last load has failed.
                if (loadFailed) {
                    reload();
                }
            }
        });
        progressBar = v.findViewById(R.id.mProgressBar);
        pointLayout = (LinearLayout) v.findViewById(R.id.top_pager_point);
        pager = (ViewPager) v.findViewById(R.id.pager);
        // The adapter starts with the current, possibly empty, pageViews; refreshPages later swaps
        // in new pages through changeData.
        pagerAdapter = new ExpressionPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {


            }

            @Override
            public void onPageSelected(int i) {
                // Only the dot at i modulo the dot count is white and the rest are black. With no
                // dots the loop does not run, so the modulo never divides by zero. The stored pick
                // for the page, or null if there is none, is then reported.
                currentPage = i;
                for (int j = 0; j < dotViews.size(); j++) {
                    // 将当前刷新到第几页与图片放在一块
                    dotViews.get(i % dotViews.size()).get().setImageResource(R.drawable.guide_dot_white);
                    if (i % dotViews.size() != j) {
                        dotViews.get(j).get().setImageResource(R.drawable.guide_dot_black);
                    }
                }
                onSelectGift(tabPosition, selectedGifts.get(currentPage));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A normal swipe goes dragging, settling, idle: settling clears scrollEnabled, and
                // idle then takes the last branch, which restores it. Going from dragging straight
                // to idle, as when pulling past the first or last page, logs a direction based on
                // whether the current page is 0.
                if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    scrollEnabled = false;
                } else if (i == ViewPager.SCROLL_STATE_IDLE && scrollEnabled) {
                    if (dotViews.size() > 0) {
                        if (currentPage == 0) {
                            NSLogUtils.i("向左滑");
                        } else {
                            NSLogUtils.i("向右滑");
                        }
                    }
                } else {
                    scrollEnabled = true;
                }
            }
        });
    }

    /**
     * 设置小圆点
     */
    public void createDots(List<WeakReference<ImageView>> dots, int imageSize, LinearLayout viewLayout) {
        //清空之前 集合中添加的imageView
        dots.clear();
        // Old dots and their views are removed so the indicator matches imageSize exactly.
        viewLayout.removeAllViews();
        for (int i = 0; i < imageSize; i++) {
            // Each dot is 10 by 10 pixels with a 10 pixel right margin. The first starts white,
            // matching the pager's first page.
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.weight = 1;
            lp.rightMargin = 10;
            lp.gravity = Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(lp);
            if (i == 0) {
                iv.setImageResource(R.drawable.guide_dot_white);
            } else {
                iv.setImageResource(R.drawable.guide_dot_black);
            }
            dots.add(i, new WeakReference<>(iv));
            //重新布局 设置新的宽度
            int widthW = YUnitUtil.dipToPx(getContext(), dots.size() * 16);
            ViewGroup.LayoutParams linearParams = viewLayout.getLayoutParams();
            linearParams.width = widthW;
            viewLayout.setLayoutParams(linearParams);
            //将新的imageView添加到 viewLayout中
            View v = dots.get(i).get();
            viewLayout.addView(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gridAdapters must exist before onCreateView calls refreshPages.
        gridAdapters = new ArrayList<>();
        userId = MelritiaApplication.getInstance().getUid();
        continueText = getContext().getString(R.string.gift_continue);
        selected = false;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_chattype_add)
                .showImageForEmptyUri(R.drawable.icon_chattype_add)
                .showImageOnFail(R.drawable.icon_chattype_add)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // All stored gifts are read once; a null or empty result marks the load as failed and
        // leaves an empty list.
        GiftInfoDao giftDao = GiftInfoDao.getInstance();
        List<Gift> totalGifts = giftDao.loadGifts(true, 0);
        if (totalGifts == null || totalGifts.size() < 1) {
            loadFailed = true;
            totalGifts = new ArrayList<>();
        } else {
            loadFailed = false;
        }
        gifts = new ArrayList<>();
        // The arguments must be set; "tabPosition" and "type" default to 0 when absent, and only
        // gifts whose type equals "type" are kept.
        tabPosition = getArguments().getInt("tabPosition", 0);
        int type = getArguments().getInt("type", 0);
        for (Gift gift : totalGifts) {
            if (type == gift.getGiftType()) {
                gifts.add(gift);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are bound first, then pages are built from the gifts loaded in onCreate, then
        // either the pager or the retry text is shown.
        View view = inflater.inflate(R.layout.layout_gift_fragment, container, false);
        initViews(view);
        refreshPages();
        refreshPagerVisibility();
        return view;
    }

    /**
     * Shows or hides the progress UI.
     */
    @Override
    public void showProgress(final boolean show) {
        // Any exception raised while showing or hiding progress is printed and swallowed.
        try {
            if (progressBar != null) {
                // On HONEYCOMB_MR2 and later, visibility is set at once, alpha is animated over
                // the short animation time, and visibility is set again when the animation ends.
                // Older versions only toggle visibility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    int shortAnimTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

                    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    progressBar.animate().setDuration(shortAnimTime).alpha(
                            show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                } else {
                    progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
