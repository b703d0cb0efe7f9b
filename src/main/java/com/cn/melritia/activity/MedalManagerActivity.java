/*
 * Lists medals in a two-column grid. loadMedals fetches them once in onCreate and hands the answer
 * to showList. Each row picks the lit or gray image from its status and shows a wear button only
 * on lit medals; tapping it calls wearMedal with the opposite of the current isInUse. On success
 * the item is changed locally, the grid is redrawn and RESULT_OK is set, without reloading the
 * list.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 勋章管理：the user's medals (U67) as DialogAnchorMedal shows an anchor's; a lit medal ("y") is
 * worn or taken off with U90, and the result tells the caller to load the user info again.
 */
public class MedalManagerActivity extends MeListActivity<DecoratePackageVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(DecoratePackageVo.class, R.string.personal_info_medal, new GridLayoutManager(this, 2), R.layout.item_anchor_medal);
        loadMedals();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DecoratePackageVo item) {
        // Only the exact string y counts as lit; any other value, null included, shows the gray
        // image and hides the button.
        boolean lit = "y".equals(item.getStatus());
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), lit ? item.getLightenImg() : item.getGrayImg());
        holder.setText(com.jj.shows.R.id.textView, item.getName());
        holder.setText(R.id.instructions, item.getRemark());
        // An isPeriod of 1 fills the limited-time text with validDay; any other value shows the
        // unlimited text.
        holder.setText(R.id.medal_manager_time, 1 == item.getIsPeriod()
                ? String.format(getString(R.string.medal_manager_time_limited), item.getValidDay())
                : getString(R.string.medal_manager_time_infinite));
        View wear = holder.getView(R.id.medal_manager_wear);
        // INVISIBLE rather than GONE keeps every row the same size whether or not the button
        // shows.
        wear.setVisibility(lit ? View.VISIBLE : View.INVISIBLE);
        holder.setText(R.id.medal_manager_wear, getString(isWorn(item) ? R.string.medal_manager_unwear : R.string.medal_manager_wear));
        // The listener is set again on every bind, so a recycled row never acts on the medal it
        // showed before.
        wear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wearMedal(item, !isWorn(item));
            }
        });
    }

    /**
     * Follows the same rule as lit: only y means worn, and null means not worn.
     */
    private static boolean isWorn(DecoratePackageVo medal) {
        return "y".equals(medal.getIsInUse());
    }

    private void loadMedals() {
        showProgress(true);
        MelriTiaManager.getInstance().requestGiftInfo(this, MelritiaApplication.getInstance().getUid(), "", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                showProgress(false);
                showList((String) obj[0]);
                showEmptyView();
            }

            @Override
            public void onFail() {
                showProgress(false);
                showEmptyView();
            }
        });
    }

    private void wearMedal(final DecoratePackageVo medal, final boolean wear) {
        showProgress(true);
        MelritiaApplication app = MelritiaApplication.getInstance();
        MelriTiaManager.getInstance().requestDecoratePackage(this, app.getUid(), app.getToken(), medal.getDecorateId(), wear ? "y" : "n", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                if (result != null && result.status == 0) {
                    // Only the local item changes, and one redraw of the adapter then flips this
                    // row's button text between wear and unwear.
                    medal.setIsInUse(wear ? "y" : "n");
                    adapter.dataChange(items);
                    showMsgToast(wear ? R.string.manager_wearSucceed : R.string.manager_unWearSucceed);
                    // RESULT_OK stays set even if a later attempt fails, so a single success is
                    // enough to tell the caller to reload.
                    setResult(RESULT_OK);
                } else if (result != null) {
                    showMsgToast(result.decr);
                }
            }

            @Override
            public void onFail() {
                showProgress(false);
            }
        });
    }
}
