/*
 * Shows a red-diamond shop: a header with the user's avatar and diamond balance above a list of
 * items that can be exchanged for diamonds. onCreate builds the list and header, then starts two
 * independent requests, one for the items and avatar and one for the balance; a pull refresh
 * repeats both. Each item's exchange button opens a confirm dialog, and confirming calls
 * exchangeItem. On success, exchangeItem lowers the locally held balance and passes the reward
 * type to handleRewardType, which notifies other parts of the app by starting TimerUpdateService
 * or sending a user-info broadcast.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogEnsureOrCancel;
import com.cn.melritia.entity.DiamondShopItemVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.RedDiamondItemVo;
import com.cn.melritia.entity.RedDiamondVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 红钻商城
 */

public class DiamondShopActivity extends YActivity {
    private static final String TAG = DiamondShopActivity.class.getSimpleName();
    private XRecyclerView recyclerView;
    private RecyclerViewAdapter<RedDiamondItemVo> adapter;
    private List<RedDiamondItemVo> items;
    /**
     * Balance last read from the server, lowered locally after each exchange so the header stays
     * current without another request.
     */
    private long diamondNum;
    private ImageView avatarView;
    private TextView diamondNumView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_shop);
        // Start time for the debug log that records how long setup took.
        long start = System.currentTimeMillis();
        items = new ArrayList<>();
        registerActivity();
        initTitleBar();
        initProgressView();
        setTitleText(getString(R.string.diamond_shop_title));
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - start);
        // Items and balance load side by side; each handles its own reply and neither waits for
        // the other.
        loadShopItems();
        loadDiamondCount();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        recyclerView = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each row shows the icon, description and price. Its exchange button asks for
        // confirmation before calling exchangeItem with the item id.
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<RedDiamondItemVo>(this, R.layout.layout_diamond_shop_item, items) {
            @Override
            public void convert(RecyclerViewHolder holder, final RedDiamondItemVo vo) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.iv_diamond_shop_icon), vo.getIcon());
                holder.setText(R.id.tv_diamond_shop_name, vo.getDesc());
                holder.setText(R.id.tv_tv_diamond_shop_price, String.format(getString(R.string.diamond_shop_item_price), String.valueOf(vo.getNeedValue())));
                holder.setOnClickListener(R.id.btn_tv_diamond_shop_exchange, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogEnsureOrCancel(DiamondShopActivity.this, R.style.Theme_dialog, String.format(getString(R.string.diamond_shop_exchange_hint), vo.getDesc())
                                , getString(R.string.button_confirm), getString(R.string.button_cancel), new DialogEnsureOrCancel.ConfirmCallBack() {
                            @Override
                            public void onConfirm() {
                                exchangeItem(vo.getId());
                            }
                        }).show();
                    }
                });
            }
        });
        // Pull refresh reloads both items and balance; loadShopItems ends the refresh indicator on
        // success or failure.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadShopItems();
                loadDiamondCount();
            }

            @Override
            public void onLoadMore() {
                recyclerView.refreshComplete();
            }
        });
        addHeaderView();
    }

    private void addHeaderView() {
        // The header's views are kept in fields so the two loaders can fill in the avatar and
        // balance later.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_diamond_shop_head, null);
        avatarView = (ImageView) headView.findViewById(R.id.iv_diamond_shop_head_avatar);
        diamondNumView = (TextView) headView.findViewById(R.id.iv_diamond_shop_head_diamond_num);
        recyclerView.addHeaderView(headView);
    }

    private void loadShopItems() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendSessionRequestWithFlag(DiamondShopActivity.this, uid, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                // The refresh indicator ends before parsing, so it stops even when the reply
                // cannot be parsed.
                recyclerView.refreshComplete();
                try {
                    Result result2 = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (result2 == null) {
                        return;
                    }
                    if (result2.status == 0) {
                        JSONObject obj = new JSONObject((String) result[0]);
                        String avatar = obj.optString("icon");
                        List<JsonParseInterface> shopItems = JsonUtil.parseJSonList(RedDiamondItemVo.class, (String) result[0], "items");
                        if (shopItems != null) {
                            // The parsed list replaces the field and goes to the adapter; if the
                            // items key yields no list, the old items stay shown.
                            items = (List<RedDiamondItemVo>) (List) shopItems;
                            adapter.dataChange(items);
                        }
                        if (avatar != null) {
                            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, avatar);
                        }
                    } else {
                        showMsgToast(result2.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                recyclerView.refreshComplete();
            }
        });
    }

    private void loadDiamondCount() {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestRedDiamond(DiamondShopActivity.this, uid, token, 0, 87, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result result2 = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (result2 == null) {
                        return;
                    }
                    if (result2.status == 0) {
                        List<JsonParseInterface> diamonds = JsonUtil.parseJSonList(RedDiamondVo.class, (String) result[0], "list");
                        // Only the first entry's num is taken as the balance; an empty or missing
                        // list leaves the shown value as it was.
                        if (diamonds != null && diamonds.size() > 0) {
                            diamondNum = ((RedDiamondVo) diamonds.get(0)).getNum();
                            diamondNumView.setText(String.valueOf(diamondNum));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Shows the spinner and sends the exchange. On status 0 it shows a success toast, handles the
     * reward type of the first data entry and subtracts subNum from the balance. Any other status
     * shows the server's decr text.
     */
    final void exchangeItem(String id) {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().exchangeDiamondItem(DiamondShopActivity.this, uid, token, id, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                showProgress(false);
                // Any exception while parsing or dispatching is printed, and the steps after it in
                // this block are skipped.
                try {
                    Result result2 = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (result2 == null) {
                        return;
                    }
                    if (result2.status == 0) {
                        showMsgToast(R.string.diamond_shop_exchange_success_hint);
                        JSONObject obj = new JSONObject((String) result[0]);
                        int subNum = obj.optInt("subNum");
                        List<JsonParseInterface> items = JsonUtil.parseJSonList(DiamondShopItemVo.class, (String) result[0], "data");
                        if (items != null) {
                            handleRewardType(Integer.parseInt(((DiamondShopItemVo) items.get(0)).getType()));
                        }
                        // Subtracts only when the balance covers the cost. With 100 diamonds and
                        // subNum 30, the header shows 70 and 70 is kept; with subNum 120 nothing
                        // changes. A missing subNum reads as 0 through optInt, which leaves the
                        // balance unchanged.
                        if (diamondNum >= subNum) {
                            diamondNumView.setText(String.valueOf(diamondNum - subNum));
                            diamondNum = diamondNum - subNum;
                        }
                    } else {
                        showMsgToast(result2.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }

    /**
     * 发送刷新动作
     */
    public void sendUpdateAction(String action) {
        // Logs the action, then starts TimerUpdateService with it and this class's simple name as
        // the source tag.
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==DiamondShopActivity", action);
        TimerUpdateService
                .startWithExtra(this, action, TAG);
    }

    // 根据兑换到的物品类型刷新相关数据
    private void handleRewardType(int type) {
        // Types 1 and 4 refresh the knapsack gift info. Type 2 refreshes car info and also sends
        // the user-info broadcast. Types 3, 5 and 6 send only that broadcast, and any other type
        // does nothing.
        switch (type) {
            case 1:
                sendUpdateAction("com.cn.get.gift.info.knapsack");
                break;
            case 2:
                sendUpdateAction("com.cn.get.car.info");
                Utils.sendGetUserInfoBroadcast(this, "DialogCheckIn");
                break;
            case 3:
                Utils.sendGetUserInfoBroadcast(this, "DialogCheckIn");
                break;
            case 4:
                sendUpdateAction("com.cn.get.gift.info.knapsack");
                break;
            case 5:
            case 6:
                Utils.sendGetUserInfoBroadcast(this, "DialogCheckIn");
                break;
            default:
                break;
        }
    }
}
