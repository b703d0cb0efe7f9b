/*
 * Drives the lower panel of a live room: a paid horn broadcast input, an eight-slot parking grid
 * the viewer can grab, and entries that open sharing, recharge, web pages or the host's own
 * actions. newInstance stores anchor id, room id and level as arguments; onCreate reads them,
 * builds eight placeholder slots and the refresh handler, and onViewCreated starts the first slot
 * fetch. Each successful fetch replaces carportList and restarts countdownTask, which lowers every
 * slot's remaining time each second, asks the handler to redraw, and after enough ticks with
 * expired slots asks it to fetch again. Horn and tool counts live in UserSession and the coin
 * balance in PreferenceHelper; sending a horn or reading the user's tools updates them and the
 * count labels. The host activity must implement the three listener interfaces checked in
 * onAttach.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.GrabSpacesDescribeActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.dialog.LimitReachedDialog;
import com.cn.melritia.dialog.CarportConfirmDialog;
import com.cn.melritia.dialog.RechargeDialog;
import com.cn.melritia.dialog.RoomShareDialog;
import com.cn.melritia.listener.ChatPanelListener;
import com.cn.melritia.listener.CarportActionListener;
import com.cn.melritia.listener.HostActivityListener;
import com.cn.melritia.entity.CarportVo;
import com.cn.melritia.entity.ToolVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.ApiManager;
import com.cn.melritia.manager.handler.MainHandler;
import com.cn.melritia.manager.callback.RequestCallback;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.StringUtils;
import com.cn.melritia.util.TimeUtil;
import com.cn.melritia.util.UserSession;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Act2LiveFragment extends Act2LiveBaseFragment {

	/**
	 * Host activity cast in onAttach; used to prompt login when a grab, horn send or host action
	 * needs a logged-in user.
	 */
	private HostActivityListener loginPromptListener;
	/**
	 * 喇叭控件
	 * */
	private LinearLayout hornLayout;
	private TextView hornHintView;
	private TextView hornFiveCountView;
	private TextView hornTenCountView;
	private TextView hornMaxCountView;
	/**
	 * Format string for the remaining-characters label, filled with maxMessageLength minus the
	 * typed length.
	 */
	private String hornInputHint;
	private ChatPanelListener chatPanelListener;
	private CarportActionListener carportActionListener;
	private String roomId;
	/**
	 * 主播id
	 * */
	private String anchorId;
	/** 汽车数据列表 */
	private List<CarportVo> carportList;
	/**车位View*/
	private RelativeLayout carportShowLayout;
	/**车位布局适配器*/
	private YCommonAdapter<CarportVo> carportAdapter;
	/**
	 * Built on the first showCarportDialog call and reused afterwards; cancelled in onDestroy.
	 */
	private CarportConfirmDialog carportDialog;
	/**主播等级*/
	private int anchorLevel;
	/** 汽车图标映射*/
	private android.util.SparseIntArray carIconMap;
	/**
	 * Created in onCreate and set to null in onDestroy; every place that posts to it checks for
	 * null, so queued work stops once the fragment is destroyed.
	 */
	private LiveFragmentHandler refreshHandler;
	/**占车数*/
	private TextView carportSituationView;
	
	/**
	 * All three values travel as strings in the argument bundle; onCreate reads them back and
	 * parses the level there.
	 */
	public static Act2LiveFragment newInstance(String anchorId, String roomId, String anchorLevelStr){
		Act2LiveFragment liveFragment = new Act2LiveFragment();
		Bundle args = new Bundle();
		args.putString("anchorId", anchorId);
		args.putString("roomId", roomId);
		args.putString("anchorLevel", anchorLevelStr);
		liveFragment.setArguments(args);
		return liveFragment;
	}

	/**
	 * Type 0 is the five-money horn button and goes to the server as tool type 7, any other type
	 * as 3, the same codes fetchToolCounts maps to the five and ten counters. The spinner stays up
	 * until either callback runs.
	 */
	private void sendHornMessage(final String sentText,int type){
		showProgress(true);
		final String uidStr = PreferenceHelper.getInstance(getActivity()).getString("uid");
		String sessonId = UserSession.getInstance(getActivity()).getSessionId();
		String sessionKey = UserSession.getInstance(getActivity()).getSessionKey();
		ApiManager.getInstance(getActivity()).sendHorn(uidStr, sessonId, sessionKey, anchorId, roomId, sentText, type == 0 ? 7 : 3, new RequestCallback() {

			@Override
			public void onFailure() {
				showProgress(false);
			}

			@Override
			public void onSuccess(Object... data) {
				try {
					showProgress(false);
					// The reply body arrives as data[0]; a null parse is reported as a failed
					// send.
					Result result = (Result) JsonUtil.parseJSonObject(Result.class,(String) data[0]);
					if(result == null) {
						showMessageRes(R.string.act_horn_sendFail);
					}else{
						// On status 0 the local inventory is charged: one horn of the chosen kind
						// if any are left, otherwise 5000 or 10000 from the stored coin balance,
						// and only when the balance covers it. Example: a five-money horn with
						// count 0 and balance 7200 leaves 2200; with balance 3000 nothing changes.
						if(result.status == 0){
							try {
								int tenHornCounts = UserSession.getInstance(getActivity()).getTenHornCount(uidStr);
								int fiveHornCounts = UserSession.getInstance(getActivity()).getFiveHornCount(uidStr);
								NSLogUtils.d(new Object[]{"大喇叭==5元个数==",fiveHornCounts,"==10元个数==",tenHornCounts});
								if(type == 0){
									if(fiveHornCounts > 0){
										UserSession.getInstance(getActivity()).setFiveHornCount(uidStr, fiveHornCounts - 1);
										hornFiveCountView.setText(fiveHornCounts - 1 + "");
									}else{
										long gold = getGoldBalance();
										if(gold >= 5000) PreferenceHelper.getInstance(getActivity()).putLong("newGold", gold - 5000);
									}
								}else{
									if(tenHornCounts > 0){
										UserSession.getInstance(getActivity()).setTenHornCount(uidStr, tenHornCounts - 1);
										hornTenCountView.setText(tenHornCounts - 1 + "");
									}else{
										long gold = getGoldBalance();
										if(gold >= 10000) PreferenceHelper.getInstance(getActivity()).putLong("newGold", gold - 10000);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							showMessageRes(R.string.act_horn_sendSucceed);
						}else if(result.status == 3089){
							showRechargeDialog();
						}else{
							showMessage(result.decr);
						}
					}
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}
	
	/**
	 * 打开网页
	 * @param url
	 */
	private void openWebview(String url) {
		Intent i = new Intent();
		i.setClass(getActivity(), WebviewActivity.class);
		i.putExtra("url", url);
		startActivity(i);
	}
	
	private void setHornVisible(boolean bool){
		try {
			if(hornLayout != null){
				hornLayout.setVisibility(bool ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送抢车位
	 */
	private void grabCarport(final int carport) {
		// Needs both login and a valid session; otherwise only the login prompt appears. carport
		// is the 1-based slot number coming from the grid click.
		if (UserSession.getInstance(getActivity()).isLogin()
				&& UserSession.getInstance(getActivity()).isSessionValid()) {
			String uidStr = PreferenceHelper.getInstance(getActivity()).getString(
					"uid");
			String sessonId = UserSession.getInstance(getActivity()).getSessionId();
			String sessionKey = UserSession.getInstance(getActivity()).getSessionKey();
			ApiManager.getInstance(getActivity()).grabCarport(sessonId, sessionKey, uidStr, anchorId, String.valueOf(anchorLevel), roomId, carport, new RequestCallback() {

				@Override
				public void onFailure() {
				}

				@Override
				public void onSuccess(Object... data) {
					try {
						Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String)data[0]);
						if (result != null) {
							if (result.status == 0) {
								buildClassifyItems(); //抢车成功,刷新
							} else if(3065 == result.status){
								new LimitReachedDialog(getActivity(), 3).show();
							} else {
								showMessage(result.decr);
							}
						}
					} catch (Exception e) {
						NSLogUtils.e(e.getMessage());
					}
				}
			});
		} else {
			loginPromptListener.showLogin();
		}
    }

	/**
	 * Ids 0 to 4 each pick one panel; every id, unknown ones included, first makes the grid
	 * visible. Only id 3 checks the user, and only with isLogin, not session validity, before
	 * handing off to the host.
	 */
	@Override
	public void onClassifySelected(int viewId) {
		setGridVisible(true);
		if(viewId == 0){//显示大喇叭
			setHornVisible(true);
			refreshHornCounts();
			setCarportShowVisible(false);
		}else if(viewId == 1){//显示车位
			setHornVisible(false);
			showCarportDialog();
			setCarportShowVisible(false);
		}else if(viewId == 2){//显示车位布局
			setHornVisible(false);
			setCarportShowVisible(true);
		}else if(viewId == 3){
			setHornVisible(false);
			setCarportShowVisible(false);
			if(UserSession.getInstance(getActivity()).isLogin()){
				carportActionListener.openClassifyAction();
			}else{
				loginPromptListener.showLogin();
			}
		}else if(viewId == 4){//活动页面
			setHornVisible(false);
			setCarportShowVisible(false);
			openWebview(MelritiaApplication.getInstance().webDomain + "/newActivity/showPage.htm");
		}
	}
	
	/**
	 * 更新大喇叭数目
	 */
	private void refreshHornCounts(){
		try {
			if(getActivity() != null){
				String uid = PreferenceHelper.getInstance(getActivity()).getString("uid");
				int tenHornCounts = UserSession.getInstance(getActivity()).getTenHornCount(uid);
				int fiveHornCounts = UserSession.getInstance(getActivity()).getFiveHornCount(uid);
				NSLogUtils.d(new Object[]{uid,tenHornCounts});
				NSLogUtils.d(new Object[]{uid,fiveHornCounts});
				 
				hornFiveCountView.setText(fiveHornCounts+"");
				hornTenCountView.setText(tenHornCounts+"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 构造汽车id和资源id的映射关系 
	 */
	private void initCarIconMap() {
		// Maps car ids from the server to drawables, not in numeric order: id 8 gets image 4, id 7
		// image 5, ids 1, 2 and 3 get images 17, 16 and 18. An id not listed makes
		// SparseIntArray.get return its default 0.
		carIconMap = new SparseIntArray();
		carIconMap.put(4, R.drawable.ic_car_big_1);
		carIconMap.put(5, R.drawable.ic_car_big_2);
		carIconMap.put(6, R.drawable.ic_car_big_3);
		carIconMap.put(8, R.drawable.ic_car_big_4);
		carIconMap.put(7, R.drawable.ic_car_big_5);
		carIconMap.put(9, R.drawable.ic_car_big_6);
		carIconMap.put(10, R.drawable.ic_car_big_7);
		carIconMap.put(11, R.drawable.ic_car_big_8);
		carIconMap.put(12, R.drawable.ic_car_big_9);
		carIconMap.put(13, R.drawable.ic_car_big_10);
		carIconMap.put(14, R.drawable.ic_car_big_11);
		carIconMap.put(15, R.drawable.ic_car_big_12);
		carIconMap.put(16, R.drawable.ic_car_big_13);
		carIconMap.put(17, R.drawable.ic_car_big_14);
		carIconMap.put(18, R.drawable.ic_car_big_15);
		carIconMap.put(2, R.drawable.ic_car_big_16);
		carIconMap.put(1, R.drawable.ic_car_big_17);
		carIconMap.put(3, R.drawable.ic_car_big_18);
		carIconMap.put(19, R.drawable.ic_car_big_19);
		carIconMap.put(20, R.drawable.ic_car_big_20);
		carIconMap.put(21, R.drawable.ic_car_big_21);
		carIconMap.put(22, R.drawable.ic_car_big_22);
		carIconMap.put(23, R.drawable.ic_car_big_23);
		carIconMap.put(24, R.drawable.ic_car_big_24);
		carIconMap.put(25, R.drawable.ic_car_big_25);
		carIconMap.put(26, R.drawable.ic_car_big_26);
	}
	
	/**
	 * 刷新车位布局View
	 * */
	private void refreshCarportView(){
		// Rebinds the adapter to the current carportList so the times formatted by countdownTask
		// reach the screen; runs on each COUNT_DOWN message.
		try {
			carportAdapter.dataChange(carportList);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 充值提示
	 */
	private void showRechargeDialog() {
		// Confirming opens RechargeActivity with the current balance, for request code 0, with
		// flags that reuse an existing instance of it.
		new RechargeDialog(getActivity(), R.style.Theme_dialog, new RechargeDialog.RechargeCallback() {

			@Override
			public void onRecharge() {
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				intent.putExtra("gold", getGoldBalance());
				intent.putExtra("showToast", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(intent,0);
			}
		}).show();
	}
	
	/**
	 * Balance is stored under "newGold", the same key sendHornMessage lowers locally after a paid
	 * send.
	 */
	private long getGoldBalance() {
		return PreferenceHelper.getInstance(getActivity()).getLong("newGold");
	}
	
	/**
	 * 请求主播占车情况
	 */
	public void buildClassifyItems() {
		// With an empty roomId nothing is requested, so the countdown is not started either.
		if(!YValidateUtil.isEmpty(roomId)){
			ApiManager.getInstance(getActivity()).getCarportList(roomId, false, new RequestCallback() {
				@Override
				public void onFailure() {
					// On failure one retry is scheduled 60000 ms later through CARPORT_LOOP; any
					// pending one is removed first so retries don't pile up.
					if (refreshHandler != null) {
						refreshHandler.removeMessages(LiveFragmentHandler.CARPORT_LOOP);
						refreshHandler.sendEmptyMessageDelayed(LiveFragmentHandler.CARPORT_LOOP, 1000 * 60);
					}
				}
	
				@Override
				public void onSuccess(Object... data) {
					Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String) data[0]);
					// Every reply starts from eight placeholder slots built as in onCreate, so
					// slots missing from the reply, or all of them when the parse fails or the
					// status is non-zero, fall back to placeholders.
					List<CarportVo> tempList = new ArrayList<>();
					tempList.add(new CarportVo(1,1));
					tempList.add(new CarportVo(2,1));
					tempList.add(new CarportVo(3,1));
					tempList.add(new CarportVo(4,1));
					tempList.add(new CarportVo(5,1));
					tempList.add(new CarportVo(6,1));
					tempList.add(new CarportVo(7,1));
					tempList.add(new CarportVo(8,1));
					if(result != null){
						if (result.status == 0) {
							List<JsonParseInterface> from = JsonUtil.parseJSonList(CarportVo.class, (String) data[0], "list");
							if (from != null) {
								try {
									for (JsonParseInterface ob : from) {
										CarportVo carport = (CarportVo) ob;
										if (carport != null) {
											// Server slot numbers 1 to 8 replace the placeholder
											// at number minus one, e.g. slot 3 lands at index 2;
											// numbers outside that range are dropped but still
											// counted in from.size(), which the situation label
											// shows.
											carport.setTimeDifference(TimeUtil.formatTime(carport.getTime()));
											if (carport.getCarport() > 0 && carport.getCarport() < 9) {
												tempList.set(carport.getCarport() - 1, carport);
											}
										}
									}
									carportSituationView.setText(String.format(getResources().getString(R.string.act_carport_situation), String.valueOf(from.size())));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							showMessage(result.decr);
						}
					}
					// The list swap and countdown restart run even after a non-zero status.
					// Pending loop and countdown messages and the queued countdownTask on
					// refreshHandler are removed before the task is handed to MainHandler.post
					// again.
					try {
						carportList = tempList;
						carportAdapter.dataChange(carportList);
						// After onDestroy the handler is null, so the countdown is not restarted.
						if (refreshHandler == null) return;
						refreshHandler.removeMessages(LiveFragmentHandler.CARPORT_LOOP);
						refreshHandler.removeMessages(LiveFragmentHandler.COUNT_DOWN);
						refreshHandler.removeCallbacks(countdownTask);
						MainHandler.post(countdownTask);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }
	
	//----------------------------------------------------抢车位------------------------------------------------------------
	@Override
	public void initGridView(View view) {
		// Assigns carportAdapter, carportSituationView, carportShowLayout and hornLayout, which
		// the fetch callbacks and panel switches use afterwards.
		super.initGridView(view);

		// Tapping the background hides the keyboard and, when a listener is set, collapses the
		// chat input and shows the grid again.
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
				if (chatPanelListener != null) {
					chatPanelListener.onChatInputHidden();
					setGridVisible(true);
				}
			}
		});
		
		TextView carport = (TextView) view.findViewById(R.id.act_carport_pay);
		final GridView carport_show_gv = (GridView) view.findViewById(R.id.act_carport_show_gv);
		final RelativeLayout carport_carportLayout = (RelativeLayout) view.findViewById(R.id.act_carport_carportLayout);
		// Two tabs, pay and the slot grid: each click swaps the frame backgrounds and text colours
		// so the chosen tab gets the #ff3366 frame and text; the pay tab also hides the grid and
		// forwards the click to the host.
		carport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carport_show_gv.setVisibility(View.GONE);
				if (carportActionListener != null) {
					carportActionListener.onCarportPayClick();
				}
				carport.setBackgroundResource(R.drawable.frame_ff3366_r2);
				carport_carportLayout.setBackgroundResource(R.drawable.frame_c666_r2);
				carportSituationView.setTextColor(Color.parseColor("#666666"));
				carport.setTextColor(Color.parseColor("#ff3366"));
			}
		});
		
		carport_carportLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carport_show_gv.setVisibility(View.VISIBLE);
				carport.setBackgroundResource(R.drawable.frame_c666_r2);
				carport_carportLayout.setBackgroundResource(R.drawable.frame_ff3366_r2);
				carportSituationView.setTextColor(Color.parseColor("#ff3366"));
				carport.setTextColor(Color.parseColor("#666666"));
			}
		});
		carportShowLayout = (RelativeLayout) view.findViewById(R.id.act_carport_show_layout);
		/**车位问号Icon*/
		ImageView helpImageView = (ImageView) view.findViewById(R.id.act_carport_gv_item_imv);
		helpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GrabSpacesDescribeActivity.class);
				startActivity(intent);
			}
		});
		carportSituationView = (TextView) view.findViewById(R.id.act_carport_situation);
		carportSituationView.setText(String.format(getResources().getString(R.string.act_carport_situation),String.valueOf(0)));
		// Status 1 draws the default layout; any other status draws the occupied layout with the
		// car image from carIconMap, the nickname and the formatted remaining time.
		carportAdapter = new YCommonAdapter<CarportVo>(getContext(), carportList, R.layout.gv_item_actrobpack) {
			@Override
			public void convert(YViewHolder holder, CarportVo data) {
				if(1 == data.getStatus()){
					holder.getView(R.id.act_park_defaultLayout).setVisibility(View.VISIBLE);
					holder.getView(R.id.act_park_grabLayout).setVisibility(View.GONE);
				}else{
					holder.getView(R.id.act_park_defaultLayout).setVisibility(View.GONE);
					holder.getView(R.id.act_park_grabLayout).setVisibility(View.VISIBLE);
					holder.setImageBitmap(R.id.act_grab_spaces_carImage,getResBitmap(carIconMap.get(data.getCarId())));
					holder.setText(R.id.act_grab_spaces_username,data.getNickname());
					holder.setText(R.id.act_grab_spaces_time,data.getTimeDifference());
				}
			}
		};
		if (carport_show_gv != null) {
			carport_show_gv.setAdapter(carportAdapter);
			// Grid positions are 0-based and slot numbers 1-based: position 0 grabs slot 1,
			// matching the index used when filling tempList.
			carport_show_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//点击进行抢车操作
					grabCarport(position + 1);
				}
			});
		}
		
		// The horn panel starts hidden; its clicks go to onClick, which collapses the input.
		hornLayout = (LinearLayout) view.findViewById(R.id.act2live_classifyAct_horn_layout);
		hornLayout.setVisibility(View.GONE);
		hornLayout.setOnClickListener(this);
		EditText messageEdit = (EditText) view.findViewById(R.id.chat_et_sendmessage);
		// Focusing or tapping the chat input tells the host the input is open and hides the face
		// panel; the grid is hidden only when the listener is set.
		messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (chatPanelListener != null) {
						chatPanelListener.onChatInputShown();
						setGridVisible(false);
					}
					hideFacePanel();
				}
			}
		});
		messageEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (chatPanelListener != null) {
					chatPanelListener.onChatInputShown();
					setGridVisible(false);
				}
				hideFacePanel();
			}
		});
		hornHintView = (TextView) view.findViewById(R.id.act_horn_hint);
		refreshHornCounts();
		// Runs the override below, which also binds the horn buttons and count labels.
		initFaceViews(view);
		initFaceTabs(view);
	}
	
	public void setCarportShowVisible(boolean bool){
		try {
			if(carportShowLayout != null)
				carportShowLayout.setVisibility(bool ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示车位Dialog
	 */
	public void showCarportDialog() {
		if(carportDialog == null){
			carportDialog = new CarportConfirmDialog(getActivity(), R.style.Theme_dialog, new CarportConfirmDialog.ConfirmCallback() {
				@Override
				public void onConfirm() {
					//分享抢车位
					showRoomShareDialog();
				}
			});
		}
		carportDialog.show();
	}

	@Override
	public void initFaceViews(View view) {
		super.initFaceViews(view);
		TextView hornMessageFiveMoneyView = (TextView) view.findViewById(R.id.horn_send_msg_5money);
		hornMessageFiveMoneyView.setOnClickListener(this);
		hornFiveCountView = (TextView) view.findViewById(R.id.horn_send_count_5money);
		TextView hornMessageTenMoneyView = (TextView) view.findViewById(R.id.horn_send_msg_10money);
		hornMessageTenMoneyView.setOnClickListener(this);
		hornTenCountView = (TextView) view.findViewById(R.id.horn_send_count_10money);
		hornMaxCountView = (TextView) view.findViewById(R.id.act_horn_hint_maxCount);
		hornInputHint = getString(R.string.act_horn_inputHint_maxCount);
		hornMaxCountView.setText(String.format(hornInputHint,maxMessageLength));
	}
	
	/**
	 * When sharing finishes, tool counts are fetched again from the server and the horn labels
	 * updated.
	 */
	public void showRoomShareDialog(){
		new RoomShareDialog(getContext(), R.style.Theme_dialog,roomId){
			@Override
			public void onShareFinished() {
				super.onShareFinished();
				fetchToolCounts();
			}
		}.show();	
	}
	
	@Override
	public void onTextLengthChanged(int count) {
		super.onTextLengthChanged(count);
		hornMaxCountView.setText(String.format(hornInputHint, maxMessageLength - count));
	}
	
	public void reloadToolCounts(){
		fetchToolCounts();
	}
	
	/**
	 * Sends no request unless uid and session id are non-empty and the user is logged in with a
	 * valid session. Of the returned tools only types 3, 4, 6 and 7 are stored, others are
	 * skipped, and the labels refresh only when the list is non-empty.
	 */
	public void fetchToolCounts(){
		String userId = PreferenceHelper.getInstance(getContext()).getString("uid");
		String sessionId = UserSession.getInstance(getContext()).getSessionId();
		if(StringUtils.isNotEmpty(userId,sessionId) && UserSession.getInstance(getActivity()).isLogin() && UserSession.getInstance(getActivity()).isSessionValid()){
			ApiManager.getInstance(getContext()).getUserTools(userId, sessionId, false, new RequestCallback() {
				@Override
				public void onFailure() {
				}
				@Override
				public void onSuccess(Object... data) {
					try {
						Result result = (Result) JsonUtil.parseJSonObject(Result.class,(String) data[0]);
						if(result != null){
							if(result.status == 0){
								List<JsonParseInterface> from = JsonUtil.parseJSonList(ToolVo.class, (String) data[0], "list");
								if(from != null && from.size() > 0){//更新用户的道具数据
									try {
										for(JsonParseInterface ob :from){
											ToolVo tool = (ToolVo) ob; 
											if(3 == tool.getType()){//10元大喇叭
												UserSession.getInstance(getContext()).setTenHornCount(userId,tool.getNumber());
											}else if(4 == tool.getType()){
												UserSession.getInstance(getContext()).setTypeFourToolCount(userId, tool.getNumber());
											}else if(6 == tool.getType()){
												UserSession.getInstance(getContext()).setTypeSixToolCount(userId, tool.getNumber());
											}else if(7 == tool.getType()){//5元大喇叭
												UserSession.getInstance(getContext()).setFiveHornCount(userId, tool.getNumber());
											}
										}
										refreshHornCounts();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (Exception e) {
						NSLogUtils.e(e.getMessage());
					}
				}
			});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			loginPromptListener = (HostActivityListener) activity;
			chatPanelListener = (ChatPanelListener) activity;
			carportActionListener = (CarportActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "未实现回调接口");
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.horn_send_msg_5money://大喇叭
		case R.id.horn_send_msg_10money://大喇叭
			if(UserSession.getInstance(getActivity()).isSessionValid() && UserSession.getInstance(getActivity()).isLogin()){
				// Empty input is ignored; the input is cleared right after the request is issued,
				// before the server replies.
				String text = messageInput.getText().toString();
				if(text.length() > 0){
					sendHornMessage(messageInput.getText().toString(),view.getId() == R.id.horn_send_msg_5money ? 0 : 1);
					messageInput.setText("");
				}
			}else{
				// Without login or a valid session the spinner is hidden and the login prompt
				// shown.
				showProgress(false);
				if(loginPromptListener != null)
					loginPromptListener.showLogin();	
			}
			break;
		// Tapping the horn panel or the checked emoticon collapses the input; the normal emoticon
		// opens the face panel, hides the keyboard and tells the host the input is shown.
		case R.id.act2live_classifyAct_horn_layout:
			hideKeyboard();
			hideFacePanel();
			if (chatPanelListener != null) {
				chatPanelListener.onChatInputHidden();
				setGridVisible(true);
			}
			break;
		case R.id.chat_iv_emoticons_normal:
			showFacePanel();
			hideKeyboard();
			if (chatPanelListener != null) {
				chatPanelListener.onChatInputShown();
				setGridVisible(false);
			}
			break;
		case R.id.chat_iv_emoticons_checked:
			hideFacePanel();
			if (chatPanelListener != null) {
				chatPanelListener.onChatInputHidden();
				setGridVisible(true);
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String anchorLevelStr = getArguments().getString("anchorLevel");
		if(YValidateUtil.isEmpty(anchorLevelStr)){
			anchorLevel = 0;
		}else{
			int levelReplaced = Integer.parseInt(anchorLevelStr.toLowerCase().replace("s","").replace("v",""));
			anchorLevel = levelReplaced;
		}
		//抢车位
		initCarIconMap();
		// Eight placeholder slots give the grid a full set before the first fetch returns.
		carportList = new ArrayList<>();
		carportList.add(new CarportVo(1,1));
		carportList.add(new CarportVo(2,1));
		carportList.add(new CarportVo(3,1));
		carportList.add(new CarportVo(4,1));
		carportList.add(new CarportVo(5,1));
		carportList.add(new CarportVo(6,1));
		carportList.add(new CarportVo(7,1));
		carportList.add(new CarportVo(8,1));
		roomId = getArguments().getString("roomId");
		anchorId = getArguments().getString("anchorId");
		// Created last, holding the fragment only weakly.
		refreshHandler = new LiveFragmentHandler(this);
	}
	
	/**
	 * The weak reference lets the fragment be collected while messages are still queued; messages
	 * handled after that are dropped. COUNT_DOWN redraws the grid, CARPORT_LOOP fetches the slots
	 * again.
	 */
	private static class LiveFragmentHandler extends Handler {
		private WeakReference<Act2LiveFragment> fragmentRef;

		public static final int COUNT_DOWN = 1; 
		public static final int CARPORT_LOOP = 2; 

		public LiveFragmentHandler(Act2LiveFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Act2LiveFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
				case COUNT_DOWN:
					fragment.refreshCarportView();
					break;
				case CARPORT_LOOP:
					fragment.buildClassifyItems();
					break;
				default :
					break;
				}
			}
		}
	}
	
	/**
	 * Counts consecutive ticks in which some slot reached zero; starts at 1.
	 */
	private int refreshTick = 1;
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			boolean bool = false;//是否有车位倒计时已结束
			for(CarportVo carport:carportList){
				long time = carport.getTime() - 1;
				if(time < 0){
					if(time > -999){
						time = 0;
						carport.setTime(time);
						bool = true;
					}else{
						time = 0;
					}
				}else{
					carport.setTime(time);
				}
				carport.setTimeDifference(TimeUtil.formatTime(time));
			}
			// Seven flagged ticks in a row raise refreshTick from 1 to 8, which triggers a fetch
			// and resets it; any tick without a flagged slot resets it to 1.
			if(bool){
				//如果有车位恢复默认状态
				refreshTick ++;
			}else{
				refreshTick = 1;
			}
			if(refreshTick >= 8){
				refreshTick = 1;
				//车位恢复默认后 ，重新从主播端重新拿取车位占车信息;
				if(refreshHandler != null) refreshHandler.sendEmptyMessage(LiveFragmentHandler.CARPORT_LOOP);
			}
			// Redraws, then reschedules itself one second later on refreshHandler; once onDestroy
			// sets the handler to null the chain ends.
			if(refreshHandler != null) {
				refreshHandler.sendEmptyMessage(LiveFragmentHandler.COUNT_DOWN);
				refreshHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(carportDialog != null) carportDialog.cancel();
		if (refreshHandler != null) {
			refreshHandler.removeMessages(LiveFragmentHandler.COUNT_DOWN);
			refreshHandler.removeMessages(LiveFragmentHandler.CARPORT_LOOP);
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buildClassifyItems();
	}
}
