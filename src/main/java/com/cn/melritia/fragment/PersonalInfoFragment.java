/*
 * Shows one user's profile and lets a logged-in viewer follow or unfollow that user. newInstance
 * packs the user id, the follow state, an optional Anchorinfo and two flags, and onCreate reads
 * them back, passing the flags to the base class. When no Anchorinfo was passed, onViewCreated
 * fetches it from the server; otherwise the profile is drawn at once. refreshData fetches again
 * without a progress indicator. toggleAttention performs a follow or unfollow, updates
 * attentionStatus from the server reply and redraws the button through initDisplayOptions.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.jj.shows.R;

/**
 * 个人信息界面
 */
public class PersonalInfoFragment extends BasePersonalInfoFragment {
	public static PersonalInfoFragment newInstance(String userId, int isAttention, 
			Anchorinfo anchorinfo, boolean isAnchor, boolean isLocalUser){
		PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putInt("mIsAttention", isAttention);
		// Sets the class loader used when the Anchorinfo parcelable is unmarshalled.
		bundle.setClassLoader(Anchorinfo.class.getClassLoader());
		bundle.putParcelable("anchorinfo", anchorinfo);
		bundle.putBoolean("isAnchor", isAnchor);
		bundle.putBoolean("isLocalUser", isLocalUser);
		personalInfoFragment.setArguments(bundle);
		return personalInfoFragment;
	}
		
	private String userId; // 用户id。
	/**
	 * 0 means not followed; any other value is treated as followed.
	 */
	private int attentionStatus; // 关注状态
	
	private OnProfileActionListener profileListener;// 回调通知主界面
	
	private TextView likeButton;// 关注按钮

	
	/**
	 * 创建接口，使其在activity中实现，可以通知该activity更新。
	 */
	public interface OnProfileActionListener {
		/**
		 * 回调主界面
		 */
		void onProfileAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These are assigned before super.onCreate, so they already hold these values while the
		// base class's onCreate runs.
		isHideActions = true;  //隐藏底部操作界面
		isSelfProfile = getArguments().getBoolean("isLocalUser");
		isAnchorProfile = getArguments().getBoolean("isAnchor");
		super.onCreate(savedInstanceState);
		userId = getArguments().getString("userId");
		attentionStatus = getArguments().getInt("mIsAttention");
		anchorInfo = getArguments().getParcelable("anchorinfo");
	}	

	/**
	 * 子类UI控件初始化
	 * @param view
	 */
	@Override
	public void initViews(View view){
		super.initViews(view);
		likeButton = (TextView) view.findViewById(R.id.personal_info_like);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPreferencesUtils.getInstance(
						getActivity()).isLoggedIn()) {
					// Requests the opposite of the current state: 0 sends a follow (1), anything
					// else sends an unfollow (0).
					if (attentionStatus == 0) {
						toggleAttention(1);
					} else {
						toggleAttention(0);
					}
				} else {
					showToast(R.string.chat_please_login_prompt);
				}
			}
		});
		// 查看的不是本人时显示关注按钮
		if(!userId.equals(LocalUserInfo.getInstance(getActivity()).getStringValue("uid")))
			likeButton.setVisibility(View.VISIBLE);
	};

	@Override
	public void onAttention() {
	}
	
	/**
     * 更新关注数
     */
	@Override
    public void updateExtraInfo() {
    	if(anchorInfo != null){
    		if(attentionCountView != null){
    			attentionCountView.setText(String.format(getString(R.string.personal_info_attention_count), anchorInfo.getToAttentionCount()));
    		}
    	}
    }
	
	/**
	 * 上传关注并处理关注成功事件
	 *
	 */
	private void toggleAttention(final int isAttention){
		showProgress(true);
		// The viewer's stored uid is sent as the follower and the profile's userId as the target.
		String poseuserid = LocalUserInfo
				.getInstance(getActivity()).getStringValue(
						"uid");		
		String token = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().followAnchor(getActivity(), poseuserid, userId, token, isAttention, new OnGetDataListener() {
			
			@Override
			public void onFail() {
			    showProgress(false);
			}
			
			@Override
			public void onSuccess(Object... response) {
				try {
					showProgress(false);
					// 解析服务器返回的数据
					Result addAttentionresult = JsonUtil
							.parseJSonObject(Result.class,
									(String) response[0]);
					// A reply that cannot be parsed shows a failure toast for the attempted action
					// and leaves attentionStatus unchanged.
					if (addAttentionresult == null) {
						if(isAttention == 0){
							showToast(R.string.toast_unAttention_fail);
						}else{
							showToast(R.string.toast_attention_fail);}
					} else {
						if (addAttentionresult.status == 0) {
							if(isAttention == 0){
								showToast(R.string.toast_unAttention_succeed);
								attentionStatus = 0;
							}else{
								showToast(R.string.toast_attention_succeed);
								attentionStatus = 1;}
						} else {							
							// Other statuses show the server's text, but a follow answered with
							// status 3012 still marks the user as followed.
							if(isAttention == 1 && addAttentionresult.status ==3012){
								attentionStatus = 1;
							}
							showMessage(addAttentionresult.decr);
						}
					}
					// Runs for every reply that reaches onSuccess; onFail only hides progress, so
					// the button keeps its old look.
					initDisplayOptions();
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}				
			}
		});

	}

	/**
	 * 根据关注状态更新关注按钮
	 */
	private void initDisplayOptions() {
		try {
			// 根据当前关注的状态，改变关注按钮的状态		
			if (attentionStatus == 0) {
				likeButton.setBackgroundResource(R.drawable.selector_btn_like);
				likeButton.setText(getString(R.string.personal_info_attention));
			} else {
				likeButton.setBackgroundResource(R.drawable.selector_btn_unlike);
				likeButton.setText(getString(R.string.personal_info_unAttention));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 加载当前查看的用户信息
	 */
	public void loadAnchorInfo(boolean isLoading){
		showProgress(isLoading);
		// 获取主播信息
		MelriTiaManager.getInstance().requestAnchorInfo(getActivity(), userId, "", new OnGetDataListener() {
			
			@Override
			public void onFail() {
				try {
					onRefreshViewComplete();
					showProgress(false);
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
			
			@Override
			public void onSuccess(Object... response) {
				try {
					onRefreshViewComplete();
					showProgress(false);
					// The same response text is parsed twice, first as Result for the status and
					// then, when the status is 0, as Anchorinfo.
					Result result = JsonUtil.parseJSonObject(
							Result.class, (String) response[0]);
					if (result == null) {
						showToast(R.string.toast_getAnchorinfo_fail);
					} else {
						if (result.status == 0) {
							anchorInfo = JsonUtil
									.parseJSonObject(
											Anchorinfo.class,
											(String) response[0]);								
							updateUserInfo();								
						} else {
							showMessage(result.decr);
						}
					}
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}

	@Override
	public void initExtraViews(View view) {
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Anchorinfo from the arguments is shown without a request; otherwise it is loaded with a
		// progress indicator. Either way the button is drawn from attentionStatus.
		if(anchorInfo == null){
			loadAnchorInfo(true);
		}else{
			updateUserInfo();
    	}
		initDisplayOptions();
	}

	@Override
	public void onBackClicked(){
		// profileListener is set in onAttach, which throws if the activity does not implement it.
		profileListener.onProfileAction();
	}

	@Override
	public void refreshData() {
		loadAnchorInfo(false);
	}

	/**
	 * 绑定主界面回调
	 * 
	 * @param activity 主界面
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			profileListener = (PersonalInfoFragment.OnProfileActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "未实现回调接口");
		}
	}	

}
