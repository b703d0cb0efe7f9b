/*
 * Shows one level panel for a user profile: either gold plus user level (type 1) or anchor level
 * (type 2), with a circular progress arc, the experience still needed and a current/next figure.
 * Instances must come from newInstance, because onCreate and refreshLevelInfo read the type, the
 * isLocalUser flag and the Anchorinfo from the arguments Bundle. onCreateView inflates the layout
 * and sets up the recharge button and the views, then onViewCreated calls refreshLevelInfo to fill
 * them. The displayed gold is always read from LocalUserInfo through getNewGold, and refreshGold
 * lets the host update only that figure.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Smile2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.widget.CirqueView;
import com.cn.melritia.widget.RiseView.RiseNumberTextView;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

public class GoldLevelFragment extends YFragmentV4{
    private long gold;
    /**
     * Picks the switch branch in refreshLevelInfo. It also decides whether the gold block is
     * shown: only for type 1 with a local user.
     */
    private int levelType;//1 金币和用户等级 2 主播等级

    private CirqueView cirqueView;


    private RiseNumberTextView goldView;//金币值
    private TextView levelUpgradePromptView;//你的经验值需要多少才能升到下一个级别的提示
    private TextView levelIconView;// 等级
    private TextView levelDifferenceView;//当前经验值/升级所需经验值
    private TextView levelHintView;//等级显示文本
    private TextView goldUpgradePromptView;//gold的 提示语 视图
    /**
     * Set from the arguments in onCreate. When false, the recharge button is greyed and disabled
     * and the gold layout is hidden.
     */
    public boolean isLocalUser=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built with newInstance, so this would
        // throw a NullPointerException.
        levelType = getArguments().getInt("type");
        isLocalUser=getArguments().getBoolean("isLocalUser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_goldlevel, container,false);
        TextView recharge = (TextView) view.findViewById(R.id.personal_info_recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "me_recharge");//我的_充值按钮
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("gold", getNewGold());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // The activity, not this fragment, starts the recharge screen, so the result is
                // delivered to the host activity's onActivityResult.
                getActivity().startActivityForResult(intent, 0);
            }
        });
        if(isLocalUser){
            recharge.setBackgroundResource(R.drawable.selector_yellow_bg_r20);
            recharge.setEnabled(true);

        }else{
            recharge.setBackgroundResource(R.drawable.light_gray_r20);
            recharge.setEnabled(false);
        }
        initViews(view);
        return view;
    }

    private void initViews(View view){
        cirqueView = (CirqueView) view.findViewById(R.id.personal_info_cirqueView);
        goldView = (RiseNumberTextView) view.findViewById(R.id.personal_info_cVolume);
        levelHintView=(TextView)view.findViewById(R.id.personal_info_cirque_level_hint);
        goldUpgradePromptView=(TextView)view.findViewById(R.id.personal_info_cirque_gold_upgradePrompt);
        levelUpgradePromptView = (TextView) view.findViewById(R.id.personal_info_cirque_level_upgradePrompt);
        levelIconView = (TextView) view.findViewById(R.id.personal_info_cirque_level_icon);
        levelDifferenceView = (TextView) view.findViewById(R.id.personal_info_cirque_level_difference);

        LinearLayout goldLayout=(LinearLayout)view.findViewById(R.id.personal_info_cirque_goldLayout);
        LinearLayout levelLayout=(LinearLayout)view.findViewById(R.id.personal_info_cirque_levelLayout);
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LevelDescribeActivity.class);
                startActivity(intent);
            }
        });
        // Gold is visible only for a local user on the type 1 panel. In every other case it is
        // GONE, not INVISIBLE, so it takes no space.
        goldLayout.setVisibility(isLocalUser&&levelType==1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLevelInfo();
    }

    /**
     * Re-reads the Anchorinfo from the arguments each time, so it shows the data passed at
     * creation. A null Anchorinfo leaves every figure at zero and both level strings empty. Any
     * exception is caught and printed, for example a null level string inside a non-null
     * Anchorinfo failing on toLowerCase, so the views can be left half-filled.
     */
    public void refreshLevelInfo(){
        try {
            Anchorinfo mAnchorinfo = getArguments().getParcelable("anchorinfo");
            long userExp=0;
            long anchorExp=0;
            long nextLevelUserExp=0;
            long nextLevelAnchorExp=0;
            String anchorLevel="";
            String userLevel="";

            if(mAnchorinfo != null){
                userExp=mAnchorinfo.getUserExp();
                anchorExp=mAnchorinfo.getAnchorExp();
                nextLevelUserExp=mAnchorinfo.getNextLevelUserExp();
                nextLevelAnchorExp=mAnchorinfo.getNextLevelAnchorExp();
                gold=mAnchorinfo.getGold();
                anchorLevel=mAnchorinfo.getAnchorLevel();
                userLevel=mAnchorinfo.getUserLevel();
            }

            // The views exist only after onCreateView, and getString needs an attached activity,
            // so calling this earlier or after detach does nothing.
            if(goldView != null && getActivity() != null){
                long difference=0;
                float percent=0;
                switch(levelType){
                    case 1://金币和用户等级
                        difference=nextLevelUserExp-userExp;
                        // Experience above the threshold would give a negative gap. Example: 1500
                        // of 1200 gives -300, which is shown as 0.
                        difference=(difference<0)?0:difference;
                        // Guards against dividing by zero. With a threshold of 0 the percent stays
                        // 0 and the arc is empty.
                        if(nextLevelUserExp>0){
                            // Example: 300 / 1200 = 0.25, so the arc is 0.25 × 270 = 67.5. The cap
                            // at 1 keeps the arc within its 270-unit sweep.
                            percent = (float)userExp / (float)nextLevelUserExp;
                            percent=(percent > 1) ? 1 : percent;
                        }
                        // Makes the case uniform so the zero-level checks match. For example "v5"
                        // and "V5" both become "V5", and "YK0" becomes "yk0".
                        userLevel=userLevel.toLowerCase().replace("v","V");
                        // The two level-0 forms always draw an empty arc, whatever the experience
                        // ratio.
                        if("V0".equals(userLevel)||"yk0".equals(userLevel)){
                            cirqueView.setValue2UnAnim(0F);
                        }else{
                            cirqueView.setValue2UnAnim(percent*270F);
                        }

                        levelUpgradePromptView.setText(String.format(getString(R.string.personal_info_upgradePrompt), difference));
                        levelHintView.setText(getString(R.string.level_describe_hint5));
                        levelIconView.setText(Reflect2LevelUserUtils.getSmiledText(getActivity(), userLevel));
                        levelDifferenceView.setText(SpannableUtils.formatProgress(userExp + "/" + nextLevelUserExp));
                        goldView.setText(""+getNewGold());
                        break;

                    case 2://主播等级
                        difference=nextLevelAnchorExp-anchorExp;
                        difference=(difference<0)?0:difference;
                        if(nextLevelAnchorExp>0){
                            percent = (float)anchorExp / (float)nextLevelAnchorExp;
                            percent=(percent > 1) ? 1 : percent;
                        }
                        // Both an "s" and a "v" prefix become "S", so "v3" and "s3" both become
                        // "S3". Every lowercase s in the string is capitalised, not only the
                        // prefix.
                        anchorLevel=anchorLevel.toLowerCase().replace("s","S").replace("v","S");
                        if(!"S0".equals(anchorLevel)){
                            cirqueView.setValue2UnAnim(percent*270F);
                        }else{
                            cirqueView.setValue2UnAnim(0F);
                        }

                        levelUpgradePromptView.setText(String.format(getString(R.string.personal_info_upgradePrompt), difference));
                        levelHintView.setText(getString(R.string.mitao_plan_charm));
                        levelIconView.setText(Smile2LevelAnchorUtils.getSmiledText(getActivity(), anchorLevel));
                        levelDifferenceView.setText(SpannableUtils.formatProgress(anchorExp + "/" + nextLevelAnchorExp));
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the gold figure, for example after a recharge. It does nothing before the view
     * exists.
     */
    public void refreshGold(){
        if(goldView != null){
            goldView.setText(""+getNewGold());
        }
    }

    /**
     * Returns 0 when the stored value cannot be read or the lookup throws, so callers always get a
     * number.
     */
    public long getNewGold(){
        long newGold=0;
        try{
            newGold=LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
        }catch (Exception e){
            e.printStackTrace();
        }
        return newGold;
    }

    /** 根据传进来的type来构造实例 */
    public static GoldLevelFragment newInstance(int type,Anchorinfo anchorInfo,boolean isLocalUser){
        GoldLevelFragment goldLevelFragment = new GoldLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Sets the class loader so the Bundle can unmarshal the Anchorinfo Parcelable when it is
        // read back in refreshLevelInfo.
        bundle.setClassLoader(Anchorinfo.class.getClassLoader());
        bundle.putParcelable("anchorinfo", anchorInfo);
        bundle.putBoolean("isLocalUser", isLocalUser);
        goldLevelFragment.setArguments(bundle);
        return goldLevelFragment;
    }


}
