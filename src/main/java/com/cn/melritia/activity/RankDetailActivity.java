/*
 * Hosts a RankingFragment for one rank type, plus a help icon that shows that type's explanation
 * in a DialogEnsure. The type arrives in the "type" extra. onCreate stores it in rankType before
 * calling initTitleBar, because initTitleBar decides the help icon's visibility from that field.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogEnsure;
import com.cn.melritia.fragment.RankingFragment;

/**
 * 排行榜详情界面
 */
public class RankDetailActivity extends YFragmentActivity {

    /**
     * Rank code from the launching intent; it is 0 when the extra is absent.
     */
    private int rankType;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ((ImageView) findViewById(R.id.iv_rank_help)).setVisibility(rankType == 8?View.GONE:View.VISIBLE);
        findViewById(R.id.iv_rank_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case picks a different help string, and all cases share the same confirm
                // label, colour and size 12. Values without a case, such as 0 or 3, show nothing
                // when tapped.
                switch (rankType){
                    case 1:
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                    case 2:
                        //财富
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help_rich), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                    case 4:
                        //人气
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help_popularity), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                    case 5:
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help_lucky_home), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                    case 6:
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help_lucky_man), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                    case 7:
                        new DialogEnsure(RankDetailActivity.this, R.style.Theme_dialog, getString(R.string.rank_help_new_people), getString(R.string.mission_receive_ensure),"#666666",12).show();
                        break;
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_rank);
        registerActivity();

        // Defaults to 0 when the activity is started without the extra, which leaves the help icon
        // visible but inert.
        rankType = getIntent().getIntExtra("type", 0);
        String title = getIntent().getStringExtra("rankName");

        initTitleBar();
        setTitleText(title);
        // The fragment is added only on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            // Fills R.id.mView with the ranking list built for rankType.
            getSupportFragmentManager().beginTransaction().add(R.id.mView, RankingFragment.newInstance(rankType)).commit();
        }
    }
}
