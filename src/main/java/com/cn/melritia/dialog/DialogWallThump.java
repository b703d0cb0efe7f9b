/*
 * Shows a centered dialog for one anchor and room that cannot be cancelled. It plays a looping
 * six-frame animation, and on confirm it either starts a recharge flow or sends one gift. The
 * constructor inflates the layout and binds the views, setThumpType picks the mode and gift and
 * relabels the button, show starts the animation after a short delay, and onClick acts on the
 * choice. A confirm from a user who is not logged in only closes the dialog and calls the
 * listener. Gift sending goes through MelriTiaManager, whose callback caches the remaining gift
 * count and gold on success.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWallThump extends DialogBase{

	/**
	 * anchorId is sent with the gift request and is also passed to Utils.recordWallThump when the
	 * animation starts; roomId is used only in the gift request.
	 */
	private String anchorId;
	private String roomId;
	/**
	 * Called only when a confirm click finds that the user is not logged in.
	 */
	private OnWallThumpListener listener;
	
	private ImageView animView;
	private ImageView tipsBg;
	private TextView confirmBtn;
	/**
	 * Created lazily by initAnimation on the first start and reused when the same dialog is shown
	 * again.
	 */
	private AnimationDrawable animDrawable;
	/**
	 * The default of 1 makes confirm send an analytics event and an RxBus message; any other value
	 * makes confirm call sendThump. It is changed only by setThumpType.
	 */
	private int thumpType = 1;
	/**
	 * The gift that sendThump sends and the key under which its remaining count is cached; it
	 * stays null until setThumpType is called.
	 */
	private String giftName;

	public DialogWallThump(Context context, int themeResId,String anchorId,String roomId,OnWallThumpListener l) {
		super(context, themeResId);
		this.anchorId = anchorId;
		this.roomId = roomId;
		this.listener = l;
		// The layout must be set before initViews, because findViewById looks up views in it.
		setupWindowBasic(R.layout.dialog_wall_thump, Gravity.CENTER);
		
		// With back and outside touches ignored, the confirm and close buttons are the only ways
		// to dismiss the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		initViews();
	}

	/**
	 * Sends one gift (giveNum 1, giveType 1, empty desc) from the stored uid to anchorId in
	 * roomId, using the saved session id and token; the horn flag is true when it has never been
	 * set.
	 */
	private void sendThump(){
		LocalUserInfo info = LocalUserInfo.getInstance(getContext());
		final String uId = info.getStringValue("uid");
		String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
		String token = SharedPreferencesUtils.getInstance(getContext()).getToken();
		boolean isRunHorn = SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isRunHorn");
		int giveType = 1;
		int giveNum  = 1;
		String desc = "";
		MelriTiaManager.getInstance().giveGiftToUser(getContext(),uId, "", roomId, anchorId, sessionId, giftName, token, giveNum, giveType, isRunHorn, desc, new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				try{
					Result result = JsonUtil.parseJSonObject(Result.class, response);
					// If the body cannot be read as a JSON object these zeros remain, and a status
					// of 0 would then cache a count of 0 and gold of 0.
					int remainPackage = 0;
					long remainGold = 0;
					try {
						JSONObject jsonObject = new JSONObject(response);
						remainPackage = jsonObject.optInt("remainPackage");
						remainGold = jsonObject.optLong("remainGold");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (result == null) {
						showToastRes(R.string.toast_give_gift_fail);
					}else{
						// Status 0 caches the remaining package count for this gift under uid and
						// the gold balance as newGold; any other status shows the server's decr
						// text.
						if(result.status == 0){
							SharePreferenceMarginUtils.getInstance(getContext()).putGiftCount(uId,giftName,remainPackage);
							LocalUserInfo.getInstance(getContext()).putLong("newGold", remainGold);
							return;
						}else{
							showToast(result.decr);
						}
					}
				}catch(Exception e){
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				try{
				NSLogUtils.INSTANCE.e("onError",e.getMessage());
				// A failure is reported to analytics and broadcast only when the device is online
				// and Utils.isReportableException accepts the error; the event name gets a
				// network-type suffix.
				if(NetworkImpl.isNetworkAvailable(getContext()) && Utils.isReportableException(e))
				{
					MobclickAgent.onEvent(getContext(), "onFail_U9"+NetworkUtil.getNetworkTypeSuffix(getContext()));
					Utils.sendRequestFailBroadcast(getContext(), call.request().url().toString(), e.getMessage());
				}
				}catch(Exception o){ NSLogUtils.INSTANCE.e(o.getMessage()); }
			}
		});
	}
	
	/**
	 * Six frames of 200 ms each loop continuously, so one cycle lasts 1200 ms (6 × 200).
	 */
	private void initAnimation(){
		if(animDrawable == null){
			animDrawable = new AnimationDrawable();
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_1)), 200);
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_2)), 200);
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_3)), 200);
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_4)), 200);
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_5)), 200);
			animDrawable.addFrame(new BitmapDrawable(getContext().getResources(),loadBitmap(R.drawable.wall_thump_anim_6)), 200);
			animDrawable.setOneShot(false);
			
		}
	}
	
	/**
	 * bg and anchorIcon are set only once here; animView, confirmBtn and tipsBg are kept in fields
	 * because startAnimation and setThumpType change them later.
	 */
	private void initViews(){
		final ImageView bg = (ImageView) findViewById(R.id.wallThump_bg);
		final ImageView anchorIcon = (ImageView) findViewById(R.id.wallThump_anchor);
		animView = (ImageView) findViewById(R.id.wallThump_anim);
		confirmBtn = (TextView) findViewById(R.id.wallThump_confirmBtn);
		// Both buttons are handled by this dialog's onClick switch.
		confirmBtn.setOnClickListener(this);
		findViewById(R.id.wallThump_closeBtn).setOnClickListener(this);
		
		bg.setImageBitmap(loadBitmap(R.drawable.wall_thump_bg));
		anchorIcon.setImageBitmap(loadBitmap(R.drawable.wall_thump_anchor));
		tipsBg = (ImageView) findViewById(R.id.wallThump_tips_bg);
		tipsBg.setImageBitmap(loadBitmap(R.drawable.wall_thump_bg_title));
	}
	
	private void startAnimation(){
		initAnimation();
		animView.setImageDrawable(animDrawable);
		animDrawable.start();
	}
	
	private void stopAnimation(){
		animView.clearAnimation();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		stopAnimation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.wallThump_confirmBtn:
			// The dialog is dismissed before the login check, so every confirm path closes it.
			dismiss();
			if(!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()){
				listener.onLoginRequired(0);;
				return;
			}
			if(thumpType == 1){
				MobclickAgent.onEvent(getContext(), "live_teaseAnchor_recharge_click");
				RxBus.getDefault().send(1026,11);
			}else{
				sendThump();
			}
			break;
		case R.id.wallThump_closeBtn:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		MobclickAgent.onEvent(getContext(), "live_teaseAnchor_show");
		// The start is delayed by 100 ms on a Handler bound to the calling thread's looper. The
		// isShowing check skips both the animation and the record if the dialog was dismissed
		// during the delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try{
				if(isShowing()){
					startAnimation();
					Utils.recordWallThump(getContext(), anchorId);
				}
				}catch(IllegalStateException e){
					NSLogUtils.INSTANCE.e(e.getMessage());
				}
				}
		}, 100);
	}
	
	
	/**
	 * Must be called after construction because it changes confirmBtn and tipsBg. Type 1 shows the
	 * wall-thump label and the tips background; any other type shows the give-now label and hides
	 * that background.
	 */
	public void setThumpType(int type,String giftName){
		thumpType = type;
		this.giftName = giftName;
		if(type == 1){
			confirmBtn.setText(getContext().getString(R.string.label_wallThump));
			tipsBg.setVisibility(View.VISIBLE);
		}else{
			confirmBtn.setText(getContext().getString(R.string.label_nowGive));
			tipsBg.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Implemented by the caller to handle a confirm from a user who is not logged in; the only
	 * call passes 0.
	 */
	public interface OnWallThumpListener{
		void onLoginRequired(int type);
	}
}
