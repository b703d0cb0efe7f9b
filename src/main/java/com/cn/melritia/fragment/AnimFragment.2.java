package com.cn.melritia.fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.welnetec.DisplayObject;
import com.cn.welnetec.FPSSurfaceView;
import com.cn.welnetec.animator.TweenAnimator;
import com.cn.welnetec.callback.AnimCallBack;
import com.cn.welnetec.drawer.BitmapDrawer;
import com.cn.welnetec.entity.GoalPoint;
import com.cn.welnetec.util.AlgorithmUtil;
import com.cn.welnetec.util.ConvertUtil;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalAnimUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.melritia.widget.snowfall.OneGiftView;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 特效界面
 */
public class AnimFragment extends YFragmentV4{
	private static final String TAG;
	
	private ImageView effectImage;
	private TextView effectText;//动画内容
	private FrameLayout chestFrame;//宝箱
	private LinearLayout chestExplainLayout;//宝箱介绍
	private ImageView chestBgImage;//宝箱背景图
	private ImageView chestImage;//宝箱图
	private ImageView chestImageView;//宝箱打开状态
	private RelativeLayout bannerLayout;
	private TextView countText;
	private ImageView leftIcon;
	private DisplayImageOptions imageOptions;//图片显示参数
	
	FPSSurfaceView surfaceView;
	private OneGiftView oneGiftView;
	
	private List<GoalPoint> goalPoints;//目标运动点列表（组数）
	private List<GoalPoint> floatGoalPoints;//飘屏
	private List<MsgData> msgQueue;//接受的礼物队列
	private List<Chest> chestList;//宝箱列表
	
	//UI
	private SingleAvatarEffectsView avatarEffectsView;//头像特效
	private int screenWidth;//屏幕宽度
	private int screenHeight;//屏幕高度
	private YCacheUtils cacheUtils;//缓存工具类
	private Pair<Integer,Integer> screenSize;

	//data
	private String chestId;//宝箱id
	int animCounter = 20;
	private boolean animating = false;// 是否正在显示动画
	public int frameCounter;
	public int pendingCount;
	public int targetCounter;
	float baseScale = 100f;

	//定时器
	public TimerHandler timerHandler;
	private Timer timer;
	
	//回调接口
	private OnAnimCallback animCallback;

	//flags
	private boolean isMeteorShowing = false;
	boolean finished = false;
	
	//打开宝箱
	private void openChest(int repeat){
		showProgress(true);
		final String uid = LocalUserInfo.getInstance(getActivity()).getString("uid");
		String usersign = SharedPreferencesUtils.getInstance(getActivity()).getUserSign();
		String refreshSign = SharedPreferencesUtils.getInstance(getActivity()).getRefreshSign();
		MelriTiaManager.getInstance().openChest(getActivity(), uid,this.chestId,usersign,refreshSign,repeat,
				new OnGetDataListener() {

					@Override
					public void onGetDataSuccess(Object... obj) {
						showProgress(false);
						Result mResult = (Result) JsonUtil.parseJSonObject(Result.class,(String) obj[0]);
						if (mResult == null)
							showMsgToast(R.string.chest_open_fail);
						else {
							if (mResult.status == 0) {
								try {
									showMsgToast(R.string.chest_open_succeed);
									boolean isFree = SharePreferenceControlUtils.getBoolean(getContext(), "ChestIsFree");
									if (!isFree) {//计算宝箱余额
										consumeChestCost(uid);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else
								showMsgToast(mResult.decr);
						}
						// Runs whether the open call succeeded or was refused by the server, so a
						// failed open never stalls the chest queue.
						advanceChestQueue();
					}

					@Override
					public void onGetDataFailure() {
						showProgress(false);
						// A failed request still moves the queue on, so the next chest is shown.
						advanceChestQueue();
					}
				});
	}
	
	private void advanceChestQueue(){
		try {
			// The fragment may already be detached when the network callback arrives; without an
			// activity the views and preferences cannot be touched.
			if(getActivity() == null) return;
			if (chestList.size() > 0) {
				Chest chest = chestList.get(0);
				int num = chest.giftNum;
				// Only a chest with more than one gift left and a special gift type stays at the
				// head of the queue; its count drops by one and the open animation plays again.
				// Any other chest is removed and the next one, if there is one, is shown.
				if (num > 1 && isSpecialGiftType(chest.giftType)) {
					chestList.get(0).giftNum = num - 1;
					showChestOpenAnim(chest.giftType);// 开宝箱的动画
				} else {
					chestList.remove(0);
					if (chestList.size() > 0)
						showChest(chestList.get(0));
				}
			}
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	
	private void showChestOpenAnim(int chestType){
		chestFrame.setVisibility(View.VISIBLE);
		chestExplainLayout.setVisibility(View.INVISIBLE);
		chestImageView.setVisibility(View.VISIBLE);
		setChestImage(chestType, true);
		chestImageView.setEnabled(false);

		// After 2000 ms the closed image comes back and the view can be tapped again; keeping it
		// disabled until then blocks a second open while the open animation plays.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The delayed runnable can fire after the fragment leaves its activity, so it
				// stops there.
				if(getActivity() == null)return;
				chestImageView.setEnabled(true);
				setChestImage(chestType, false);
			}
		}, 2000);
	}
	
	public void setChestImage(int type, boolean state) {
		if (state) {
			// Any type other than 5, 8, 9, 10 or 42 falls back to the copper images.
			int chestDrawAble = R.drawable.ic_chest_open_copper;
			switch (type) {// 铜箱子 银箱子 金箱子 砖石箱子 水晶宝箱
			case 5:
				chestDrawAble = R.drawable.ic_chest_open_copper;
				break;
			case 8:
				chestDrawAble = R.drawable.ic_chest_open_silver;
				break;
			case 9:
				chestDrawAble = R.drawable.ic_chest_open_gold;
				break;
			case 10:
				chestDrawAble = R.drawable.ic_chest_open_diamond;
				break;
			case 42:
				chestDrawAble = R.drawable.ic_chest_open_crystal;
				break;
			}
			chestImageView.setImageResource(chestDrawAble);
		} else {
			int chestDrawAble = R.drawable.ic_chest_close_copper;
			int chestDraw = R.drawable.ic_chest_explain_copper;
			switch (type) {// 铜箱子 银箱子 金箱子 砖石箱子 水晶宝箱
			case 5:
				chestDrawAble = R.drawable.ic_chest_close_copper;
				chestDraw = R.drawable.ic_chest_explain_copper;
				break;
			case 8:
				chestDrawAble = R.drawable.ic_chest_close_silver;
				chestDraw = R.drawable.ic_chest_explain_silver;
				break;
			case 9:
				chestDrawAble = R.drawable.ic_chest_close_gold;
				chestDraw = R.drawable.ic_chest_explain_gold;
				break;
			case 10:
				chestDrawAble = R.drawable.ic_chest_close_diamond;
				chestDraw = R.drawable.ic_chest_explain_diamond;
				break;
			case 42:
				chestDrawAble = R.drawable.ic_chest_close_crystal;
				chestDraw = R.drawable.ic_chest_explain_crystal;
				break;
			}
			chestImage.setImageResource(chestDraw);
			chestBgImage.setImageResource(chestDrawAble);
			chestImageView.setImageResource(chestDrawAble);
		}
	}
	
	private void consumeChestCost(String uid) {
		try {
			// Counter 4 for this uid is spent first. Gold is charged only when that counter is
			// zero or below.
			int count = SharePreferenceMarginUtils.getInstance(getContext()).getCount(uid, 4);
			if (count > 0) {
				count--;
			} else {
				long current = getGold();
				int setting = SharePreferenceConfigUtils.getInstance(getContext()).getInt("appPriceConfig5");
				// A stored price of zero means no config value, so 10000 is used. For example,
				// 25000 gold minus 10000 leaves 15000.
				if (setting == 0) {
					setting = 10000;
				}
				// When the balance is below the price, the local gold is left as it is.
				if (current >= setting) {
					LocalUserInfo.getInstance(getActivity()).putLong("newGold", current - setting);
				}
			}
			// The counter is written back even when gold was charged, so a zero stays zero.
			SharePreferenceMarginUtils.getInstance(getContext()).setCount(uid, 4, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long getGold() {
		long gold = LocalUserInfo.getInstance(getActivity()).getLong("newGold");
		return gold;
	}

	//初始化部件
	private void initViews(View rootView){
		this.surfaceView = (FPSSurfaceView) rootView.findViewById(R.id.gift_fps_surface);
		oneGiftView = (OneGiftView) rootView.findViewById(R.id.gift_one_gift_view);
		setupOneGiftCallback();
		screenWidth = screenSize.first;
		screenHeight = screenSize.second;
	}
	
	//初始化列表
	private void initLists(){
		goalPoints = new ArrayList<GoalPoint>();
		floatGoalPoints = new ArrayList<GoalPoint>();
		msgQueue = new ArrayList<MsgData>();
		cacheUtils = MelritiaApplication.getInstance().cacheUtils;
	}
	
	//提前加载礼物图片
	private void preloadGiftImages(){
		Map<String, Gift> giftmap = MelritiaApplication.getInstance().getGiftMap();
		for (String key: giftmap.keySet()) {
			final String image = giftmap.get(key).getImage();
			if(YValidateUtil.isEmpty(image)) continue;
			// Images already in the cache are not loaded again. Only a successful load adds to the
			// cache.
			if(cacheUtils.contains(image)){
				continue;
			}
			ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String paramString, View paramView) {
					
				}

				@Override
				public void onLoadingComplete(String paramString, View paramView,
						Bitmap paramBitmap) {
					// The listener may fire after cacheUtils has been reset, so it is fetched
					// again before use.
					if(cacheUtils == null){
						cacheUtils = MelritiaApplication.getInstance().cacheUtils;
					}
					cacheUtils.put(image, paramBitmap);
				}

				@Override
				public void onLoadingFailed(String paramString, View paramView,
						FailReason paramFailReason) {
					
				}

				@Override
				public void onLoadingCancelled(String paramString, View paramView) {
					
				}
			});
		}
	}
	
	public void enqueueGift(MsgData msgData) {
		if(msgData == null) return;
		this.msgQueue.add(msgData);//加入礼物队列
		// Only the first message of an empty queue starts playing at once. Later ones wait and are
		// played when the running animation ends.
		if (msgQueue.size() < 2)
			playGiftAnim(msgData);
	}


	public void clearGiftQueue() {
		msgQueue.clear();
	}
	
	/**
	 * 播放礼物动画
	 * @param msgData
	 */
	private void playGiftAnim(MsgData msgData) {
		Gift gift = msgData.getChat2Content().getGift();
		effectText.setVisibility(View.GONE);
		// Notices are disabled while a gift animation runs, unless the fragment is finished.
		if(!finished)setNoticeEnabled(false);
		YLogUtil.logD("checkGiftAnimMode",msgQueue.size(),animating);
		String giftId = gift.getGiftId();
		//帧动画特效
		if(LocalAnimUtil.hasLocalAnim(giftId) || Utils.isFrameAnimGift(giftId,gift.getNum()) || MelritiaApplication.getInstance().giftAnimMap.containsKey(giftId)){
			YLogUtil.logE("播放帧动画特效", animating);
			// If a frame animation is already running, this one is not started, but it stays in
			// the queue.
			if(!animating)
				playFrameAnim(gift);//直接播放
		}else if("1000000".equals(gift.getGiftId())){
			YLogUtil.logE("播放蜜桃成熟特效");
			showMatureAnim();
		}else if("1000001".equals(gift.getGiftId())){
			YLogUtil.logE("播放黄金守护特效");
			showGuardCarouselAnim(true);
		}else if("1000002".equals(gift.getGiftId())){
			YLogUtil.logE("播放白银守护特效");
			showGuardCarouselAnim(false);
		}else if(gift.getGiftId().equals("10000038")){
			YLogUtil.logE("播放活动特效--将军");
			showAvatarAnim();
		}else if(gift.getGiftId().contains("1000003")){
			YLogUtil.logE("播放活动特效");
			playEffect(msgData);
		}else{
			YLogUtil.logE("播放礼物组数特效");
			String giftImage = gift.getImage();
			if(YValidateUtil.isEmpty(giftImage)){
				giftImage = this.getGiftImageUrl(gift.getGiftId());
				if(YValidateUtil.isEmpty(giftImage)){
					YLogUtil.logE("播放礼物组数特效---没有图片地址");
					// Without an image the message cannot be shown, so it is dropped. No next
					// animation is started here.
					if(msgQueue.size() > 0)msgQueue.remove(0);
					return;
				}
			}
			Bitmap bitmap = cacheUtils.getBitmap(giftImage);
			if(bitmap == null){
				// A placeholder icon is used when the gift image is not cached yet, so the
				// animation still plays.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chattype_add);
			}
			this.showGiftCountAnim(bitmap, gift.getNum(), gift.getGiftType());
		}
	}
	
	private void showGiftCountAnim(Bitmap bitmap,int num,int giftType){ 
		try{
			float scale = ConvertUtil.px2dp(bitmap.getWidth(),getActivity());
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The real surface size replaces the initial screen size, because later float
			// positions use it.
			screenWidth = surfaceView.getWidth();
			screenHeight = surfaceView.getHeight();
			int marginTop = screenSize.first/2;
			
			int effectWidth = YUnitUtil.dip2px(getActivity(), (float) 135);
			YUnitUtil.dip2px(getActivity(), (float) 75);
			int singleNumWidth = YUnitUtil.dip2px(getActivity(), (float) 26);
			//level 1
			if(num<66){
				goalPoints = AlgorithmUtil.getLinePoints(screenSize.first/4,YUnitUtil.dip2px(getActivity(), (float) 95), screenSize.first*3/4,YUnitUtil.dip2px(getActivity(), (float) 210),30);
			}else if(num<99){
				goalPoints = AlgorithmUtil.getSpiralPoints(marginTop,YUnitUtil.dip2px(getActivity(), (float) 230), YUnitUtil.dip2px(getActivity(), (float) 50),0.01f,40,0);
			}else if( num< 520){
				goalPoints = AlgorithmUtil.getCirclePoints(marginTop, YUnitUtil.dip2px(getActivity(), (float) 240),YUnitUtil.dip2px(getActivity(), (float) 125),70);
			}else if(num<999){
				//level 2
				goalPoints = AlgorithmUtil.getHeartPoints(screenSize.first/3+YUnitUtil.dip2px(getActivity(), (float) 20),effectWidth,YUnitUtil.dip2px(getActivity(), (float) 30),0.01f,40);
				
			}else if(num<3344){
				//level 3
				goalPoints = AlgorithmUtil.getDoubleHeartPoints(screenSize.first/3+YUnitUtil.dip2px(getActivity(), (float) 25),YUnitUtil.dip2px(getActivity(), (float) 145),YUnitUtil.dip2px(getActivity(), (float) 20),0.01f,25,YUnitUtil.dip2px(getActivity(), (float) 40));
				
			}else if(num<9999){
				//level 4
				int startX = screenSize.first/2-singleNumWidth/2;
				int startY = screenSize.second/2;
				int endX = screenSize.first/2-YUnitUtil.dip2px(getActivity(), (float) 30);
				// endY is derived from endX, not from the height.
				int endY =endX  - singleNumWidth/2;
				goalPoints = AlgorithmUtil.getRingPoints(startX, startY, endX, endY, 50);
			}else {
				//level 5
				goalPoints = AlgorithmUtil.getFlowerPoints(screenSize.first/4,YUnitUtil.dip2px(getActivity(), (float) 215),YUnitUtil.dip2px(getActivity(), (float) 20),0.01f,18,60);
				goalPoints.addAll(AlgorithmUtil.getFlowerPoints(screenSize.first*3/4,YUnitUtil.dip2px(getActivity(), (float) 175),YUnitUtil.dip2px(getActivity(), (float) 10),0.01f,8,30));
				goalPoints.addAll(AlgorithmUtil.getFlowerPoints(screenSize.first/2,YUnitUtil.dip2px(getActivity(), (float) 115),YUnitUtil.dip2px(getActivity(), (float) 40),0.01f,36,15));
			}
			YLogUtil.logD(width,height,scale,screenSize.first,screenSize.second,goalPoints.size());
			surfaceView.clear();
			// These bands differ from the shape bands above: 99 counts as below 100 here but
			// chooses the circle above. Counts from 999 to 1313 and 3344 to 9998 pair a shape and
			// an effect from different bands.
			if(num<66){
				scatterGifts(500,bitmap,singleNumWidth, width, height);
				showMeteor(1, 3000,giftType,true);
			}else if(num<100){
				scatterGifts2(300,bitmap,singleNumWidth, width,height);
				showMeteor(1, 3000,giftType,false);
			}else if(num<520){
				scatterGifts2(1000,bitmap,singleNumWidth, width,height);
				showMeteor(2, 3000,giftType,false);
			}else if(num<999){
				bounceGifts(bitmap,singleNumWidth, width,height);
				showMeteor(3, 3000,giftType,false);
			}else if(num<1314){
				// animCounter is the next index for float or row playback, so it is reset before
				// each effect starts.
				animCounter = 5;
				startSnowfall(false,bitmap,singleNumWidth, width,height);
				showMeteor(6, 8000,giftType,false);
			}else if(num<9999){
				animCounter = 0;
				animateGiftRow(0,bitmap,singleNumWidth, width,height);
				showMeteor(10, 8500,giftType,false);
			}else{
				animCounter = 10;
				startSnowfall(true,bitmap,singleNumWidth, width,height);
				showMeteor(35, 15000,giftType,false);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// On failure the current message is dropped and the next one is tried, so one bad gift
			// does not block the queue.
			if(msgQueue.size() > 0)msgQueue.remove(0);
			if(msgQueue.size() > 0){//执行下一个
				playGiftAnim(msgQueue.get(0));
			}else{
				if(!finished)
					setNoticeEnabled(false);
			}
			YLogUtil.logE("显示组数动画失败",e.getMessage());
		}
	}
	
	// 逐个移动到目标点，最后一个结束后通知下一条
	private void animateGiftTween(final int index,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		DisplayObject obj = new DisplayObject();
		final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
		obj.with(bd.setSize(iconWidth, iconWidth, width, height)).tween()//合成器
		.startAt(goalPoints.get(index).x,goalPoints.get(index).y).moveTo(100,goalPoints.get(index).x,goalPoints.get(index).y)
		.callBack(new AnimCallBack() {

			@Override
			public void onAnimEnd() {
				// Points are played one after another. Only the last one schedules message 3, 2000
				// ms later.
				if(index<goalPoints.size()-1){
					animateGiftTween(index+1, bitmap, iconWidth, width, height);
				}else{
					if(timerHandler != null){
						// Removing pending message 3 first means only one end-of-effect message is
						// ever queued.
						timerHandler.removeMessages(3);
						timerHandler.sendEmptyMessageDelayed(3, 2000);
					}
				}
			}
		}).end();
		surfaceView.addChild(obj);
	}
	
	
	private void scatterGifts(int duration,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		Random random = new Random();
		for (int i = 0; i < goalPoints.size(); i++) {
			final DisplayObject obj = new DisplayObject();
			final float centerX = goalPoints.get(i).x;
			final float centerY = goalPoints.get(i).y;
			float startCenterX = centerX;
			// Points right of the centre start up to 299 px further right, the others further
			// left, so icons fly in from the nearer side.
			if(startCenterX - screenSize.first/2 >0){
				startCenterX += random.nextInt(300);
			}else{
				startCenterX -= random.nextInt(300);
			}
			final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
			obj.with(bd.setSize(iconWidth, iconWidth, width, height)).tween()//合成器
			.startAt(startCenterX,centerY).moveTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).alphaTo(duration,0).callBack(new AnimCallBack() {

				@Override
				public void onAnimEnd() {
					surfaceView.removeChild(obj);
					// Message 3 is sent only after the last child has left the surface.
					if(surfaceView.getChildrenSize() < 1 && timerHandler != null){
						timerHandler.removeMessages(3);
						timerHandler.sendEmptyMessageDelayed(3, 1000);
					}
				}
			}).end();
			surfaceView.addChild(obj);
		}
	}
	
	final void floatGiftSequence(final int index,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		final DisplayObject obj = new DisplayObject();
		final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
		final TweenAnimator.Composer composer = obj.with(bd.setSize(iconWidth, iconWidth, width, height)).tween();
		composer.startAt(screenWidth/2-iconWidth/2,screenHeight)
		.curveTo(800,screenWidth/2-iconWidth/2,0f,index%2==0 ? 120f : -120f)//curve
		.moveTo(600,floatGoalPoints.get(index).x,floatGoalPoints.get(index).y)
		.delay(1400+(floatGoalPoints.size() - index)*60)//延迟
		.flicker(1000L)//闪烁
		.alphaTo(1000,0).callBack(new AnimCallBack() {//消失

			@Override
			public void onAnimEnd() {
				surfaceView.removeChild(obj);
				if(surfaceView.getChildrenSize() < 1 && timerHandler != null){
					timerHandler.removeMessages(3);
					timerHandler.sendEmptyMessageDelayed(3, 2000);
				}
			}
		}).end();
		surfaceView.addChild(obj);
		animCounter++;
		// One timer adds the next icon every 50 ms on a background thread. Each call moves
		// animCounter on, and the timer cancels itself once all points are used.
		if(timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(animCounter<floatGoalPoints.size()){
						floatGiftSequence(animCounter, bitmap, iconWidth, width, height);
					}else{
						if(timer != null){
							timer.cancel();
							timer = null;
						}
					}
				}
			}, 0, 50);
		}
	}
}
