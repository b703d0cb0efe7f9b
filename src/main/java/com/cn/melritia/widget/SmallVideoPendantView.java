/*
 * Overlay for one small video, showing the author's name, avatar, live badge, like count and
 * follow, like and share buttons. setVideo binds a SmallVideoVo and keeps it for the single
 * onClick handler. That handler turns taps into SmallVideoPendantCallBack calls or starts a live
 * room or profile screen. setVideo and a callback must both be set before any tap, and the
 * followed and liked flags decide what a follow or like tap does.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.entity.SmallVideoVo;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;

import java.util.Locale;

public class SmallVideoPendantView extends RelativeLayout implements
		View.OnClickListener {

	private ImageView liveStatusIcon;
	private TextView nameText;
	private ImageView likeIcon;
	private TextView likeCount;
	private ImageView avatar;
	private ImageView attentionIcon;
	private RelativeLayout attentionLayout;

	public SmallVideoPendantView(Context context) {
		this(context, null);
	}

	public SmallVideoPendantView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmallVideoPendantView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.layout_small_video_pendant, this);
		initViews();
	}

	private void initViews() {
		liveStatusIcon = findViewById(R.id.iv_live_status_small_video);
		nameText = findViewById(R.id.tv_name_small_video);
		likeIcon = findViewById(R.id.iv_dolike_small_video);
		likeCount = findViewById(R.id.tv_dolike_num_small_video);
		avatar = findViewById(R.id.iv_avatar_small_video);
		attentionIcon = findViewById(R.id.iv_pay_attention_small_video);
		attentionLayout = findViewById(R.id.layout_small_video_pendant_attention_layout);
		attentionLayout.setOnClickListener(this);
		likeIcon.setOnClickListener(this);
		liveStatusIcon.setOnClickListener(this);
		ImageView ivshare = findViewById(R.id.smallVideo_share);
		ivshare.setOnClickListener(this);

		// The share button is shown only when Utils.isInAllPackageList returns true for this
		// context.
		boolean shareAvailable = Utils.isInAllPackageList(getContext());
		ivshare.setVisibility(shareAvailable ? VISIBLE : GONE);

	}

	private String formatCount(int count) {
		// Counts up to 999 print as they are, and larger ones are divided by 10000 with one
		// decimal and a 万 suffix: 999 gives "999" and 25000 gives "2.5万".
		return count > 999 ? String.format(Locale.CHINA, "%.1f万", count / 10000f)
				: String.valueOf(count);
	}

	public void setSmallVideoPendantCallBack(
			SmallVideoPendantCallBack smallVideoPendantCallBack) {
		this.callBack = smallVideoPendantCallBack;
	}

	public SmallVideoPendantCallBack callBack;

	public interface SmallVideoPendantCallBack {

		void onPendantClick();

		void onShareClick(SmallVideoVo content);//分享

		void onLikeClick(String videoId);

		void onFollowClick(String userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smallVideo_share: {
			callBack.onShareClick(videoInfo);
			break;
		}
		case R.id.iv_dolike_small_video: {
			// Fires only while liked is false; liked changes only through setLikeStatus, so each
			// tap before that call fires again.
			if (!liked) {
				callBack.onLikeClick(videoInfo.getId());
			}
			break;
		}
		case R.id.iv_live_status_small_video: {
			// Notifies the callback first, then opens the video's live room with its author's id,
			// nickname, avatar and levels.
			RoomStateMachine.INSTANCE.setSourceFiltered(2);
			callBack.onPendantClick();
			LiveStartActionHelper.startLive(getContext(), videoInfo.getRoomId(), videoInfo.getUserId(),
					videoInfo.getNickName(),
					videoInfo.getHeadImg(),
					videoInfo.getUserLevel(),
					videoInfo.getAnchorLevel(),
					0
			);

			break;
		}
		case R.id.layout_small_video_pendant_attention_layout: {
			// Taps within 1000 ms of the previous one on this view are dropped.
			if (ViewExt.isFastDoubleClickView(v, 1000)) {
				return;
			}
			// A followed author opens the profile screen with the chat option; otherwise the
			// callback is asked to follow.
			if (followed) {
				callBack.onPendantClick();
				PersonalCenterNewActivity.Companion.startWithChatOption(getContext(), videoInfo.getUserId(), true);
			} else {
				callBack.onFollowClick(videoInfo.getUserId());
			}
		}
		}
	}

	private SmallVideoVo videoInfo;

	public void setVideo(SmallVideoVo info) {
		videoInfo = info;
		// The live badge shows only when getLiveStatus() equals 1, and a tap on it is the only way
		// to reach the live-room case in onClick.
		liveStatusIcon.setVisibility(info.getLiveStatus() == 1 ? VISIBLE : GONE);
		nameText.setText("@" + info.getNickName());
		ImageLoaderUtilsKt.setImageCircleColorUrl(avatar, info.getHeadImg(), Color.WHITE, 2);
		// A user id already in stringCache marks the user as followed and hides the follow icon.
		// Otherwise the flag is cleared and the follow icon is shown.
		if (MelritiaApplication.getInstance().stringCache.containsKey(info.getUserId())) {
			this.followed = true;
			attentionIcon.setVisibility(GONE);
		} else {
			this.followed = false;
			attentionIcon.setVisibility(VISIBLE);
		}
		likeCount.setText(formatCount(info.getZanCount()));
	}

	public void setFollowed(boolean followed) {
		attentionIcon.setVisibility(followed ? VISIBLE : GONE);
		this.followed = !followed;
	}

	public void setLikeCount(int zanCount) {
		// Updates only the displayed count, through the same formatting as setVideo.
		likeCount.setText(formatCount(zanCount));
	}

	// 用户是否点过关注
	private boolean followed = false;

	// 用户是否点过赞
	private Boolean liked = false;

	public void setLikeStatus(boolean isLike) {
		// Also swaps the like icon between the liked and unliked drawables.
		liked = isLike;
		likeIcon.setImageResource(liked ? R.drawable.icon_small_video_do_like
				: R.drawable.icon_small_video_undo_like);
	}
}
