/*
 * Runs a three-page dialog for contributing gold to a team. Page 1 lists gold options in a grid,
 * page 2 shows a detail text, and page 3 shows the result of a successful contribution. pageState
 * holds the current page, and updatePages shows or hides views to match it. setData stores the
 * team data, returns to page 1 and calls bindData to fill the grid and title. Tapping an option
 * sets selectedIndex; the bottom button turns it into selectedGold and calls requestContribution.
 * A non-empty badge in the reply moves the dialog to page 3 and starts the background update
 * service.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.CoquetteContributionVo;
import com.cn.melritia.entity.CoquettishTeamDevoteVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.TextProgressView;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollGridView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogCoquettishTeamContribution extends DialogBase {

    //页面状态（默认第一页）
    private int pageState = 1;

    /**
     * Null until setData runs. bindData, updateProgress and showSuccess all read it.
     */
    private CoquettishTeamDevoteVo devoteInfo;

    //背景
    private LinearLayout bodyLayout;

    private RelativeLayout pageOne;
    private LinearLayout pageTwo;
    private LinearLayout pageThree;


    //甜妹等级
    private ImageView gradeImage;

    //名称
    private TextView nickView;

    //详情
    private ImageView detailButton;
    //返回父布局按钮
    private ImageView backButton;

    //进度值
    private TextProgressView progressView;

    //贡献图片
    private ImageView giftIconView;

    //贡献标题
    private TextView contentView;

    /**
     * Grid of gold options, drawn by adapter from the contributions list.
     */
    private YNoScrollGridView gridView;

    //贡献列表的展示选项
    private List<CoquetteContributionVo> contributions;


    //贡献详细标题
    private TextView detailView;
    private String detailTitle;

    //贡献后的进度
    private TextView getProgressView;

    //贡献成功后的相应物品图标和所获取的代币数量
    private ImageView brandImage;
    private TextView brandDesView;

    //底部按钮
    private TextView buttonView;

    /**
     * Wraps the same contributions list that bindData refills, and highlights the item at
     * selectedIndex.
     */
    private YCommonAdapter<CoquetteContributionVo> adapter;
    //选默认的中项
    private int selectedIndex=0;

    //被选中的贡献金币数
    private int selectedGold;

    public DialogCoquettishTeamContribution(Context context, int Theme) {
        super(context, Theme);

        setWidthFromScreen(context, R.layout.dialog_coquettish_team_contribution,
                Gravity.CENTER);

        findProgressBar();
        // The list must exist before initViews, because the adapter is built around this same
        // object and bindData later clears and refills it in place.
        contributions=new ArrayList<>();
        initViews();
        findProgressBar();
        // Shows page 1 with its button text before any data has been set.
        updatePages();
    }

    private void updatePages() {
        // The detail button shows on pages 1 and 3, and the back button only on page 2.
        detailButton.setVisibility((pageState == 1 || pageState == 3) ? View.VISIBLE : View.GONE);
        backButton.setVisibility(pageState == 2 ? View.VISIBLE : View.GONE);

        // On page 2 the body is INVISIBLE rather than GONE, so it still takes up its layout space.
        bodyLayout.setVisibility((pageState == 1 || pageState == 3) ? View.VISIBLE : View.INVISIBLE);

        pageOne.setVisibility(pageState == 1 ? View.VISIBLE : View.GONE);
        pageTwo.setVisibility(pageState == 2 ? View.VISIBLE : View.GONE);
        pageThree.setVisibility(pageState == 3 ? View.VISIBLE : View.GONE);

        buttonView.setVisibility((pageState == 1 || pageState == 3) ? View.VISIBLE : View.GONE);
        // The button reads as the contribute action on page 1 and as confirm on page 3. It is
        // hidden on page 2.
        buttonView.setText(pageState == 1 ? R.string.coquettishTeam_team_contribution_going : R.string.button_confirm);

    }

    private void updateProgress() {

        // The label reads current/max, for example 30/120.
        progressView.setText(String.valueOf(devoteInfo.getCurrentDedicate() + "/" + devoteInfo.getMaxDedicate()));
        progressView.setTextGravity(true);
        progressView.setTextFontSize(20);

        // The ratio is scaled to 0..100 to match setMax(100): 30 of 120 gives 0.25 and progress
        // 25. A current value of zero skips the division.
        float progress = devoteInfo.getCurrentDedicate() == 0 ? 0 :
                (float) devoteInfo.getCurrentDedicate() / devoteInfo.getMaxDedicate();
        progressView.setProgress((int) (progress * 100));
    }

    /**
     * 请求贡献
     */
    private void requestContribution() {
        showProgress(true);
        String userID = MelritiaApplication.getInstance().getUid();
        String sessionId = MelritiaApplication.getInstance().getToken();
        // selectedGold must be set before this call. The button handler assigns it from
        // selectedIndex just before calling.
        MelriTiaManager.getInstance().contributeCoquettishTeam(getContext(), userID, sessionId, selectedGold, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... os) {
                showProgress(false);
                // This parse sits outside any try, so only the badge lookup below is guarded.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) os[0]);
                if (result == null) {
                    showToastRes(R.string.request_fail);
                } else if (result.status == 0) {
                    //获取贡献获得的代币数量，刷新背包
                    try {
                        JSONObject object=new JSONObject((String) os[0]);
                        // getString throws when badge is absent. The catch then only prints the
                        // trace, so the dialog stays on page 1 with no message.
                        String badge=object.getString("badge");
                        if (!YValidateUtil.isEmpty(badge)){
                            showSuccess(badge);
                            // The service is started with this action only after a non-empty badge
                            // has been shown.
                            startTimerService("com.cn.get.gift.info.knapsack");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(result.decr);
                }
            }

            @Override
            public void onFail() {
                showProgress(false);

            }
        });

    }


    /**
     * 加载贡献所需要的信息
     */
    private void bindData() {
        // Clearing first keeps a repeated setData from appending options to the old ones.
        contributions.clear();

        //更新甜妹等级信息
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(gradeImage, devoteInfo.getIcon());

        nickView.setText(devoteInfo.getName());

        //更新内容展示区域的信息
        updateProgress();
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(giftIconView, devoteInfo.getGiftIcon());

        //更新贡献内容展示区域的信息
        for (Map.Entry<Integer, Object> entry : devoteInfo.getAvaDedicates().entrySet()) {
            CoquetteContributionVo vo = new CoquetteContributionVo();
            vo.setGoldNum(entry.getKey());
            vo.setContributionValue((Integer) entry.getValue());
            contributions.add(vo);
        }

        if (null != contributions && contributions.size() > 0) {
            // The grid has at most three columns: 5 options give 3 columns, and 2 options give 2.
            if (contributions.size() > 3) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(contributions.size());
            }
            // The title is built from the first option, which is the one that selectedIndex 0
            // highlights.
            String title = String.format(getContext().getResources().getString(R.string.coquettishTeam_team_contribution_title),
                    String.valueOf(contributions.get(0).getGoldNum()),String.valueOf(contributions.get(0).getContributionValue()));
            // The split offset is the gold number's digit count plus 4; for example, gold 100
            // gives 7. SpannableUtils colors the two segments on either side of it.
            int start = String.valueOf(contributions.get(0).getGoldNum()).length() + 4;
            contentView.setText(SpannableUtils.colorTwoSegmentsWithSizes(start, title,
                    "#ffd200", "#810d89"));
        }
        // selectedIndex is reset to the first option, matching the title shown above.
        selectedIndex = 0;
        // The adapter gets the same list back, so it redraws with the new options and the reset
        // index.
        adapter.dataChange(contributions);

        //更新详细信息的内容
        detailView.setText(detailTitle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_coquettish_team_contribution_close:
                dismiss();
                break;
            case R.id.iv_coquettish_team_contribution_detail:
                // Detail and back only switch between pages 1 and 2. Page 3 is reached only
                // through showSuccess.
                pageState = 2;
                updatePages();
                break;
            case R.id.iv_coquettish_team_contribution_back:
                pageState = 1;
                updatePages();
                break;
            case R.id.tv_coquettish_team_contribution_button:
                // On page 1 with options the button contributes. With no options, or on page 3, it
                // closes the dialog.
                if (1 == pageState) {
                    if (null != contributions && contributions.size() > 0) {
                        //根据被选中的项的index来确定贡献值
                        selectedGold = contributions.get(selectedIndex).getGoldNum();
                        requestContribution();
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {

        ImageView bgView = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_bg);
        // The background image is loaded in code through loadBitmap and set on the image view.
        Bitmap bitmap = loadBitmap(R.drawable.coquettish_team_contribution_iv_bg);
        bgView.setImageBitmap(bitmap);

        ImageView closeView = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_close);
        closeView.setOnClickListener(this);

        detailButton = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_detail);
        detailButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_back);
        backButton.setOnClickListener(this);

        bodyLayout = (LinearLayout) findViewById(R.id.lLayout);

        gradeImage = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_grade);

        nickView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_nick);

        //贡献
        pageOne = (RelativeLayout) findViewById(R.id.rl_contribution_page_one);

        //进度条
        progressView = (TextProgressView) findViewById(R.id.tpv_coquettish_team_contribution_progress);
        // The max of 100 matches updateProgress, which scales the ratio to a percentage.
        progressView.setMax(100);

        giftIconView = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_icon);

        contentView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_content);

        gridView = (YNoScrollGridView) findViewById(R.id.gridView);
        adapter = new YCommonAdapter<CoquetteContributionVo>(getContext(), contributions, R.layout.item_coquette_layout) {
            @Override
            public void convert(YViewHolder holder, CoquetteContributionVo item) {

                holder.setText(R.id.tv_coquettish_team_contribution_first_choose,
                        String.format(DialogCoquettishTeamContribution.this.getContext().getResources().getString(R.string.text_gold), String.valueOf(item.getGoldNum())));

                // Only the selected position gets the highlight color. Every other item is reset
                // to white, so a reused item view loses an earlier highlight.
                if (selectedIndex==holder.getPosition()){
                    holder.setTextColor(R.id.tv_coquettish_team_contribution_first_choose,DialogCoquettishTeamContribution.this.getContext().getResources().getColor(R.color.coquettish_team_contribution_color));
                }else{
                    holder.setTextColor(R.id.tv_coquettish_team_contribution_first_choose,DialogCoquettishTeamContribution.this.getContext().getResources().getColor(R.color.white));
                }
            }
        };
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A selection updates the index, redraws the grid to move the highlight, and
                // rebuilds the title with the same offset rule as bindData.
                selectedIndex=position;
                adapter.notifyDataSetChanged();
                //选择不同值，改变标题展示区域的展示条件
                String title = String.format(getContext().getResources().getString(R.string.coquettishTeam_team_contribution_title),
                        String.valueOf(contributions.get(position).getGoldNum()),String.valueOf(contributions.get(position).getContributionValue()));
                int start = String.valueOf(contributions.get(position).getGoldNum()).length() + 4;
                contentView.setText(SpannableUtils.colorTwoSegmentsWithSizes(start, title, "#ffd200", "#810d89"));
            }
        });

        //贡献详情
        pageTwo = (LinearLayout) findViewById(R.id.ll_contribution_page_two);
        detailView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_detail);

        //贡献成功后
        pageThree = (LinearLayout) findViewById(R.id.ll_contribution_page_three);
        getProgressView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_get_progress);

        brandImage = (ImageView) findViewById(R.id.iv_coquettish_team_contribution_get_brand);
        brandDesView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_get_brand_des);

        buttonView = (TextView) findViewById(R.id.tv_coquettish_team_contribution_button);
        buttonView.setOnClickListener(this);

    }

    /**
     * 更新贡献的数据
     */
    public void setData(CoquettishTeamDevoteVo devoteInfo, String detailTitle) {
        this.devoteInfo = devoteInfo;
        this.detailTitle = detailTitle;

        // setData must be called before show. Until then devoteInfo is null and no content is
        // bound. The reused dialog opens on its first page again, not on the last success page.
        pageState = 1;
        updatePages();
        bindData();
    }

    /**
     * 用户贡献成功后
     *
     * @param badge 贡献成功后接口返回的代币数量
     */
    private void showSuccess(String badge) {
        // Switching to page 3 hides the grid page and relabels the button as confirm, which then
        // only dismisses.
        pageState = 3;
        updatePages();
        //贡献的金币数
        String progress = String.format(getContext().getResources().getString(R.string.coquettishTeam_team_contribution_schedule), String.valueOf(selectedGold));
        // Colors the text from index 7 at size 14. The gold amount is the selectedGold set before
        // the request.
        getProgressView.setText(SpannableUtils.colorAndSizeFromIndex(7, progress, "#f1c825", 14));

        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(brandImage, devoteInfo.getGiftIcon());

        // The token text is the badge string returned in the reply, inserted as is.
        String intimacy = String.format(getContext().getResources().getString(R.string.coquettishTeam_team_contribution_get_tokens), badge);

        brandDesView.setText(SpannableUtils.colorAndSizeFromIndex(3, intimacy, "#f1c825", 14));

    }

    //启动服务，更新背包
    private void startTimerService(String action){
        // Logs the action before starting the service, and passes this class name to the service
        // along with the action.
        NSLogUtils.INSTANCE.iTag("NSLogUser","TimerUpdateService==DialogCoquettishTeamContribution",action);
        TimerUpdateService.startWithExtra(getContext(), action,"DialogCoquettishTeamContribution");
    }
}
