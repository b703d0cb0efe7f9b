/*
 * Shows a system inbox that merges chats read from FriendsDao with entries fetched by
 * requestSessionDetail, newest first. loadPage reads and filters the local chats on the
 * HttpThreadManager handler, then loadSysMessages fetches the remote list. Success and failure
 * both end in resetInbox and refreshInbox, which rebuild inboxList in place and sort it with
 * InboxComparator. Tapping an entry with a URL opens it in WebviewActivity, and onPause marks
 * messages read and clears the home red point.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.db.FriendsDao;
import com.cn.melritia.db.MessageDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.InboxVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSysInfoActivity extends MessageBaseInfoActivity {

	/**
	 * Bound by inboxAdapter; cleared and refilled in place, never reassigned.
	 */
	private List<InboxVo> inboxList;
	/**
	 * Latest remote entries; the previous list is kept when a request fails or returns no list.
	 */
	private List<InboxVo> remoteInboxList;
	/**
	 * Local chats that refreshInbox turns into inbox rows.
	 */
	private List<MsgData> msgList;
	private YCommonAdapter<InboxVo> inboxAdapter;
	private Anchorinfo anchorInfo;
	private InboxVo latestInbox;
	private static final String TAG = MessageSysInfoActivity.class
			.getSimpleName();

	private boolean hidePinned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info_sys);
		registerActivity();

		long startTime = System.currentTimeMillis();
		// Must exist before initTitleBar builds the adapter around inboxList.
		inboxList = new ArrayList<>();
		remoteInboxList = new ArrayList<>();
		msgList = new ArrayList<>();

		setTitleText(getIntent().getStringExtra("title"));
		initTitleBar();
		showEmptyView();
		initProgressView();
		long endTime = System.currentTimeMillis();
		// Logs how long setup took, in milliseconds.
		NSLogUtils.INSTANCE.d(TAG, "初始化时间", endTime - startTime);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen marks this user's messages read and clears the home red-point
		// indicator.
		MessageDao.getInstance().markReadByType(MelritiaApplication.getInstance().getUid());
		HomeRedPointLiveData.instance.getInstance().setValue(false);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		inboxAdapter = new YCommonAdapter<InboxVo>(this, inboxList,
				R.layout.lv_item_inbox_info_sys) {

			@Override
			public void convert(YViewHolder holder, final InboxVo item) {
				try {
					holder.setText(R.id.inbox_lv_item_msg, item.getContent());
					holder.setText(R.id.inbox_lv_item_time,
							item.getTimestampFormat());
					// The detail marker appears only for entries with a URL, matching the click
					// handler, which ignores rows without one.
					holder.getView(R.id.inbox_lv_item_detail).setVisibility(
							YValidateUtil.isEmpty(item.getUrl()) ? View.GONE
									: View.VISIBLE);

					ImageView imageView = (ImageView) holder
							.getView(R.id.inbox_lv_item_avatar);
					// Each row gets the official avatar; the URL passed is empty.
					ImageLoaderUtilsKt.setImageOfficialAvatarIconUrl(imageView, "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		listView.setAdapter(inboxAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Positions run one ahead of list indexes, so position 1 reads inboxList.get(0).
				InboxVo inboxVo = inboxList.get(i - 1);
				if (YValidateUtil.isEmpty(inboxVo.getUrl())) {
					return;
				}
				openWebview(inboxVo.getUrl(), inboxVo.getTitle());
			}
		});
	}

	/**
	 * Orders by sendTime descending with null entries last: sendTime 200 sorts before 100, and
	 * equal times compare as 0.
	 */
	public static class InboxComparator implements Comparator,
			Serializable {

		@Override
		public int compare(Object o1, Object o2) {
			InboxVo inboxVo1 = (InboxVo) o1;
			InboxVo inboxVo2 = (InboxVo) o2;
			if (inboxVo2 == null && inboxVo1 == null) {
				return 0;
			}
			if (inboxVo2 == null) {
				return -1;
			}
			if (inboxVo1 == null) {
				return 1;
			}
			if (inboxVo2.getSendTime() > inboxVo1.getSendTime()) {
				return 1;
			}
			if (inboxVo1.getSendTime() > inboxVo2.getSendTime()) {
				return -1;
			}
			return 0;
		}
	}

	private void openWebview(String url, String text) {
		Intent intent = new Intent();
		intent.setClass(MessageSysInfoActivity.this, WebviewActivity.class);
		intent.putExtra("url", url);
		// The title extra is added only when the text is non-empty.
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra("title", text);
		}
		startActivity(intent);
	}

	@Override
	public void loadPage(int page) {
		showProgress(true);
		HttpThreadManager.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads all of the user's friend chats at once: offset 0, limit Integer.MAX_VALUE.
				List<MsgData> list = FriendsDao.getInstance().listFriends(
						MelritiaApplication.getInstance().getUid(), 0, Integer.MAX_VALUE, true, 1);

				try {
					// Drops null or user-less entries and users whose id contains "pesudo"; i--
					// re-checks the shifted slot.
					for (int i = 0; i < list.size(); i++) {
						MsgData msgData = list.get(i);
						if (msgData == null || msgData.getUser() == null) {
							list.remove(i);
							i--;
							continue;
						}
						if (msgData.getUser().getUserId().contains("pesudo")) {
							list.remove(i);
							i--;
						}
					}
				} catch (Exception e) {
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
				msgList = list;
				// The remote fetch starts only after msgList is set, because refreshInbox merges
				// both lists.
				loadSysMessages();
			}
		}, 100);

	}

	private void resetInbox() {
		String userId = MelritiaApplication.getInstance().getUid();
		String password = MelritiaApplication.getInstance().getToken();
		LocalUserInfo.getInstance(MessageSysInfoActivity.this).getBooleanValue("isRecharge");
		inboxList.clear();
		latestInbox = null;
		refreshInbox();
	}

	private void loadSysMessages() {
		String userId = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().requestSessionDetail(this, userId, token, new OnGetDataListener() {
			@Override
			public void onFail() {
				// On failure the inbox is still rebuilt from local chats plus whatever remote list
				// was kept.
				onRefreshViewComplete();
				resetInbox();
			}

			@Override
			public void onSuccess(Object... object) {
				onRefreshViewComplete();
				Result result = JsonUtil.parseJSonObject(Result.class,
						(String) object[0]);
				List<InboxVo> list = (List<InboxVo>) (List) JsonUtil
						.parseJSonList(InboxVo.class, (String) object[0],
								"list");
				// A missing list leaves the previous remote entries in place.
				if (list != null) {
					remoteInboxList = list;
				}
				resetInbox();
			}
		});
	}

	private void refreshInbox() {
		try {
			showProgress(false);
			inboxList.clear();
			for (MsgData msgData : msgList) {
				// Each local chat becomes a media-type-1 row titled with the partner's nickname
				// and carrying the chat time as sendTime, so it sorts among the remote entries.
				InboxVo inboxVo = new InboxVo();
				inboxVo.setContent(msgData.getContent());
				inboxVo.setImage(msgData.getUser().getAvatar());
				inboxVo.setTitle(msgData.getUser().getNickname());
				inboxVo.setSendTime(msgData.getDatetime());
				inboxVo.setTimestampFormat(msgData.getTimestamp());
				inboxVo.setMediaType(1);
				inboxList.add(inboxVo);
			}
			inboxList.addAll(remoteInboxList);
			// Sorting after the merge interleaves local and remote entries by sendTime.
			Collections.sort(inboxList, new InboxComparator());
			if (anchorInfo != null &&  !YUnitUtil.isEmptyText(anchorInfo.getUserId())) {
				if (latestInbox != null && !hidePinned) {
					inboxList.add(0, latestInbox);
				}
			}

			inboxAdapter.dataChange(inboxList);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}

}
