/*
 * Shows the user's badges in two lists: a horizontal strip of the badges currently worn, and a
 * two-column grid of all badges, each with a button to wear or remove it. onCreate builds the
 * views and adapters, draws the empty state, then requests the badge list. A successful response
 * replaces allBadges, and refreshBadgeLists takes the worn subset from each badge's "y" flag.
 * Tapping a grid button sends the opposite flag to the server and, on success, updates the
 * matching local badge and redraws both lists. isWearing blocks further taps while a change is
 * pending, and loadFailed lets the empty-state text retry the load after a failure.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Badge;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class BadgeManagerActivity extends YActivity
{
    /**
     * Subset of allBadges whose flag is "y". The same list object is cleared and refilled, so
     * wornAdapter always holds this instance.
     */
    private List<Badge> wornBadges;
    /**
     * Replaced by a new list on each successful load, so it is passed to allBadgesAdapter again in
     * every refresh.
     */
    private List<Badge> allBadges;

    private RecyclerViewAdapter<Badge> wornAdapter;
    private RecyclerViewAdapter<Badge> allBadgesAdapter;

    private RecyclerView badgeRecyclerView;
    private TextView noDataText, loadFailText;
    /**
     * isWearing is true from sending a wear change until either callback returns. loadFailed is
     * true after a failed load and false after any successful response.
     */
    private boolean isWearing = false, loadFailed = false;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_badge_manager);
        registerActivity();
        // Both lists must exist before initTitleBar, because the adapters are built around them.
        wornBadges = new ArrayList<>();
        allBadges = new ArrayList<>();

        initTitleBar();
        initProgressView();

        setTitleText(getString(R.string.activity_badge_manager_title));
        // Runs before any data arrives, so it shows the empty-state texts and a zero-width worn
        // strip. It needs the adapters and views that initTitleBar has just set up.
        refreshBadgeLists();

        loadBadges();
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The worn-badge strip scrolls horizontally, one image per worn badge.
        badgeRecyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        badgeRecyclerView.setLayoutManager(layoutManager);
        wornAdapter = new RecyclerViewAdapter<Badge>(this, R.layout.rv_item_badge, wornBadges)
        {
            @Override
            public void convert(RecyclerViewHolder holder, Badge item)
            {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), item.getLightenImg());
            }
        };
        badgeRecyclerView.setAdapter(wornAdapter);

        noDataText = (TextView) findViewById(R.id.badge_manager_noData);
        loadFailText = (TextView) findViewById(R.id.badge_manager_noData2);
        loadFailText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The empty-state text is clickable at all times, but a tap only reloads after a
                // failed request. When the list is simply empty, it does nothing.
                if(loadFailed)
                {
                    loadBadges();
                }
            }
        });


        RecyclerView gridView = (RecyclerView) findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.addItemDecoration(new RecycleViewDivider(this));
        allBadgesAdapter = new RecyclerViewAdapter<Badge>(this, R.layout.gv_item_badge_manager, allBadges)
        {
            @Override
            public void convert(RecyclerViewHolder holder, final Badge item)
            {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), item.getLightenImg());
                // Falls back to the badge name when the nickname fails the YValidateUtil.isEmpty check.
                if(!YValidateUtil.isEmpty(item.getNickName()))
                {
                    holder.setText(com.jj.shows.R.id.textView, item.getNickName());
                }else
                {
                    holder.setText(com.jj.shows.R.id.textView, item.getName());
                }

                // Only the exact string "y" counts as worn. Null or any other value shows the "not
                // worn" style.
                if("y".equals(item.getIsAdornUserMedal()))
                {
                    holder.setBackgroundRes(R.id.badge_manager_item_wear, R.drawable.selector_circularbead_orange_bg_r5);
                    holder.setText(R.id.badge_manager_item_wear, getString(R.string.manager_alreadyWear));
                }else
                {
                    holder.setBackgroundRes(R.id.badge_manager_item_wear, R.drawable.circularbead_gray_bg_r5);
                    holder.setText(R.id.badge_manager_item_wear, getString(R.string.manager_notWear));
                }
                holder.setOnClickListener(R.id.badge_manager_item_wear, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // Ignores taps while an earlier wear change is still waiting for the
                            // server, so two requests never overlap.
                            if(isWearing)return;
                            String isAdornUserMedal = item.getIsAdornUserMedal();
                            int badgeId = item.getId();
                            // Requests the opposite state. A badge with "y" sends "n", and any
                            // other value, including null, sends "y". The local flag is left alone
                            // until the server confirms.
                            updateBadgeWear(badgeId, "y".equals(isAdornUserMedal) ? "n" : "y");
                        }catch (Exception e)
                        {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }
                });
            }
        };
        gridView.setAdapter(allBadgesAdapter);
    }


    private void loadBadges()
    {
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionU101(this, uid, token, new OnGetDataListener()
        {
            @Override
            public void onFail()
            {
                showProgress(false);
                try
                {
                    // The flag makes the next tap on the empty-state text retry. The text only
                    // shows while allBadges is empty.
                    loadFailed = true;
                    loadFailText.setText(getString(R.string.personal_info_load_fail));
                }catch (Exception e)
                {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... paramArrayOfObject)
            {
                try
                {
                    loadFailed = false;
                    showProgress(false);
                    // The first callback argument is the raw JSON string. It is parsed once for
                    // the status and again below for the "list" array.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArrayOfObject[0]);
                    if (result == null)
                    {
                        showMsgToast(getString(R.string.request_fail));
                    } else
                    {
                        // A status of 0 means success. Any other status shows the server's decr
                        // message and keeps the current lists.
                        if (result.status == 0)
                        {
                            List<JsonParseInterface> jsonList = JsonUtil.parseJSonList(Badge.class, (String) paramArrayOfObject[0], "list");
                            // If the list cannot be parsed, the previous badges stay on screen and
                            // nothing is redrawn.
                            if (jsonList != null)
                            {
                                // Unchecked cast from the parsed interface list. Every element is
                                // treated as a Badge, because Badge.class was passed to the
                                // parser.
                                allBadges = (List<Badge>) (List<?>) jsonList;
                                refreshBadgeLists();
                            }
                        } else
                        {
                            showMsgToast(result.decr);
                        }
                    }
                }catch (Exception e)
                {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    private void refreshBadgeLists()
    {
        // Rebuilds the worn subset from scratch, so badges that were removed or unflagged drop
        // out. The order follows allBadges.
        wornBadges.clear();
        for (Badge siBadge : allBadges)
        {
            if ("y".equals(siBadge.getIsAdornUserMedal()))
            {
                wornBadges.add(siBadge);
            }
        }
        wornAdapter.dataChange(wornBadges);
        allBadgesAdapter.dataChange(allBadges);

        noDataText.setVisibility(allBadges.size() > 0 ? View.GONE : View.VISIBLE);
        loadFailText.setVisibility(allBadges.size() > 0 ? View.GONE : View.VISIBLE);
        // Replaces any load-failure message with the no-data text. After a failed load followed by
        // this refresh, the view reads as "no data" while loadFailed stays true.
        loadFailText.setText(getString(R.string.badge_manager_noData));

        // size the worn-badge strip to fit its items (30dp each)
        int w = YUnitUtil.dipToPx(BadgeManagerActivity.this, wornBadges.size() * 30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, YUnitUtil.dipToPx(BadgeManagerActivity.this, 30.0F));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.badge_manager_hint);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.relativeLayout);
        badgeRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * s is the requested state, "y" to wear or "n" to remove. The request carries only the badge
     * id and this flag.
     */
    private void updateBadgeWear(int badgeId, String s)
    {
        // Set before the request so that taps arriving during the network call are rejected.
        isWearing = true;
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        Badge badge = new Badge();
        badge.setId(badgeId);
        badge.setIsAdornUserMedal(s);
        MelriTiaManager.getInstance().submitBadge(this, uid, token, badge, new OnGetDataListener()
        {
            @Override
            public void onFail()
            {
                // Failure only clears the busy state. The local flag was never changed, so the
                // grid already shows the old state.
                isWearing = false;
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... paramArrayOfObject)
            {
                try
                {
                    // Cleared before parsing, so a malformed response still lets the user try
                    // again.
                    isWearing = false;
                    showProgress(false);

                    Result localResult = JsonUtil.parseJSonObject(Result.class, (String) paramArrayOfObject[0]);
                    if (localResult == null)
                    {
                        showMsgToast(getString(R.string.request_fail));
                    } else
                    {
                        if (localResult.status == 0)
                        {
                            if ("y".equals(s))
                            {
                                showMsgToast(R.string.manager_wearSucceed);
                            } else
                            {
                                showMsgToast(R.string.manager_unWearSucceed);
                            }
                            // Updates local state only after the server accepts. For example,
                            // badge 7 worn with "y" sends "n", the toast says unworn, badge 7
                            // becomes "n", and the refresh removes it from the strip.
                            updateLocalBadge(badgeId, s);
                        } else
                        {
                            showMsgToast(localResult.decr);
                        }
                    }
                }catch (Exception e)
                {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    private void updateLocalBadge(int badgeId, String s)
    {
        // Linear search by id that stops at the first match. If no badge matches, nothing changes,
        // but the lists are still redrawn.
        for (int i = 0; i < allBadges.size(); i++)
        {
            if (badgeId == allBadges.get(i).getId())
            {
                allBadges.get(i).setIsAdornUserMedal(s);
                break;
            }
        }
        refreshBadgeLists();
    }
}
