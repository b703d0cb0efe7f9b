/*
 * Shows a full-screen dialog listing the online viewers of a live room: a pull-to-refresh list of
 * users, a horizontal header strip of viewer-set entries, and a footer counting viewers not
 * listed. Showing the dialog or pulling the list calls loadPage(1). Its response callback replaces
 * onlineUsers, removes the anchor from it, rebuilds displayUsers with the current user moved to
 * the top, and pushes both lists to their adapters. The network callback and the row binders share
 * onlineUsers, displayUsers and viewerSets, and the indexes set during the rebuild decide the
 * medal shown on each row. On dismiss the latest onlineUsers list is handed back to the caller's
 * listener.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.ViewerSetVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DialogViewer2Live extends DialogBase{
	
	/**
	 * Callback into the host: onUsersUpdated receives the anchor-free online list when the dialog
	 * closes, and onUserClick receives the uid of a tapped list row or header entry.
	 */
	public interface OnViewerListener {
		void onUsersUpdated(List<OnlineUserInfo> onlineUsers);
		void onUserClick(String uid);
	}

	private static final String TAG=DialogViewer2Live.class.getSimpleName();

	private TextView titleView;
	
	private OnViewerListener listener;
	/**
	 * Last list from the server, with the anchor removed and indexes renumbered; it is replaced,
	 * not copied, on each successful response.
	 */
	private List<OnlineUserInfo> onlineUsers;
	/**
	 * Backing list of the main adapter; rebuildDisplayList clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<OnlineUserInfo> displayUsers;
	private YCommonAdapter<OnlineUserInfo> viewerAdapter;
	private PullToRefreshListView listView;
	/**
	 * Time of the last refresh start or finish; refreshIfNeeded compares against it to force a
	 * stuck refresh to complete after 40 seconds.
	 */
	private long lastRefreshTime = 0;
	private String anchorUid;
	private String roomId;

	/**
	 * loadPage multiplies this by the page number to form the request size.
	 */
	private int pageSize = 50;//每页50条

	private RecyclerView viewerSetRecyclerView;
	RecyclerViewAdapter<ViewerSetVo> viewerSetAdapter;

	/**
	 * Entries for the header strip; each successful response may replace this list and then pads
	 * it to at least four entries.
	 */
	List<ViewerSetVo> viewerSets;
	private TextView viewerNumView;


	public DialogViewer2Live(Context context,int theme, String anchorUid, String roomId, OnViewerListener listener) {
		super(context,theme);
		this.listener=listener;
		this.anchorUid=anchorUid;
		this.roomId=roomId;
		this.onlineUsers = new ArrayList<OnlineUserInfo>();
		this.displayUsers=new ArrayList<OnlineUserInfo>();
		this.viewerSets=new ArrayList<ViewerSetVo>();
		// The layout must be set before the init helpers, since each looks up views in it.
		// initListView must also run before initEmptyView, which attaches to listView.
		setFullScreenContent(R.layout.dialog_viewer_2_live);
		initTitleBar();
		initListView();
		initEmptyView();
		findProgressBar();
		
	}
	

	private void initEmptyView() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View emptyView = inflate.inflate(R.layout.layout_emptydata, null, false);
	    emptyView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// Tapping the empty placeholder either starts a refresh or clears a stuck one; see
	        	// refreshIfNeeded.
	        	refreshIfNeeded();
	        }
	    });
	    listView.setEmptyView(emptyView);
	}


	private View createFooterView() {
		View viewFoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_viewer_foot, null);
		// Kept as a field so each response can write the count of viewers not shown in the list.
		viewerNumView = (TextView) viewFoot.findViewById(R.id.live_viewer_v_item_viewer_num);
		return viewFoot;
	}

	private View createHeaderView() {
		View viewHead = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_viewer_head, null);

		viewerSetRecyclerView = (RecyclerView) viewHead.findViewById(R.id.viewer_set_recyclerview);
		viewerSetRecyclerView.setHasFixedSize(true);
		viewerSetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
		viewerSetRecyclerView.setAdapter(viewerSetAdapter = new RecyclerViewAdapter<ViewerSetVo>(getContext(),R.layout.item_viewer_set,viewerSets) {
			@Override
			public void convert(RecyclerViewHolder holder, ViewerSetVo vo) {
				// An empty avatar marks a padding entry added in onResponse: it shows the
				// empty-slot drawable and the placeholder name in grey, and hides the avatar
				// frame. Because rows are recycled, every branch sets the frame visibility and
				// text colour again.
				if(YValidateUtil.isEmpty(vo.getAvatar())){
					holder.setImageResource(R.id.viewer_set_item_avatar,R.drawable.bg_viewer_empty_set);
					holder.setText(R.id.viewer_set_item_name,DialogViewer2Live.this.getContext().getString(R.string.viewer_dialog_set_empty_name));
					holder.setVisible(R.id.viewer_set_item_avatar_frame,false);
					holder.setTextColor(R.id.viewer_set_item_name,Color.parseColor("#979697"));
				}else{
					ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.viewer_set_item_avatar),vo.getAvatar());
					holder.setVisible(R.id.viewer_set_item_avatar_frame,true);
					// isInRoom 1 draws the name in gold; any other value draws it in light grey.
					if(1==vo.getIsInRoom()){
						holder.setTextColor(R.id.viewer_set_item_name,Color.parseColor("#F1BF0A"));
						holder.setText(R.id.viewer_set_item_name,vo.getNickName());
					}else{
						holder.setTextColor(R.id.viewer_set_item_name,Color.parseColor("#BBBBBB"));
						holder.setText(R.id.viewer_set_item_name,vo.getNickName());
					}
				}
			}
		});
		viewerSetAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position){
				// Reads the current viewerSets field, which onResponse may have swapped for a new
				// list. Padding entries have no user id, so tapping them does nothing.
				if (!YValidateUtil.isEmpty(DialogViewer2Live.this.viewerSets.get(position).getUserId())) {
					DialogViewer2Live.this.listener.onUserClick(DialogViewer2Live.this.viewerSets.get(position).getUserId());
				}
			}
		});

		return viewHead;
	}

	private void initListView() {
		listView=(PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
		// Only pulling down from the top is enabled; there is no loading of more rows from the
		// bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	    	@Override
	    	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    		String label = DateUtils.formatDateTime(getContext().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	    		// Update the LastUpdatedLabel
	    		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	    		// Every pull reloads page 1, replacing the whole list.
	    		lastRefreshTime=System.currentTimeMillis();
				loadPage(1);
	    	}
		});
	    // Header and footer are added before setAdapter, which older ListView versions require;
	    // passing false marks them as not selectable.
	    listView.getRefreshableView().addFooterView(createFooterView(),null,false);
		listView.getRefreshableView().addHeaderView(createHeaderView(),null,false);
	    listView.setAdapter(viewerAdapter=new YCommonAdapter<OnlineUserInfo>(getContext(),displayUsers, R.layout.lv_item_viewer_2_live) {
			@Override
			public void convert(YViewHolder holder, OnlineUserInfo item) {

				// Recycled rows keep their previous images, so each empty branch clears the
				// bitmap. For the good-code icon it also hides the view.
				if (!YValidateUtil.isEmpty(item.getGoodCodeIconUrl())) {
					holder.getView(R.id.live_viewer_v_item_goodCode_Icon).setVisibility(View.VISIBLE);
					ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.live_viewer_v_item_goodCode_Icon), item.getGoodCodeIconUrl());
				}else {
					holder.getView(R.id.live_viewer_v_item_goodCode_Icon).setVisibility(View.GONE);
					holder.setImageBitmap(R.id.live_viewer_v_item_goodCode_Icon,null);
				}
				if (!YValidateUtil.isEmpty(item.getBadgeIconUrl())) {
					ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.live_viewer_v_item_badge), item.getBadgeIconUrl());
				}else {
					holder.setImageBitmap(R.id.live_viewer_v_item_badge,null);
				}

				ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.live_viewer_lv_item_avatar), item.getAvatar());
				// The index comes from rebuildDisplayList, where 0 is used only for the current
				// user, who gets medal0 and the extra background. Indexes 1 to 3 get medals, and
				// larger indexes show the number as text on a transparent background.
				if(item.getIndex()==0){
					holder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal0);
					holder.setText(R.id.live_viewer_lv_item_ranking, "");
					holder.getView(R.id.live_viewer_lv_item_gone_bg).setVisibility(View.VISIBLE);
				}else if(item.getIndex()==1){
					holder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal1);
					holder.setText(R.id.live_viewer_lv_item_ranking, "");
					holder.getView(R.id.live_viewer_lv_item_gone_bg).setVisibility(View.GONE);
				}else if(item.getIndex()==2){
					holder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal2);
					holder.setText(R.id.live_viewer_lv_item_ranking, "");
					holder.getView(R.id.live_viewer_lv_item_gone_bg).setVisibility(View.GONE);
				}else if(item.getIndex()==3){
					holder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal3);
					holder.setText(R.id.live_viewer_lv_item_ranking, "");
					holder.getView(R.id.live_viewer_lv_item_gone_bg).setVisibility(View.GONE);
				}else{
					holder.setBGColor2View(R.id.live_viewer_lv_item_ranking, 0x00000000);
					holder.setText(R.id.live_viewer_lv_item_ranking, ""+item.getIndex());
					holder.getView(R.id.live_viewer_lv_item_gone_bg).setVisibility(View.GONE);
				}
				holder.setText(R.id.live_viewer_lv_item_name, item.getNickname());
				// An empty colour keeps the name white and normal weight; otherwise the given
				// colour string is applied in bold.
				if(YValidateUtil.isEmpty(item.getAceCoquettishColor())){
					holder.setTextColor(R.id.live_viewer_lv_item_name, Color.WHITE);
					((TextView) holder.getView(R.id.live_viewer_lv_item_name)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}else{
					holder.setTextColor(R.id.live_viewer_lv_item_name, item.getAceCoquettishColor());
					((TextView) holder.getView(R.id.live_viewer_lv_item_name)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				// Type 1 shows the anchor badge, 5 shows the manager badge plus the official icon,
				// and 3 shows the manager badge alone. Any other type clears and hides both.
				if (1 == item.getType()) {
					holder.setImageResource(R.id.live_viewer_lv_item_userType,R.drawable.ic_usertype_anchorinfo);
					holder.setImageBitmap(R.id.live_viewer_lv_item_official,null);
					holder.getView(R.id.live_viewer_lv_item_official).setVisibility(View.GONE);
					holder.getView(R.id.live_viewer_lv_item_userType).setVisibility(View.VISIBLE);
				} else if (5 == item.getType()) {
					holder.setImageResource(R.id.live_viewer_lv_item_userType,R.drawable.ic_usertype_manage);
					holder.setImageResource(R.id.live_viewer_lv_item_official,R.drawable.ic_official);
					holder.getView(R.id.live_viewer_lv_item_official).setVisibility(View.VISIBLE);
					holder.getView(R.id.live_viewer_lv_item_userType).setVisibility(View.VISIBLE);
				} else if (3 == item.getType()) {
					holder.setImageResource(R.id.live_viewer_lv_item_userType,R.drawable.ic_usertype_manage);
					holder.setImageBitmap(R.id.live_viewer_lv_item_official,null);
					holder.getView(R.id.live_viewer_lv_item_official).setVisibility(View.GONE);
					holder.getView(R.id.live_viewer_lv_item_userType).setVisibility(View.VISIBLE);
				} else {
					holder.setImageBitmap(R.id.live_viewer_lv_item_userType,null);
					holder.setImageBitmap(R.id.live_viewer_lv_item_official,null);
					holder.getView(R.id.live_viewer_lv_item_official).setVisibility(View.GONE);
					holder.getView(R.id.live_viewer_lv_item_userType).setVisibility(View.GONE);
				}
				// Users whose uid contains "pesudo" get the fixed "yk0" level text instead of
				// their own level. A NullPointerException lands in the catch, and the recycled row
				// then keeps whatever level text it had.
				try {
					if (item.getUid().contains("pesudo")) {
						//假用户
						holder.setText(R.id.live_viewer_lv_item_userLevel, Reflect2LevelUserUtils.getSmiledText(DialogViewer2Live.this.getContext(), "yk0"));
					} else {
						//真实用户
						holder.setText(R.id.live_viewer_lv_item_userLevel, Reflect2LevelUserUtils.getSmiledText(DialogViewer2Live.this.getContext(), item.getLevel()));
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

				// Group role 2 or 3 shows the leader image and 1 shows the member image; any other
				// role hides the slot. The rob image below follows the same show-or-hide pattern
				// for isRobStarMan 1.
				if(3 == item.getGroupRoleType() || 2 == item.getGroupRoleType()) {
					holder.getView(R.id.live_viewer_v_item_coquette_role).setVisibility(View.VISIBLE);
					holder.setImageBitmap(R.id.live_viewer_v_item_coquette_role,DialogViewer2Live.this.loadBitmap(R.drawable.live_coquettish_team_leader));
				} else if (1 == item.getGroupRoleType()) {
					holder.getView(R.id.live_viewer_v_item_coquette_role).setVisibility(View.VISIBLE);
					holder.setImageBitmap(R.id.live_viewer_v_item_coquette_role, DialogViewer2Live.this.loadBitmap(R.drawable.live_coquettish_team_number));
				} else {
					holder.getView(R.id.live_viewer_v_item_coquette_role).setVisibility(View.GONE);
				}
				if(1==item.getIsRobStarMan()) {
					holder.getView(R.id.live_viewer_v_item_coquette_rob).setVisibility(View.VISIBLE);
					holder.setImageBitmap(R.id.live_viewer_v_item_coquette_rob, DialogViewer2Live.this.loadBitmap(R.drawable.live_coquettish_team_rob));
				} else {
					holder.getView(R.id.live_viewer_v_item_coquette_rob).setVisibility(View.GONE);
				}
			}
	    });
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) {
	    		// position counts the rows above the first user, including the header view added
	    		// above. Subtracting 2 maps it to an index in displayUsers.
	    		listener.onUserClick(displayUsers.get(position - 2).getUid());
			}
		});	
	}
	
	private void initTitleBar() {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.public_top_layout);
		topLayout.setBackgroundColor(Color.TRANSPARENT);
		ImageView logoImageView = (ImageView) findViewById(com.jj.shows.R.id.back);
		logoImageView.setImageResource(R.drawable.arrow_white_left);
		logoImageView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		// The title starts at a count of 0 until the first response fills it.
		titleView.setText(String.format(getContext().getString(R.string.viewer_dialog_title), "0"));
		titleView.setTextColor(Color.WHITE);
		findViewById(R.id.public_top_mView).setVisibility(View.GONE);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// After the dialog closes, the caller receives the anchor-free list from the last
		// successful load, or the empty initial list if none arrived.
		listener.onUsersUpdated(onlineUsers);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==com.jj.shows.R.id.back){
			dismiss();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The custom window animation is applied only while the window is focused and is reset
			// to 0 otherwise.
			getWindow().setWindowAnimations(R.style.my_dialog_style9);
		} else {
			getWindow().setWindowAnimations(0);
		}
	}
	
	
	@Override
	public void show() {
		super.show();
		// Each show starts a fresh load of the first page.
		loadPage(1);
	}

	private void rebuildDisplayList() {
		displayUsers.clear();
		String uid = MelritiaApplication.getInstance().getUid();
		OnlineUserInfo self = null;
		int index=-1;
		boolean isOnline = false;

		/** 计算当前用户在线状态 */
		displayUsers.addAll(onlineUsers);
		// Example: onlineUsers [A, B, me, C] gives A index 1, B 2, me 2 and C 3; me is then moved
		// to the front with index 0, giving [me 0, A 1, B 2, C 3]. Without the current user,
		// indexes simply start at 1.
		for (int i = 0; i < displayUsers.size(); i++) {
			OnlineUserInfo user = displayUsers.get(i);
			// If the uid appears more than once, the last match is the one moved to the front.
			if (user.getUid().equals(uid)) {
				isOnline = true;
				index = i;
				self = user;
			}
			if(isOnline) {
				user.setIndex(i);
			}else{
				user.setIndex(i + 1);
			}
		}
		if(isOnline){
			displayUsers.remove(index);
			self.setIndex(0);
			displayUsers.add(0, self);
		}
	}
	
	/**
	 * Ends the pull animation and restarts the 40-second window; both response callbacks call
	 * this.
	 */
	public void stopRefresh(){
		if(listView!=null){
			listView.onRefreshComplete();
			lastRefreshTime=System.currentTimeMillis();
		}
	}
	
	public void refreshIfNeeded() {
		if (listView == null) {
			return;
		}
		
		// In the idle RESET state with no refresh running, this puts the list into its refreshing
		// state.
		if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing()) {
			lastRefreshTime = System.currentTimeMillis();
			listView.setRefreshing(true);
		} else if (System.currentTimeMillis() - lastRefreshTime > 40 * 1000 || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
			lastRefreshTime=System.currentTimeMillis();
			listView.onRefreshComplete();
		}
	}

	private void setOnlineUsers(List<OnlineUserInfo> users) {
		this.onlineUsers = users;
		boolean isOnline = false;
		OnlineUserInfo anchor=null;
		/** 计算当前主播在线状态 */
		for(int i=0;i<onlineUsers.size();i++){
			OnlineUserInfo user=onlineUsers.get(i);
			if(user.getUid().equals(anchorUid)){
				isOnline=true;
				anchor=user;
			}
			if(isOnline){
				user.setIndex(i-1);
			}else{
				user.setIndex(i);
			}
		}
		if(isOnline){
			// The list passed in is itself modified and kept as onlineUsers.
			onlineUsers.remove(anchor);
		}
	}

	private void loadPage(final int page) {
		// Always requests from the first row with a size of page*pageSize, so page 1 fetches 50
		// rows, and a larger page number would fetch the earlier rows again as well.
		Page tempPage = MelriTiaManager.getInstance().buildPage(1,page*pageSize);
		MelriTiaManager.getInstance().postRoomOnlineList(getContext(),roomId, tempPage, TAG, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int callId) {
				try {
					// Errors stop the refresh only while the live screen is showing; any exception
					// thrown here is logged rather than propagated.
					if(ActivityManage.INSTANCE.isLiveActivityShowing()) {
						stopRefresh();
					}
				} catch (Exception e1){
					NSLogUtils.INSTANCE.e(e1.getMessage());
				}
			}

			@Override
			public void onResponse(String response, int callId) {
				try {
					// The spinner stops before parsing, so it ends even when the status is
					// non-zero or parsing fails.
					stopRefresh();
					Result temp = JsonUtil.parseJSonObject( Result.class, response);
					// Only status 0 updates the views; other statuses leave the previous lists on
					// screen.
					if (temp != null && temp.status == 0) {
						List<JsonParseInterface> users = JsonUtil.parseJSonList( OnlineUserInfo.class, response,"onlineuserinfo");
						List viewers = JsonUtil.parseJSonList( ViewerSetVo.class, response,"list");
						Page  newPage = JsonUtil.parseJSonObject(Page.class, response);

						int count = 0;
						// count is read as a string from the response's page object and stays 0 if
						// it is missing. A non-numeric value throws NumberFormatException into the
						// catch below, skipping all updates.
						if(newPage!=null&&!YValidateUtil.isEmpty(newPage.getCount())) {
							count = Integer.parseInt(newPage.getCount());
						}

						if(users!=null){
							setOnlineUsers((List) users);
							// setOnlineUsers must run before rebuildDisplayList, which copies the
							// already trimmed list.
							titleView.setText(String.format(getContext().getString(R.string.viewer_dialog_title), String.valueOf(count)));
							rebuildDisplayList();
							// The footer shows the remainder: with count 120 and 50 displayed rows
							// it reads 70.
							viewerNumView.setText(String.format(getContext().getString(R.string.viewer_dialog_bottom), String.valueOf(count-displayUsers.size())));
							viewerAdapter.dataChange(displayUsers);
						}
						if(viewers!=null){
							viewerSets = viewers;
						}
						// Pads the strip to at least four entries with empty objects, which the
						// header binder draws as placeholders; a list of 6 is left as it is.
						while (viewerSets.size()<4){
							viewerSets.add(new ViewerSetVo());
						}
						viewerSetAdapter.dataChange(viewerSets);
					}
				}catch (Exception e){
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
			}
		});
		
	}

	/**
	 * Runnable that ends the refresh of its dialog; the dialog field must be assigned before run
	 * is called.
	 */
	static class StopRefreshRunnable implements Runnable {
		DialogViewer2Live dialog;

		@Override
		public void run() {
			dialog.stopRefresh();
		}
	}
	
}
