/*
 * Lists the signed-in user's tasks from the server and acts on a tapped task by its type:
 * unfinished tasks open a phone-binding or nickname dialog or show a hint, and finished, unclaimed
 * ones claim their reward. Each request first checks the uid and token, and it broadcasts a logout
 * when either is empty. A successful claim or nickname change reloads the list and sets updated,
 * which the exit path returns as isUpdate. Two channel banners are shown or hidden from a
 * LocalUserInfo flag and a ChannelVo that background tasks read from and write to stored channel
 * JSON.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.dialog.DialogBindPhoneGuide;
import com.cn.melritia.dialog.NicknameDialog;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.ChannelVo;
import com.cn.melritia.entity.TaskVo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.AppUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.SharePreferenceMarginUtils;

public class MissionActivity extends YActivity {
	/**
	 * Replaced on each successful load by the parsed list and passed to the adapter at the same
	 * time, so item click positions index the rows the user sees.
	 */
	private List<TaskVo> taskList;
	public YCommonAdapter<TaskVo> adapter;
	private TextView emptyView;
	/**
	 * Becomes true after a successful reward claim or nickname change and is never reset;
	 * exitWithResult hands it back under the isUpdate extra.
	 */
	private boolean updated = false;

	private RelativeLayout channelItemLayout;
	/**
	 * First unfinished task of the latest load; the channel item banner hands it to
	 * handleTaskClick, which ignores it while it is still null.
	 */
	private TaskVo currentTask;
	private RelativeLayout channelDoneLayout;
	/**
	 * Null until LoadChannelStateTask parses the stored channel JSON; both visibility helpers
	 * treat null as allowing their banner.
	 */
	private ChannelVo channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);
		initSystemBar();
		// Created before initViews because the adapter built there wraps this list.
		taskList = new ArrayList<>();
		initViews();
		initTitleBar();

		setTitleText(getString(R.string.mission_activity_title));
		// The load callback can call updateChannelItemVisibility, which uses the layout that
		// initChannelMission assigns.
		loadTasks(true);
		initChannelMission();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		emptyView = (TextView) findViewById(R.id.empty_noData);
		// Tapping the empty view hides it and retries the load.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.GONE);
				loadTasks(true);
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new YCommonAdapter<TaskVo>(this, taskList, R.layout.lv_item_mission) {
			// Any isFinish other than "n", null included, renders as done: grey state text, no
			// arrow and a visible claim button whose label and style follow isReceive. Unfinished
			// rows show red state text, an arrow and no claim button.
			@Override
			public void convert(YViewHolder viewHolder, TaskVo task) {
				viewHolder.setText(R.id.mission_lv_item_name, task.taskName);
				viewHolder.setText(R.id.mission_lv_item_money, task.prizeDetail);

				if ("n".equals(task.isFinish)) {
					viewHolder.setText(R.id.mission_lv_item_state, getString(R.string.mission_state_unfinished));
					viewHolder.setTextColor(R.id.mission_lv_item_state, "#FE3E62");
					viewHolder.setImageResource(R.id.mission_lv_item_arrow, R.drawable.ic_arrow_right);
					viewHolder.getView(R.id.mission_lv_item_receive).setVisibility(View.GONE);
				} else {
					viewHolder.setText(R.id.mission_lv_item_state, getString(R.string.mission_state_done));
					viewHolder.setTextColor(R.id.mission_lv_item_state, "#B1B5B6");
					viewHolder.setImageResource(R.id.mission_lv_item_arrow, R.drawable.transparent_bg);
					viewHolder.getView(R.id.mission_lv_item_receive).setVisibility(View.VISIBLE);
				}
				if("n".equals(task.isReceive)){
					viewHolder.setText(R.id.mission_lv_item_receive, getString(R.string.mission_receive));
					viewHolder.setBGResource2View(R.id.mission_lv_item_receive, R.drawable.frame_orange_r20);
					viewHolder.setTextColor(R.id.mission_lv_item_receive, "#FE3E62");
        		}else {
        			viewHolder.setText(R.id.mission_lv_item_receive, getString(R.string.mission_received));
					viewHolder.setBGResource2View(R.id.mission_lv_item_receive, R.drawable.transparent_bg);
					viewHolder.setTextColor(R.id.mission_lv_item_receive, "#B1B5B6");
        		}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long rowid) {
				// Position p maps straight into taskList, which holds the same list last passed to
				// the adapter.
				handleTaskClick(taskList.get(p));
			}
		});
		
	}

	/**
	 * A null task, possible from the channel banner before any load, does nothing. When
	 * unfinished, type 1 opens the phone binding dialog, types 2 and 4 show their own toasts, type
	 * 3 opens the nickname dialog and any other type shows a generic unfinished toast. In every
	 * type a finished task with isReceive "n" claims its reward, and an already claimed one does
	 * nothing.
	 */
	private void handleTaskClick(TaskVo task) {
		if (task != null) {
			if(1 == task.taskType){
				if ("n".equals(task.isFinish)) {
					new DialogBindPhoneGuide(this, R.style.Theme_dialog).show();
				} else {
					if("n".equals(task.isReceive)){
						// The task's giftType is passed as the giftId parameter of receiveReward.
						receiveReward(task.taskId, task.giftType, task.isDynamic);
	        		}
				}
			}else if(2 == task.taskType){
				if("n".equals(task.isFinish)){
					showToast(R.string.mission_attention_toast_hint);
				}else{
					if("n".equals(task.isReceive)){
						receiveReward(task.taskId, task.giftType, task.isDynamic);
	        		}
				}
			}else if(3 == task.taskType){
				if("n".equals(task.isFinish)){
					NicknameDialog  nicknameDialog = new NicknameDialog  (this,R.style.Theme_dialog, new NicknameDialog.OnNicknameListener() {
				 
						@Override
						public void onNicknameSet(String nickname) {
							// The entered nickname is sent by updateNickName, which reloads the
							// task list on success.
							updateNickName(nickname);
						}
					});
					nicknameDialog.show();
				}else{
					if("n".equals(task.isReceive)){
						receiveReward(task.taskId, task.giftType, task.isDynamic);
	        		}
				}
			}else if(4 == task.taskType){
				if("n".equals(task.isFinish)){
					showToast(R.string.mission_seriesLogin_toast_hint);
				}else{
					if("n".equals(task.isReceive)){
						receiveReward(task.taskId, task.giftType, task.isDynamic);
	        		}
				}
			}else{
				if("n".equals(task.isFinish)){
					showToast(R.string.mission_state_unfinished);
				} else{
					if("n".equals(task.isReceive)){
						receiveReward(task.taskId, task.giftType, task.isDynamic);
	        		}
				}
			}
		}
	}
	
	

	/**
	 * Sends an Anchorinfo carrying only the new nickname. Status 0 marks updated and reloads
	 * tasks; a reply that cannot be parsed shows the failure toast, and any other status shows the
	 * server's decr text.
	 */
	private void updateNickName(String nickname) {
		Anchorinfo anchorInfo = new Anchorinfo();
		anchorInfo.setNickName(nickname);

		showProgress(true);
		String uid = MelritiaApplication.getInstance().getUid();
		String accesstoken = MelritiaApplication.getInstance().getToken();
		// With an empty uid or token the request is skipped and a logout broadcast with the extra
		// logout=true goes out, the same path loadTasks and receiveReward take.
		if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(accesstoken)) {
			MelriTiaManager.getInstance().sendAnchorInfo(this, uid, accesstoken, anchorInfo, new OnGetDataListener() {
				@Override
				public void onFail() {
					showProgress(false);
				}

				@Override
				public void onSuccess(Object... objs) {
					showProgress(false);
					String json = (String) objs[0];
					Result result = JsonUtil.parseJSonObject(Result.class,
							json);
					if (result == null) {
						showToast(R.string.toast_edit_userInfo_fail);
					}else if(result.status == 0){
						updated = true;
						showToast(R.string.toast_edit_userInfo_succeed);
						loadTasks(false);//auto refresh
					}else{
						showMsgToast(result.decr);
					}
				}
			});
		} else {
			showProgress(false);
			showToast(R.string.toast_login_invalid);
			Intent userInfoChangeIntent = new Intent();
			userInfoChangeIntent.setAction("com.cn.melritia.broadcast.login.state.change");
			userInfoChangeIntent.putExtra("logout", true);
			sendBroadcast(userInfoChangeIntent);
		}
	}
	
	/**
	 * Fetches the task list and shows the empty view on failure, on a reply that cannot be parsed
	 * or on a nonzero status. Both callback bodies are wrapped so an exception there is logged
	 * rather than thrown.
	 */
	private void loadTasks(boolean display) {
		String uid = MelritiaApplication.getInstance().getUid();
		String accesstoken = MelritiaApplication.getInstance().getToken();
		showProgress(true);
		
		if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(accesstoken)) {
			MelriTiaManager.getInstance().sendSessionRequestFlagged(this, uid, accesstoken, new OnGetDataListener() {
				@Override
				public void onFail() {
					try{
						emptyView.setVisibility(View.VISIBLE);
						showProgress(false);
					}catch(Exception ex){
						NSLogUtils.e(ex.getMessage());
					}
				}

				@Override
				public void onSuccess(Object... objs) {
					try{
						showProgress(false);
						String json = (String) objs[0];
						Result result = JsonUtil.parseJSonObject(Result.class,
								json);
						if (result == null) {
							emptyView.setVisibility(View.VISIBLE);
						}else if(result.status == 0){
							// Tasks come from the reply's "list" array; if the parse returns null,
							// the old rows stay while the empty view is still hidden.
							List<JsonParseInterface> list = JsonUtil.parseJSonList(TaskVo.class, json, "list");
	                         if(list != null){
	                        	 // Unchecked cast through List<?> from the parser's
	                        	 // List<JsonParseInterface>; the loop below casts each element to
	                        	 // TaskVo in the same way.
	                        	 taskList = (List<TaskVo>) (List<?>) list;
	                        	 adapter.dataChange(taskList);
	                        	 // Stops at the first unfinished task: for [done, A unfinished, B
	                        	 // unfinished] currentTask becomes A. With no unfinished task,
	                        	 // currentTask keeps its earlier value and the item banner is left
	                        	 // as it was.
	                        	 for(int i = 0; i < list.size(); i++){
	                        		 if("n".equals(((TaskVo)list.get(i)).isFinish)){
	                        			 currentTask = ((TaskVo)list.get(i));
	                        			 updateChannelItemVisibility();
	                        			 break;
	                        		 }
	                        	 }
	                         }
							 emptyView.setVisibility(View.GONE);
						}else{
							showMsgToast(result.decr);
							emptyView.setVisibility(View.VISIBLE);
						}
					}catch(Exception ex){
						NSLogUtils.e(ex.getMessage());
					}
				}
			});
		} else {
			showProgress(false);
			showToast(R.string.toast_login_invalid);
			Intent userInfoChangeIntent = new Intent();
			userInfoChangeIntent.setAction("com.cn.melritia.broadcast.login.state.change");
			userInfoChangeIntent.putExtra("logout", true);
			sendBroadcast(userInfoChangeIntent);
		}
	}
	
	/**
	 * Claims the reward of a finished task. On status 0 it marks updated, reloads tasks and
	 * re-evaluates the done banner, and for a nonzero isDynamic it also starts TimerUpdateService
	 * and refreshes the stored tool counts. A reply that cannot be parsed shows the failure toast,
	 * and other statuses show decr.
	 */
	private void receiveReward(int taskId, int giftId, int isDynamic) {
		NSLogUtils.i(new Object[]{"receiverMissionMoney", taskId});
		String uid = MelritiaApplication.getInstance().getUid();
		String accesstoken = MelritiaApplication.getInstance().getToken();
		showProgress(true);
		
		if (!YValidateUtil.isEmpty(uid) && !YValidateUtil.isEmpty(accesstoken)) {
			MelriTiaManager.getInstance().receiveMissionReward(this, uid, accesstoken, taskId, giftId, isDynamic, new OnGetDataListener() {
				@Override
				public void onFail() {
					showProgress(false);
				}

				@Override
				public void onSuccess(Object... objs) {
					try{
						showProgress(false);
						String json = (String) objs[0];
						Result result = JsonUtil.parseJSonObject(Result.class,
								json);
						if (result == null) {
							showToast(R.string.mission_receive_fail);
						}else if(result.status == 0){
							updated = true;
							showToast(R.string.mission_receive_succeed);
							loadTasks(false);//auto refresh
							updateChannelDoneVisibility();
							if(0 != isDynamic){
								startTimerService();
								refreshTools();
							}
						}else{
							showMsgToast(result.decr);
						}
					}catch(Exception ex){
						NSLogUtils.e(ex.getMessage());
					}
					
				}
			});
		} else {
			showProgress(false);
			showToast(R.string.toast_login_invalid);
			Intent userInfoChangeIntent = new Intent();
			userInfoChangeIntent.setAction("com.cn.melritia.broadcast.login.state.change");
			userInfoChangeIntent.putExtra("logout", true);
			sendBroadcast(userInfoChangeIntent);
		}
	}
	
	/**
	 * The update flag travels with RESULT_CANCELED, so a caller learns of changes only from the
	 * isUpdate extra; pending requests are cancelled before the page closes.
	 */
	private void exitWithResult() {
		Intent data = new Intent();
		data.putExtra("isUpdate", updated);
		setResult(RESULT_CANCELED, data);
		cancelRequest();
		finishPage();
	}

	/**
	 * Both banners start hidden and appear only through the visibility helpers. Tapping one hides
	 * it and sets its LocalUserInfo flag so the helpers keep it hidden. It also saves a disabled
	 * flag to the channel JSON, and the item banner additionally acts on currentTask.
	 */
	private void initChannelMission() {
		channelItemLayout = (RelativeLayout) findViewById(R.id.channel_mission_item);
		channelDoneLayout = (RelativeLayout) findViewById(R.id.channel_mission_done);
		channelItemLayout.setVisibility(View.GONE);
		channelDoneLayout.setVisibility(View.GONE);
		channelItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelItemLayout.setVisibility(View.GONE);
				LocalUserInfo.getInstance(MissionActivity.this).putBoolean("channel_mission_item", true);
				handleTaskClick(currentTask);

				SaveChannelStateTask sct = new SaveChannelStateTask();
				// Argument 0 selects the item flag, and the task then reloads the channel state.
				sct.execute(0);
			}
		});
		channelDoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				channelDoneLayout.setVisibility(View.GONE);
				LocalUserInfo.getInstance(MissionActivity.this).putBoolean("channel_mission_done", true);

				SaveChannelStateTask sct = new SaveChannelStateTask();
				// Any nonzero argument selects the done flag; this path does not reload the
				// channel state.
				sct.execute(1);
			}
		});
		
		// Read in the background; until it finishes, channel stays null.
		LoadChannelStateTask lcst = new LoadChannelStateTask();
		lcst.execute();
	}

	/**
	 * A dismissal flag in LocalUserInfo takes precedence and hides the banner. Otherwise the
	 * banner shows when channel is null or channel_mission_item is true, and hides when that flag
	 * is false.
	 */
	private void updateChannelItemVisibility() {
		if (LocalUserInfo.getInstance(this).getBooleanValue("channel_mission_item")) {
			channelItemLayout.setVisibility(View.GONE);
		} else {
			if (channel == null) {
				channelItemLayout.setVisibility(View.VISIBLE);
			} else if (channel.channel_mission_item) {
				channelItemLayout.setVisibility(View.VISIBLE);
			} else {
				channelItemLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same rule as the item banner, using the channel_mission_done flags; it is called after each
	 * successful claim.
	 */
	private void updateChannelDoneVisibility() {
		if (LocalUserInfo.getInstance(this).getBooleanValue("channel_mission_done")) {
			channelDoneLayout.setVisibility(View.GONE);
		} else {
			if (channel == null) {
				channelDoneLayout.setVisibility(View.VISIBLE);
			} else if (channel.channel_mission_done) {
				channelDoneLayout.setVisibility(View.VISIBLE);
			} else {
				channelDoneLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the result and finishes the page, and the key still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Only the back view is handled here.
		switch(view.getId()){
		case R.id.back:
			exitWithResult();
			break;
		}
	}
	
	/**
	 * Fetches the user's tools and stores counts per uid for types 3, 4, 6 and 7 only; other
	 * types, failures and empty lists change nothing. Unlike the other requests, it does not check
	 * the uid or token first.
	 */
	public void refreshTools(){
		final String uid = MelritiaApplication.getInstance().getUid();
		String accesstoken = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().fetchBySession(this, uid,
				accesstoken, false, new OnGetDataListener() {

					@Override
					public void onSuccess(Object... objs) {
						String json = (String) objs[0];
						Result result = JsonUtil.parseJSonObject(Result.class,
								json);
						if (result != null && result.status == 0) {
							List<JsonParseInterface> list = JsonUtil
									.parseJSonList(ToolVo.class, json, "list");
							if (list != null && list.size() > 0) {
								try {
									List<ToolVo> listToolVo = (List<ToolVo>) (List<?>) list;
									for(ToolVo vo : listToolVo){
										if(3 == vo.getType()){
											SharePreferenceMarginUtils.getInstance(MissionActivity.this).putBackpackToolCount(uid, 3, vo.getNumber());
										}else if(4 == vo.getType()){
											SharePreferenceMarginUtils.getInstance(MissionActivity.this).putBackpackToolCount(uid, 4, vo.getNumber());
										}else if(6 == vo.getType()){
											SharePreferenceMarginUtils.getInstance(MissionActivity.this)
											.putBackpackToolCount(uid, 6, vo.getNumber());
										}else if(7 == vo.getType()){
											SharePreferenceMarginUtils.getInstance(MissionActivity.this)
											.putBackpackToolCount(uid, 7, vo.getNumber());
										}
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFail() {
					}
				});
	}
	
	/**
	 * Called after a claim with a nonzero isDynamic; the boolean extra is set to true for the
	 * service.
	 */
	public void startTimerService(){
        Intent intent = new Intent(this, TimerUpdateService.class);
        intent.putExtra("com.cn.get.except.video", true);
        startService(intent);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads tasks only when a returned result carries isBindingSucceed=true; any other
		// result is ignored.
		if(data != null &&  data.getExtras() != null ){
			if(data.getExtras().containsKey("isBindingSucceed") && 
					data.getBooleanExtra("isBindingSucceed", false)){
				loadTasks(true);
			}
		}
	}
	
	/**
	 * Reads the stored channel configuration and hides the channel hints it disables.
	 */
	public class LoadChannelStateTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The stored channel JSON is read off the main thread, while onPostExecute runs on it
			// and touches the views.
			String result = AppUtils.readChannelJson();
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (!YValidateUtil.isEmpty(result)) {
				// channel is replaced even when parsing yields null, and the helpers then fall
				// back to showing the banners.
				channel = JsonUtil.parseJSonObject(ChannelVo.class, result);
				try {
					if (channel != null) {
						NSLogUtils.i(new Object[]{channel.toString()});
						// Only hides banners; showing them is left to the update helpers.
						if (!channel.channel_mission_item) {
							channelItemLayout.setVisibility(View.GONE);
						}
						if (!channel.channel_mission_done) {
							channelDoneLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Disables one channel hint (0: item, otherwise: done) and stores the channel configuration.
	 */
	public class SaveChannelStateTask extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			try {
				// Without a loaded channel a new ChannelVo is built, and the flag below is applied
				// to it.
				if (channel == null) {
					channel = new ChannelVo();
				}
				if (params[0] == 0) {
					channel.channel_mission_item = false;
				} else {
					channel.channel_mission_done = false;
				}
				// The written text is one object, keyed by the channel's short name, that holds
				// channel.buildJson().
				JSONObject channelsJson = new JSONObject();
				channelsJson.put(channel.getShortName(), channel.buildJson());
				AppUtils.writeChannelJson(channelsJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// True only for the item banner, even if writing failed; onPostExecute then reloads
			// the channel.
			if (params[0] == 0) {
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				LoadChannelStateTask lcst = new LoadChannelStateTask();
				lcst.execute();
			}
		}
	}
}
