/*
 * Shows an activity ranking dialog with four panels that replace one another: a three-column goods
 * grid, a pull-to-refresh anchor ranking list, a leave-word list, and a "fairy" extra panel used
 * when the currency's list type is 10. The constructor stores the data and turns null lists into
 * empty ones. It then inflates the layout and builds one adapter per panel. refreshState picks the
 * starting panel from the currency flags. The private show* and set*Visible helpers hide the other
 * panels and adjust the back, next, share and leave-word controls, while the mode fields steer
 * what the click handlers do next. The host supplies callbacks through setCallBack, pushes new
 * data through updateData or updateItem, and ends the list indicators with stopRefresh and
 * stopLoadMore.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.ActAnchorDetailsVo;
import com.cn.melritia.entity.ActCurrencyVo;
import com.cn.melritia.entity.ActFairyExtraDataVo;
import com.cn.melritia.entity.ActGoodsDetailsVo;
import com.cn.melritia.entity.ActLeaveWordVo;
import com.cn.melritia.entity.ActProgressLayoutVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.LeaveWordRefreshCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DialogActAnchorSpecific2 extends DialogBase {

    /**
     * Anchor ranking list with pull-to-refresh and load-more; both gestures are forwarded to
     * callBack.
     */
    private XRecyclerView anchorList;
    /**
     * Backing list for anchorAdapter; updateEmptyView reads its size, and updateData replaces it.
     */
    private List<ActAnchorDetailsVo> anchors;
    private RecyclerViewAdapter<ActAnchorDetailsVo> anchorAdapter;
    /**
     * Set through setCallBack; refresh, load-more, leave-word success and a logged-in share call
     * it directly, so it must be set before the user can trigger them.
     */
    private OnActCallBack callBack;

    /**
     * Created on the first leave-word tap made while the leave-word list is already showing, then
     * reused for later taps.
     */
    private DialogActMessage messageDialog;
    private RecyclerView leaveWordList;
    private List<ActLeaveWordVo> leaveWords;
    private RecyclerViewAdapter<ActLeaveWordVo> leaveWordAdapter;
    private RecyclerView fairyExtraList;
    private RecyclerViewAdapter<ActProgressLayoutVo> fairyExtraAdapter;
    /**
     * Starts empty because the adapter is built before any fetch; bindFairyExtra later pushes the
     * fetched rows through dataChange.
     */
    private List<ActProgressLayoutVo> fairyExtraItems = new ArrayList<>();
    private RecyclerView goodsList;
    private List<ActGoodsDetailsVo> goods;
    private RecyclerViewAdapter<ActGoodsDetailsVo> goodsAdapter;
    /**
     * Handed to DialogActMessage so a posted message is tied to this room.
     */
    private String roomId;
    private TextView totalSumText;
    /**
     * Id sent to fetchUserById when the fairy extra data is requested.
     */
    private String extraDataId;
    private ActCurrencyVo currency;
    /**
     * Chooses the text_gold or the text_num template for each anchor row's received count.
     */
    private boolean goldMode;
    /**
     * Recomputed by refreshState from the currency's isAbleLeaveWord flag; showAnchors uses it to
     * decide whether the leave-word entry is shown.
     */
    private boolean leaveWordEnabled = true;
    /**
     * True while the leave-word list is the active panel; a leave-word tap then opens the message
     * dialog instead of switching panels.
     */
    private boolean leaveWordMode = false;
    /**
     * True when the goods list has items; the back and next handlers use it to decide whether to
     * return to the goods grid.
     */
    private boolean hasGoods = true;
    /**
     * True while the anchor list is the active panel; back uses it to step to goods or to the
     * fairy panel.
     */
    private boolean anchorMode = false;
    private boolean showRule = true;
    private boolean fairyMode = false;
    /**
     * Set only when refreshState opens on the fairy panel; the next button clears it.
     */
    private boolean returnToFairy = false;
    private ImageView noDataIcon;
    private TextView noDataText;
    private RelativeLayout fairyExtraLayout;
    private TextView fairyTopName;
    private TextView fairyTopScore1;
    private TextView fairyTopScore2;
    private ImageView backImage;
    private TextView shareButton;
    private TextView nextButton;
    private RelativeLayout leaveWordLayout;
    private ImageView leaveWordIcon;

    /**
     * currency must be non-null because its lists are read before any check; a null anchors
     * argument is allowed and becomes an empty list.
     */
    public DialogActAnchorSpecific2(Context context, int theme, List<ActAnchorDetailsVo> anchors, String roomId, String extraDataId, ActCurrencyVo currency, boolean goldMode) {
        super(context, theme);
        this.currency = currency;
        this.anchors = anchors;
        this.leaveWords = currency.getLeaveWordVos();
        this.roomId = roomId;
        this.extraDataId = extraDataId;

        this.goldMode = goldMode;
        this.goods = this.currency.getActGoodsDetailsVos();

        // Replacing null lists with empty ones means the adapters and the size checks in
        // refreshState and updateEmptyView always get a list.
        if (this.anchors == null) {
            this.anchors = new ArrayList<>();
        }
        if (this.leaveWords == null) {
            this.leaveWords = new ArrayList<>();
        }
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }

        // Must run before initViews, because every findViewById there depends on this layout.
        setWidthFromScreen(context, R.layout.dialog_act_anchor_specific2, Gravity.CENTER);

        initViews();
        findProgressBar();
    }

    private void setGoodsListVisible(boolean visible) {
        goodsList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initViews() {

        ImageView bgImage = (ImageView) findViewById(R.id.dialog_actAnchor_bg);
        // An empty room background URL falls back to the bundled drawable; otherwise the image is
        // loaded from the URL.
        if (YValidateUtil.isEmpty(currency.getRoomBgUrl())) {
            bgImage.setImageBitmap(loadBitmap(R.drawable.dialog_act_anchor_bg));
        } else {
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(bgImage, currency.getRoomBgUrl());
        }

        findViewById(R.id.dialog_actAnchor_close).setOnClickListener(this);

        goodsList = (RecyclerView) findViewById(R.id.dialog_actAnchor_rv3);
        GridLayoutManager goodsLayoutManager = new GridLayoutManager(getContext(), 3);

        goodsList.setLayoutManager(goodsLayoutManager);
        // Each goods cell binds the image URL, the name and the received count from
        // ActGoodsDetailsVo.
        goodsAdapter = new RecyclerViewAdapter<ActGoodsDetailsVo>(getContext(), R.layout.rv_item_act_goods, goods) {
            @Override
            public void convert(RecyclerViewHolder holder, ActGoodsDetailsVo item) {
                ImageView imageView = holder.getView(R.id.actAnchor_item_goodsImage);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, item.getImage());
                holder.setText(R.id.actAnchor_item_goodsName, item.getName());
                holder.setText(R.id.actAnchor_item_goodsNum, String.valueOf(item.getReceivesNum()));
            }
        };

        goodsList.setAdapter(goodsAdapter);

        leaveWordLayout = findViewById(R.id.dialog_actAnchor_leaveword);
        leaveWordIcon = findViewById(R.id.dialog_actAnchor_leaveword_icon);

        // Must be assigned before setTotalGold runs below, since that call writes into this view.
        totalSumText = (TextView) findViewById(R.id.dialog_actAnchor_total_give_sum);

        anchorList = (XRecyclerView) findViewById(R.id.dialog_actAnchor_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        anchorList.setLayoutManager(layoutManager);

        leaveWordLayout.setOnClickListener(this);

        // Writes the currency's total back into itself and renders the formatted total text.
        setTotalGold(currency.getTotal());

        anchorAdapter = new RecyclerViewAdapter<ActAnchorDetailsVo>(getContext(), R.layout.rv_item_act_anchor, anchors) {
            @Override
            public void convert(RecyclerViewHolder holder, ActAnchorDetailsVo item) {
                ImageView imageView = holder.getView(R.id.actAnchor_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(imageView, item.getAvatar());

                holder.setText(R.id.actAnchor_item_nickname, item.getName());
                // The rank shown is the holder's adapter position, not the item index; updateItem
                // notifies position + 1, so item 0 is treated as adapter row 1.
                holder.setText(R.id.actAnchor_item_rank, String.valueOf(holder.getAdapterPosition()));
                holder.setTextColor(R.id.actAnchor_item_rank, Color.parseColor("#ffffff"));
                // Adapter positions up to 3 get the red circle with white text, so positions 1, 2
                // and 3 are highlighted; position 4 and later get no background and black text.
                // This overrides the white color set just above.
                if (holder.getPosition() <= 3) {
                    holder.getView(R.id.actAnchor_item_rank).setBackgroundResource(R.drawable.red_circle_bg);
                    holder.setTextColor(R.id.actAnchor_item_rank, Color.WHITE);
                } else {
                    holder.getView(R.id.actAnchor_item_rank).setBackgroundResource(0);
                    holder.setTextColor(R.id.actAnchor_item_rank, Color.BLACK);
                }
                String content;
                // The digit count of the received number is passed with the formatted text; for
                // example, 1200 gives "1200" with length 4.
                if (goldMode) {
                    String goldString = String.valueOf(item.getReceivesNum());
                    content = String.format(getContext().getString(R.string.text_gold), goldString);
                    holder.setText(R.id.actAnchor_item_content, SpannableUtils.colorSplitRedBlack(goldString.length(), content));
                } else {
                    String numString = String.valueOf(item.getReceivesNum());
                    content = String.format(getContext().getString(R.string.text_num), numString);
                    holder.setText(R.id.actAnchor_item_content, SpannableUtils.colorSplitRedBlack(numString.length(), content));
                }
            }
        };

        anchorList.setAdapter(anchorAdapter);

        // Both gestures only notify the host; the list indicator stays active until the host calls
        // stopRefresh or stopLoadMore.
        anchorList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                callBack.onRefresh2();
            }

            @Override
            public void onLoadMore() {
                callBack.onLoadMore();
            }
        });

        fairyExtraLayout = findViewById(R.id.rl_fairy_act_extra_layout);
        fairyTopName = findViewById(R.id.tv_fairy_act_extra_top_name);
        fairyTopScore1 = findViewById(R.id.tv_fairy_act_extra_top_score1);
        fairyTopScore2 = findViewById(R.id.tv_fairy_act_extra_top_score2);
        fairyExtraList = findViewById(R.id.rv_fairy_act_extra_list);
        fairyExtraList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Each row binds rank, nickname, score and avatar from an ActProgressLayoutVo.
        fairyExtraAdapter = new RecyclerViewAdapter<ActProgressLayoutVo>(getContext(), R.layout.rv_item_act_extra_layout, fairyExtraItems) {
            @Override
            public void convert(RecyclerViewHolder holder, ActProgressLayoutVo item) {
                holder.setText(R.id.tv_item_act_progress_layout_rank, String.valueOf(item.getRank()));
                holder.setText(R.id.tv_item_act_progress_layout_name, item.getNickName());
                holder.setText(R.id.tv_item_act_progress_layout_sum, String.valueOf(item.getScore()));
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(holder.getView(R.id.tv_item_act_progress_layout_avatar), item.getAvatar());
            }
        };
        fairyExtraList.setAdapter(fairyExtraAdapter);

        leaveWordList = (RecyclerView) findViewById(R.id.dialog_actAnchor_rv2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        leaveWordList.setLayoutManager(linearLayoutManager);
        // The message text is shown as is, and the nickname is inserted into the speak_name
        // template.
        leaveWordAdapter = new RecyclerViewAdapter<ActLeaveWordVo>(getContext(), R.layout.rv_item_act_leave_word, leaveWords) {
            @Override
            public void convert(RecyclerViewHolder holder, ActLeaveWordVo item) {
                holder.setText(R.id.actAnchor_item_message, item.getLeaveWord());
                holder.setText(R.id.actAnchor_item_user, String.format(getContext().getString(R.string.speak_name), item.getNickName()));
            }
        };

        leaveWordList.setAdapter(leaveWordAdapter);

        noDataIcon = findViewById(R.id.iv_act_specific2_nodata);
        noDataText = findViewById(R.id.tv_act_specific2_nodata);

        nextButton = findViewById(R.id.dialog_actAnchor_next_btn);
        nextButton.setOnClickListener(this);

        shareButton = findViewById(R.id.dialog_actAnchor_share);
        shareButton.setOnClickListener(this);
        findViewById(R.id.dialog_actAnchor_detail).setOnClickListener(this);

        backImage = findViewById(R.id.dialog_actAnchor_back);
        backImage.setImageBitmap(loadBitmap(R.drawable.dialog_act_anchor_lastpage));
        backImage.setOnClickListener(this);
        //检测购物车的显示状态
        refreshState();
    }

    /**
     * Passing true makes the leave-word list the only panel and shows back while hiding share;
     * passing false only hides the list.
     */
    private void showLeaveWords(boolean visible) {
        setLeaveWordListVisible(visible);
        if (visible) {
            showGoods(false);
            showAnchors(false);
            setShareVisible(false);
            setBackVisible(true);
        }
    }

    private void setLeaveWordListVisible(boolean visible) {
        leaveWordList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setNextButtonVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Share can only become visible when the currency's isAbleShare is "y"; otherwise every
     * request hides it.
     */
    private void setShareVisible(boolean visible) {
        if ("y".equals(currency.getIsAbleShare())) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        anchorList.loadMoreComplete();
    }

    /**
     * Recomputes the flags from the current goods list and currency, then picks the starting panel
     * by priority: rules shown, then goods, then fairy mode, then anchors. In the rules branch
     * only the mode flags are cleared and no panel is switched, so visibility stays as it was.
     */
    public void refreshState() {

        hasGoods = goods.size() > 0;
        leaveWordEnabled = "y".equals(currency.getIsAbleLeaveWord());
        showRule = "y".equals(currency.getIsShowRule());
        fairyMode = currency.getListType() == 10;

        if (showRule) {
            leaveWordMode = false;
            anchorMode = false;

        } else if (hasGoods) {
            leaveWordMode = false;
            anchorMode = false;
            showGoods(true);

        } else if (fairyMode) {
            leaveWordMode = false;
            anchorMode = false;
            returnToFairy = true;
            setFairyExtraVisible(true);
        } else {
            leaveWordMode = false;
            anchorMode = true;
            showAnchors(true);
        }

        // Runs after the mode is settled, because the empty view depends on anchorMode.
        updateEmptyView();
    }

    public void stopRefresh() {
        anchorList.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_actAnchor_close:
                dismiss();
                break;

            // The first tap switches to the leave-word list; a tap made while that list is active
            // opens the message dialog, whose success callback is forwarded as onLeaveWordSent.
            case R.id.dialog_actAnchor_leaveword:
                if (leaveWordMode) {
                    if (messageDialog == null) {
                        messageDialog = new DialogActMessage(getContext(), R.style.Theme_dialog, roomId);
                        messageDialog.setRefreshCallBack(new LeaveWordRefreshCallBack() {
                            @Override
                            public void onLeaveWordRefresh() {
                                callBack.onLeaveWordSent();
                            }
                        });
                    }
                    messageDialog.show();
                } else {
                    leaveWordMode = true;
                    anchorMode = false;
                    showLeaveWords(true);
                }
                break;

            // Back steps from leave words to anchors. From anchors it steps to goods if there are
            // any, otherwise to the fairy panel in fairy mode. In any other case it only clears
            // anchorMode and leaves the views unchanged.
            case R.id.dialog_actAnchor_back:
                if (leaveWordMode) {
                    leaveWordMode = false;
                    anchorMode = true;
                    showAnchors(true);

                } else if (anchorMode && hasGoods) {
                    anchorMode = false;
                    showGoods(true);

                } else if (anchorMode && fairyMode) {
                    anchorMode = false;
                    setFairyExtraVisible(true);

                } else {
                    anchorMode = false;
                }
                break;

            // Goes to goods when goods exist and the grid is hidden; otherwise it shows anchors.
            // The returnToFairy branch does the same as the fallback but also clears that flag.
            case R.id.dialog_actAnchor_next_btn:

                if (hasGoods && goodsList.getVisibility() != View.VISIBLE) {
                    anchorMode = false;
                    showGoods(true);
                } else if (returnToFairy) {
                    returnToFairy = false;
                    anchorMode = true;
                    showAnchors(true);
                } else {
                    anchorMode = true;
                    showAnchors(true);
                }
                break;

            case R.id.dialog_actAnchor_share:
                // Both login checks must pass to share; otherwise onLoginRequired is sent, but
                // only if a callback is set.
                if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn() &&
                        SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    callBack.onShare();
                }else{
                    if(callBack != null) {
                        callBack.onLoginRequired();
                    }
                }


                break;

            case R.id.dialog_actAnchor_detail:
                // Opens the currency's detail URL in WebviewActivity under the "url" extra.
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("url", currency.getDetailUrl());
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void show() {
        // The fairy fetch starts after the dialog is shown, so its progress indicator appears over
        // the visible dialog.
        super.show();
        requestFairyExtra();
    }

    private void setAnchorListVisible(boolean visible) {
        anchorList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing this panel hides goods, anchors, share and the leave-word entry, and shows next. The
     * final call leaves back hidden when the panel is shown and visible when it is hidden.
     */
    private void setFairyExtraVisible(boolean visible) {
        fairyExtraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            showGoods(false);
            setShareVisible(false);
            setBackVisible(false);
            setLeaveWordLayoutVisible(false);
            setNextButtonVisible(true);
            showAnchors(false);
        }
        setBackVisible(!visible);
    }

    /**
     * With goods shown, back is visible only when rules are shown. The nested calls pass false,
     * and false calls never cascade, so the helpers cannot loop.
     */
    private void showGoods(boolean visible) {
        setGoodsListVisible(visible);
        setNextButtonVisible(visible);
        if (visible) {
            showAnchors(false);
            setShareVisible(true);
            setBackVisible(showRule);
            setLeaveWordLayoutVisible(false);
            showLeaveWords(false);
        }
    }

    /**
     * The no-data icon and text appear only in anchor mode with an empty anchor list; every other
     * mode hides them.
     */
    private void updateEmptyView() {
        if (anchorMode) {
            noDataText.setVisibility(anchors.size() > 0 ? View.GONE : View.VISIBLE);
            noDataIcon.setVisibility(anchors.size() <= 0 ? View.VISIBLE : View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            noDataIcon.setVisibility(View.GONE);
        }
    }

    /**
     * setFairyExtraVisible(false) turns back on, so the setBackVisible call that follows decides
     * the final state: visible only if goods, rules or fairy mode apply.
     */
    private void showAnchors(boolean visible) {
        if (visible) {
            showGoods(false);
            showLeaveWords(false);
            setShareVisible(true);
            setFairyExtraVisible(false);
            setBackVisible(hasGoods || showRule || fairyMode);
            setLeaveWordLayoutVisible(leaveWordEnabled);
            setNextButtonVisible(false);
        }
        setAnchorListVisible(visible);
        updateEmptyView();
        // For list type 10 the total sum is shown only while the anchor list is visible.
        updateTotalSum(visible);
    }

    /**
     * Runs only for list type 10. Progress is shown, then hidden on failure and on success. A
     * status of 0 parses the same response again as ActFairyExtraDataVo; any other status toasts
     * the server's decr; a null parse toasts request_fail.
     */
    private void requestFairyExtra() {
        if (currency.getListType() != 10) {
            return;
        }

        showProgress(true);
        MelriTiaManager.getInstance().fetchUserById(getContext(), extraDataId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... object) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    if (result == null) {
                        showToastRes(R.string.request_fail);
                    } else {
                        if (result.status == 0) {
                            ActFairyExtraDataVo extraDataVo = JsonUtil.parseJSonObjectNotShortName(ActFairyExtraDataVo.class, (String) object[0]);

                            if (extraDataVo != null) {

                                bindFairyExtra(extraDataVo);
                            }
                        } else {
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the value back into currency so that a later updateTotalSum renders the same total.
     */
    private void setTotalGold(long gold) {

        currency.setTotal(gold);
        String totalGoldString = String.valueOf(gold);
        String content = String.format(getContext().getString(R.string.act_match_template_total_gold), totalGoldString);

        // 5 is passed as is to styleSplitColorAndSize as the span argument for the formatted total text.
        totalSumText.setText(SpannableUtils.styleSplitColorAndSize(5, content));
    }

    private void bindFairyExtra(ActFairyExtraDataVo extraDataVo) {
        fairyTopName.setText(extraDataVo.getName());
        fairyTopScore1.setText(String.valueOf(extraDataVo.getScore1()));
        fairyTopScore2.setText(String.valueOf(extraDataVo.getScore2()));
        fairyExtraAdapter.dataChange(extraDataVo.getList());
    }

    /**
     * When a background color is given, it is used for both the fill and the 2-pixel stroke with a
     * corner radius of 20. An empty value, or one that Color.parseColor rejects by throwing, falls
     * back to the bundled background.
     */
    private void updateTotalSum(boolean visible) {
        if (currency.getListType() == 10) {
            totalSumText.setVisibility(visible ? View.VISIBLE : View.GONE);

            String color = currency.getTotalSumBgColor();
            if (!YValidateUtil.isEmpty(color)) {
                try {
                    int stokeColor = Color.parseColor(color);
                    int fillColor = Color.parseColor(color);
                    GradientDrawable gd = new GradientDrawable();//创建drawable
                    gd.setColor(fillColor);
                    gd.setCornerRadius(20);
                    gd.setStroke(2, stokeColor);
                    totalSumText.setBackground(gd);
                } catch (Exception exception) {
                    totalSumText.setBackgroundResource(R.drawable.bg_actanchor_total_sum);
                }

            } else {
                totalSumText.setBackgroundResource(R.drawable.bg_actanchor_total_sum);
            }

            setTotalGold(currency.getTotal());
        } else {
            totalSumText.setVisibility(View.GONE);
        }
    }

    /**
     * The total is updated only when the passed currencyVo has list type 10. A null list argument
     * keeps the current data. The dialog's own currency is not replaced, so the flags from
     * refreshState stay unchanged. Any exception is logged.
     */
    public void updateData(List<ActAnchorDetailsVo> anchors, ActCurrencyVo currencyVo, long totalGold) {
        try {
            if (currencyVo.getListType() == 10) {
                setTotalGold(totalGold);
            }
            if (anchors != null) {
                this.anchors = anchors;
                anchorAdapter.dataChange(this.anchors);
                updateEmptyView();
            }

            if (currencyVo.getLeaveWordVos() != null) {
                this.leaveWords = currencyVo.getLeaveWordVos();
                leaveWordAdapter.dataChange(leaveWords);
            }

            if (currencyVo.getActGoodsDetailsVos() != null) {
                this.goods = currencyVo.getActGoodsDetailsVos();
                goodsAdapter.dataChange(this.goods);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public void updateItem(List<ActAnchorDetailsVo> anchors, int position, ActCurrencyVo currencyVo, long totalGold) {
        try {
            if (currencyVo.getListType() == 10) {
                setTotalGold(totalGold);
            }
            if (anchors != null) {
                this.anchors = anchors;
                // Only one row is redrawn, offset by one; for example, position 0 refreshes
                // adapter row 1, matching the rank numbering.
                anchorAdapter.notifyItemChanged(position + 1);
            }

            if (currencyVo.getLeaveWordVos() != null) {
                this.leaveWords = currencyVo.getLeaveWordVos();
                leaveWordAdapter.dataChange(leaveWords);
            }

            if (currencyVo.getActGoodsDetailsVos() != null) {
                this.goods = currencyVo.getActGoodsDetailsVos();
                goodsAdapter.dataChange(this.goods);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public void setCallBack(OnActCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onRefresh2 and onLoadMore come from list gestures, onLeaveWordSent comes after the message
     * dialog reports success, and onShare or onLoginRequired comes from the share button depending
     * on login state.
     */
    public interface OnActCallBack {
        void onRefresh2();

        void onLoadMore();

        void onLeaveWordSent();

        void onShare();

        void onLoginRequired();
    }

    /**
     * The leave-word layout and its icon are always toggled together.
     */
    private void setLeaveWordLayoutVisible(boolean visible) {
        leaveWordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        leaveWordIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBackVisible(boolean visible) {
        backImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
