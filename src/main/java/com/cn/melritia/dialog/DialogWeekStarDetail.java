/*
 * Shows a user's weekly star gift list, with a rule panel that replaces the main panel in place
 * and a button that opens the full ranking screen. Each show returns to the main panel and
 * requests the list from MelriTiaManager again. Pull-to-refresh reloads the list, while load-more
 * only ends the refresh. A successful response replaces giftList with the parsed giftTopper
 * entries and passes them to the adapter. GiftRankAdapter draws each entry as its name, received
 * count and remark in white text.
 */
package com.cn.melritia.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.activity.RankDetailActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.WeekStarDetailVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class DialogWeekStarDetail extends DialogBase {

	private RecyclerViewAdapter<WeekStarDetailVo> adapter;
	private List<WeekStarDetailVo> giftList;
	XRecyclerView recyclerView;
	/**
	 * Passed to requestWeekStarDetail to choose whose weekly star data is loaded.
	 */
	private String userId;

	private RelativeLayout mainLayout;
	private RelativeLayout ruleLayout;

    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The two panels are exclusive, so exactly one is visible after either the rule button
			// or the back button.
			case R.id.week_star_detail_rule_btn:
				mainLayout.setVisibility(View.GONE);
				ruleLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.week_star_rule_back_btn:
				mainLayout.setVisibility(View.VISIBLE);
				ruleLayout.setVisibility(View.GONE);
				break;
			case R.id.week_star_detail_btn:
				// Opens RankDetailActivity with type 8 and the gift week-star title as rankName;
				// this dialog stays open behind it.
				Intent intent = new Intent(getContext(), RankDetailActivity.class);
				intent.putExtra("type", 8);
				intent.putExtra("rankName", getContext().getString(R.string.title_activity_ranking_giftweekstar));
				getContext().startActivity(intent);
				break;
			case R.id.week_star_detail_close_btn:
				dismiss();
				break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Every show starts a new request, and the main panel is restored even if the rule panel
		// was open when the dialog was last closed.
		loadGiftRank();

		mainLayout.setVisibility(View.VISIBLE);
		ruleLayout.setVisibility(View.GONE);
	}

    protected DialogWeekStarDetail() {
        super(null, 0);
    }

    /**
     * Shows the progress indicator until the callback arrives; both callbacks hide it and end the
     * recycler's refresh state, so pull-to-refresh stops spinning.
     */
    final void loadGiftRank() {
		showProgress(true);
		MelriTiaManager.getInstance().requestWeekStarDetail(getContext(), userId,new OnGetDataListener() {

			@Override
			public void onFail() {
				recyclerView.refreshComplete();
                showProgress(false);
			}

			@Override
			public void onSuccess(Object... objects) {
				try {
                    showProgress(false);
					recyclerView.refreshComplete();
					Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    // Only a parsable result with status 0 updates the list; any other response,
                    // or a null giftTopper list, leaves the current rows in place.
                    if (result != null && result.status == 0) {
                        List<JsonParseInterface> list = JsonUtil.parseJSonList(WeekStarDetailVo.class, (String) objects[0], "giftTopper");
                        if (list != null) {
                            // A raw double cast that reinterprets the parsed list as
                            // WeekStarDetailVo entries; a cast does not copy the list.
                            giftList = (List<WeekStarDetailVo>) (List) list;
                            adapter.dataChange(giftList);
                        }
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	static class GiftRankAdapter extends RecyclerViewAdapter<WeekStarDetailVo> {

		@Override
		public void convert(RecyclerViewHolder holder, WeekStarDetailVo weekStarDetailVo) {
			holder.setText(R.id.item_week_star_gift_name, weekStarDetailVo.getGiftName());
			holder.setText(R.id.item_week_star_gift_num, String.valueOf(weekStarDetailVo.getReceiveNum()));
			holder.setText(R.id.item_week_star_rank, weekStarDetailVo.getRemark());
			holder.setTextColor(R.id.item_week_star_gift_name,0xFFFFFFFF);
			holder.setTextColor(R.id.item_week_star_gift_num,0xFFFFFFFF);
			holder.setTextColor(R.id.item_week_star_rank,0xFFFFFFFF);
		}

		protected GiftRankAdapter() {
			super(null, 0, null);
		}
	}

	static class GiftRankLoadingListener implements XRecyclerView.LoadingListener {

		/**
		 * Must be set before this listener is attached, because both callbacks go through it.
		 */
		DialogWeekStarDetail dialog;

		@Override
		public void onLoadMore() {
			// There is no paging here; load-more only ends the loading state.
			dialog.recyclerView.refreshComplete();
		}

		@Override
		public void onRefresh() {
			dialog.loadGiftRank();
		}
	}
}
