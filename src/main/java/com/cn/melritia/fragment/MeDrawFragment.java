/*
 * Drives two lottery screens from one fragment and picks the layout from the "fragmentLayout"
 * argument. The score-draw layout gets a point balance and draw buttons for 1, 10 and 100 draws;
 * any other layout gets a single account-draw button with a highlighted explanation. Each draw
 * disables its buttons, shows progress and sends a request through MelriTiaManager with the stored
 * uid and session id. The callback re-enables the buttons, parses the reply into a Result plus a
 * value object, and shows either a prize dialog or an error toast. The balance lives in score and
 * is mirrored to LocalUserInfo under "score".
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogAccountDrawGain;
import com.cn.melritia.dialog.DialogScoreDrawGain;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LotteryCodeVo;
import com.cn.melritia.entity.LotteryVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

public class MeDrawFragment extends YFragmentV4 implements View.OnClickListener{

	/**
	 * Used as the sender tag passed with broadcasts and timer service starts.
	 */
	private static final String simpleName=MeDrawFragment.class.getSimpleName();
	/**
	 * Point balance, seeded from LocalUserInfo in onCreate and replaced by each successful server
	 * reply that carries a point value.
	 */
	private long score;
	/**
	 * Layout resource id taken from the arguments; it also decides which set of views initUI
	 * builds.
	 */
	private int fragmentLayout;
	private TextView scoreText;
	private TextView smokeOnceView;
	private TextView smokeTenView;
	private TextView smokeHundredView;
	private TextView accountDrawBtn;

	private void setScoreButtonsEnabled( boolean enable) {
		// The three buttons exist only in the score layout. On the account layout they are null,
		// and the resulting exception is only logged.
		try {
			smokeOnceView.setEnabled(enable);
			smokeTenView.setEnabled(enable);
			smokeHundredView.setEnabled(enable);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}

	private void handlePrizeType(int type){
		// Maps a won prize type to a refresh action. Types 1 and 4 start the timer service with
		// the knapsack gift action, 3 uses the car action, and 2 and 5 send a user-info broadcast;
		// any other type does nothing.
		switch (type){
			case 1:
				startTimerService("com.cn.get.gift.info.knapsack");
				break;
			case 2:
			case 5:
				Utils.sendGetUserInfoBroadcast(getContext(),simpleName);
				break;
			case 3:
				startTimerService("com.cn.get.car.info");
				break;
			case 4:
				startTimerService("com.cn.get.gift.info.knapsack");
				break;
		}
	}

	private void loadScore(){
		showProgress(true);
		// Fetches the current point balance. On status 0 with a parsable LotteryVo the balance is
		// stored locally and shown; otherwise the cached value stays on screen.
		String uid=LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
		String sessionId=SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
		MelriTiaManager.getInstance().sendSessionRequest(getActivity(), uid, sessionId, 
				new OnGetDataListener() {
					
					@Override
					public void onSuccess(Object...data) {
						try {
							showProgress(false);
							// The same response string is parsed twice: once for the status and
							// once for the point value.
							Result result = JsonUtil.parseJSonObject(Result.class, 
									(String) data[0]);
							LotteryVo lotteryCodeVo = JsonUtil
									.parseJSonObject(LotteryVo.class, (String) data[0]);
							if (result!=null&&result.status == 0 && lotteryCodeVo != null) {
								score=lotteryCodeVo.getPoint();
								LocalUserInfo.getInstance(getActivity()).putLong("score", score);
								updateScoreText();
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.e(e.getMessage());
						}
					}
					
					@Override
					public void onFail() {
						showProgress(false);
					}
				});
	}

	private void updateScoreText() {
		try {
			scoreText.setText(String.format(getString(R.string.score_draw_score), String
					.valueOf(score)));
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}

	private void initUI(View view) {
		// Only fragment_score_draw gets score views and a balance request; every other layout id
		// falls through to the account-draw views.
		switch (fragmentLayout) {
		case R.layout.fragment_score_draw:
			initScoreViews(view);
			loadScore();
			break;
		default:
			initAccountViews(view);
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The three score buttons map to draw counts 1, 10 and 100. Any other id is ignored.
		switch (id) {
		case R.id.account_draw_btn:
			drawAccountPrize();
			break;
		case R.id.score_draw_smokeOnce:
			drawScorePrize(1);
			break;
		case R.id.score_draw_smokeTen:
			drawScorePrize(10);
			break;
		case R.id.score_draw_smokeHundred:
			drawScorePrize(100);
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		score = LocalUserInfo.getInstance(getActivity()).getLongValue("score");
		// Assumes getArguments is non-null, so the fragment must be built through newInstance or
		// given an equivalent bundle.
		fragmentLayout=getArguments().getInt("fragmentLayout");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(fragmentLayout, container, false);
		initUI(view);
		bindProgressBar(view);
		return view;
	}

	private void initScoreViews(View view) {
		ImageView bgView=(ImageView) view.findViewById(R.id.score_draw_bg);
		scoreText=(TextView) view.findViewById(R.id.score_draw_score);
		smokeOnceView=(TextView) view.findViewById(R.id.score_draw_smokeOnce);
		smokeTenView=(TextView) view.findViewById(R.id.score_draw_smokeTen);
		smokeHundredView=(TextView) view.findViewById(R.id.score_draw_smokeHundred);
		smokeOnceView.setOnClickListener(this);
		smokeTenView.setOnClickListener(this);
		smokeHundredView.setOnClickListener(this);
		// The background image is replaced only when a URL is configured; otherwise the layout's
		// default stays.
		String url= SharePreferenceConfigUtils.getInstance(getActivity()).getString2("appControlUrlBG7");
		if(!YValidateUtil.isEmpty(url)){
			ImageLoaderUtilsKt.setImageUrl(bgView,url);
		}
		// Shows the cached balance at once, before the loadScore reply arrives.
		updateScoreText();
	}

	private void initAccountViews(View view) {
		RelativeLayout bgView=(RelativeLayout)view.findViewById(R.id.account_draw_bg);
		accountDrawBtn=(TextView) view.findViewById(R.id.account_draw_btn);
		accountDrawBtn.setOnClickListener(this);
		TextView explainView=(TextView) view.findViewById(R.id.account_draw_explain);
		String message1=getString(R.string.account_draw_explain_context_1);
		String message2=getString(R.string.account_draw_explain_context_2);
		String message3=getString(R.string.account_draw_explain_context_3);
		// Joins three strings and colours only the middle one opaque red. With lengths 5, 3 and 4
		// the span runs from index 5 to 8, and it is exclusive at both ends.
		SpannableStringBuilder ssb=new SpannableStringBuilder(message1);
		ssb.append(message2);
		ssb.append(message3);
		int start=message1.length();
		int end=start+message2.length();
		ssb.setSpan(new ForegroundColorSpan(0xffff0000), start, end, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		explainView.setText(ssb);
	}

	private void drawAccountPrize() {
		// Disabled before the request so repeated taps cannot start a second draw; both callbacks
		// re-enable it.
		setAccountDrawEnabled(false);
		showProgress(true);
		String uid=LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
		String sessionId=SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
		MelriTiaManager.getInstance().requestWithSession(getActivity(),
				uid, sessionId, 
				new OnGetDataListener() {
					
					@Override
					public void onSuccess(Object... data) {
						try {
							// Re-enabled before parsing, so the button comes back even if parsing
							// throws.
							setAccountDrawEnabled(true);
							showProgress(false);
							Result result = JsonUtil.parseJSonObject(Result.class, 
									(String) data[0]);
							LotteryCodeVo lotteryCodeVo = JsonUtil
									.parseJSonObject(LotteryCodeVo.class, (String) data[0]);
							// A null Result is shown as a generic lottery failure. A non-zero
							// status, or status 0 with no parsable LotteryCodeVo, shows the
							// server's decr text instead.
							if (result==null) {
								showMsgToast(R.string.lottery_fail);
							} else if (result.status == 0 && lotteryCodeVo != null) {
								new DialogAccountDrawGain(getActivity(), R.style.Theme_dialog_gray,
										lotteryCodeVo.getResultMsg()).show();
							} else {
								showMsgToast(result.decr);
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.e(e.getMessage());
						}
					}
					
					@Override
					public void onFail() {
						setAccountDrawEnabled(true);
						showProgress(false);
					}
				});
	}

	public static MeDrawFragment newInstance(int layout) {
		MeDrawFragment fragment = new MeDrawFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("fragmentLayout", layout);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Logs the action, then starts TimerUpdateService with it, tagged with this class's simple
	 * name.
	 */
	public void startTimerService(String action){
		NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==MeDrawFragment",action);
		TimerUpdateService.startWithExtra(getActivity(),action,simpleName);
	}
	
	private void setAccountDrawEnabled( boolean enable) {
		try {
			accountDrawBtn.setEnabled(enable);
		} catch (Exception e) {
			NSLogUtils.INSTANCE.e(e.getMessage());
		}
	}

	/**
	 * count is the number of draws requested, which is 1, 10 or 100 when called from onClick.
	 */
	private void drawScorePrize(final int count) {
		setScoreButtonsEnabled(false);
		showProgress(true);
		String uid=LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
		String sessionId=SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
		MelriTiaManager.getInstance().sendLotteryRequest(getActivity(), uid, sessionId, count,
				new OnGetDataListener() {
					
					@Override
					public void onSuccess(Object... data) {
						try {
							setScoreButtonsEnabled(true);
							showProgress(false);
							final Result result = JsonUtil.parseJSonObject(Result.class, 
									(String) data[0]);
							final LotteryVo lotteryVo = JsonUtil
									.parseJSonObject(LotteryVo.class, (String) data[0]);
							if (result==null) {
								showMsgToast(R.string.lottery_fail);
							} else if (result.status == 0 && lotteryVo != null) {
								new DialogScoreDrawGain(getActivity(), R.style.Theme_dialog_gray,
										lotteryVo.getShowMsg(),lotteryVo.getResult()).show();
								// A result of 0 only shows the dialog; any other value also
								// triggers the refresh tied to the prize type.
								if (lotteryVo.getResult() != 0) {
									handlePrizeType(lotteryVo.getPrizeType());
								}
								// The reply's point value replaces the balance, which is then
								// shown and persisted so a new instance starts from it.
								score = lotteryVo.getPoint();
								updateScoreText();
								LocalUserInfo.getInstance(getActivity()).putLong("score", score);
							} else {
								showMsgToast(result.decr);
							}
						} catch (Exception e) {
							NSLogUtils.INSTANCE.e(e.getMessage());
						}
					}
					
					@Override
					public void onFail() {
						// On a request failure the buttons and progress are reset without a
						// message, and the balance is unchanged.
						setScoreButtonsEnabled(true);
						showProgress(false);
					}
				});
	}
}
