/*
 * Shows one of three fixed level tables in a list, chosen by the integer extra "levelType". A
 * value of 0 picks the table built by initRichLevels, with "V" codes. A value of 2 picks the one
 * from initAnchorLevels, with "S" codes. Any other value picks the one from initPopularityLevels,
 * with "R" codes. onCreate fills the shared levels field first and then calls initTitleBar, which
 * fills a header for the logged-in user and binds levels to the ListView through a YCommonAdapter.
 * The header and every row turn a level code into display text through the Reflect2Level*Utils
 * helper of the same levelType branch, so both use one code format per type.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps levelType and levels as fields because onCreate sets both, and they are read later in
 * initTitleBar and again each time the adapter binds a row.
 */
public class LevelDescribeActivity extends YActivity {
    /**
     * Branch key read in three places (onCreate, the header and row binding). Only 0 and 2 are
     * tested, and every other value falls to the popularity branch, so 1 and -5 give the same
     * screen.
     */
    private int levelType;
    /**
     * Replaced wholesale by whichever init method runs and null until then. The adapter is built
     * over this reference, so it must be assigned before initTitleBar runs.
     */
    private List<LevelEntity> levels;

    /**
     * Row record with public mutable fields. The adapter reads all three fields when it binds a
     * row, and nothing else in this class writes them after construction.
     */
    public static class LevelEntity {
        public LevelEntity(String levelCode, String levelName, String requiredExp) {
            this.levelCode = levelCode;
            this.levelName = levelName;
            this.requiredExp = requiredExp;
        }

        /**
         * A prefix letter plus an index, such as "V12". The header builds codes of the same shape
         * from a stored integer, so both feed the helper in one format.
         */
        public String levelCode;
        public String levelName;
        /**
         * Display text with grouping commas, shown as is and never parsed. Several anchor values,
         * such as "30,000,000,000", exceed the int maximum of 2,147,483,647.
         */
        public String requiredExp;
    }

    /**
     * Builds 47 entries, R0 to R46, with codes and thresholds both rising, so the list reads from
     * the lowest level to the highest. It is used for any levelType other than 0 or 2.
     */
    private void initPopularityLevels(){
        levels = new ArrayList<>();
        levels.add(new LevelEntity("R0","初0","0"));
        levels.add(new LevelEntity("R1","初1","5,000"));
        levels.add(new LevelEntity("R2","初2","10,000"));
        levels.add(new LevelEntity("R3","初3","20,000"));
        levels.add(new LevelEntity("R4","初4","50,000"));
        levels.add(new LevelEntity("R5","初5","70,000"));
        levels.add(new LevelEntity("R6","青1","100,000"));
        levels.add(new LevelEntity("R7","青2","150,000"));
        levels.add(new LevelEntity("R8","青3","200,000"));
        levels.add(new LevelEntity("R9","青4","300,000"));
        levels.add(new LevelEntity("R10","青5","500,000"));
        levels.add(new LevelEntity("R11","冠1","800,000"));
        levels.add(new LevelEntity("R12","冠2","1,000,000"));
        levels.add(new LevelEntity("R13","冠3","1,200,000"));
        levels.add(new LevelEntity("R14","冠4","1,500,000"));
        levels.add(new LevelEntity("R15","冠5","1,800,000"));
        levels.add(new LevelEntity("R16","冠6","2,100,000"));
        levels.add(new LevelEntity("R17","冠7","2,500,000"));
        levels.add(new LevelEntity("R18","冠8","3,000,000"));
        levels.add(new LevelEntity("R19","冠9","3,500,000"));
        levels.add(new LevelEntity("R20","冠10","4,000,000"));
        levels.add(new LevelEntity("R21","偶1","4,500,000"));
        levels.add(new LevelEntity("R22","偶2","5,000,000"));
        levels.add(new LevelEntity("R23","偶3","5,600,000"));
        levels.add(new LevelEntity("R24","偶4","6,200,000"));
        levels.add(new LevelEntity("R25","偶5","6,800,000"));
        levels.add(new LevelEntity("R26","偶6","7,500,000"));
        levels.add(new LevelEntity("R27","偶7","8,200,000"));
        levels.add(new LevelEntity("R28","偶8","8,900,000"));
        levels.add(new LevelEntity("R29","偶9","10,000,000"));
        levels.add(new LevelEntity("R30","偶10","12,000,000"));
        levels.add(new LevelEntity("R31","万1","14,000,000"));
        levels.add(new LevelEntity("R32","万2","16,000,000"));
        levels.add(new LevelEntity("R33","万3","19,000,000"));
        levels.add(new LevelEntity("R34","万4","22,000,000"));
        levels.add(new LevelEntity("R35","万5","25,000,000"));
        levels.add(new LevelEntity("R36","万6","30,000,000"));
        levels.add(new LevelEntity("R37","万7","35,000,000"));
        levels.add(new LevelEntity("R38","万8","40,000,000"));
        levels.add(new LevelEntity("R39","万9","48,000,000"));
        levels.add(new LevelEntity("R40","万10","56,000,000"));
        levels.add(new LevelEntity("R41","星1","65,000,000"));
        levels.add(new LevelEntity("R42","星2","75,000,000"));
        levels.add(new LevelEntity("R43","星3","90,000,000"));
        levels.add(new LevelEntity("R44","星4","105,000,000"));
        levels.add(new LevelEntity("R45","星5","125,000,000"));
        levels.add(new LevelEntity("R46","星6","150,000,000"));
    }

    /**
     * Builds 36 entries, V0 to V35, with thresholds rising from 0 to 5,000,000,000. It is used
     * when levelType is 0, which includes a launch with no extra.
     */
    private void initRichLevels() {
        levels = new ArrayList<>();
        levels.add(new LevelEntity("V0","新人","0"));
        levels.add(new LevelEntity("V1","1富","10,000"));
        levels.add(new LevelEntity("V2","2富","30,000"));
        levels.add(new LevelEntity("V3","3富","50,000"));
        levels.add(new LevelEntity("V4","4富","100,000"));
        levels.add(new LevelEntity("V5","5富","200,000"));
        levels.add(new LevelEntity("V6","6富","400,000"));
        levels.add(new LevelEntity("V7","7富","700,000"));
        levels.add(new LevelEntity("V8","8富","1,200,000"));
        levels.add(new LevelEntity("V9","9富","1,800,000"));
        levels.add(new LevelEntity("V10","10富","2,600,000"));
        levels.add(new LevelEntity("V11","勋爵","3,500,000"));
        levels.add(new LevelEntity("V12","男爵","4,500,000"));
        levels.add(new LevelEntity("V13","子爵","7,000,000"));
        levels.add(new LevelEntity("V14","伯爵","10,000,000"));
        levels.add(new LevelEntity("V15","候爵","15,000,000"));
        levels.add(new LevelEntity("V16","公爵","20,000,000"));
        levels.add(new LevelEntity("V17","郡公","25,000,000"));
        levels.add(new LevelEntity("V18","国公","35,000,000"));
        levels.add(new LevelEntity("V19","王爵","50,000,000"));
        levels.add(new LevelEntity("V20","藩王","80,000,000"));
        levels.add(new LevelEntity("V21","郡王","120,000,000"));
        levels.add(new LevelEntity("V22","亲王","170,000,000"));
        levels.add(new LevelEntity("V23","王储","230,000,000"));
        levels.add(new LevelEntity("V24","国王","300,000,000"));
        levels.add(new LevelEntity("V25","皇帝","380,000,000"));
        levels.add(new LevelEntity("V26","大帝","470,000,000"));
        levels.add(new LevelEntity("V27","圣皇","570,000,000"));
        levels.add(new LevelEntity("V28","天君","680,000,000"));
        levels.add(new LevelEntity("V29","天尊","900,000,000"));
        levels.add(new LevelEntity("V30","神","1,280,000,000"));
        levels.add(new LevelEntity("V31","上神","1,780,000,000"));
        levels.add(new LevelEntity("V32","神皇","2,460,000,000"));
        levels.add(new LevelEntity("V33","神尊","3,200,000,000"));
        levels.add(new LevelEntity("V34","诸神之神","4,000,000,000"));
        levels.add(new LevelEntity("V35","创世神","5,000,000,000"));
    }

    /**
     * Builds 56 entries, S0 to S55, with thresholds rising from 0 to 30,000,000,000. It is used
     * only when levelType is exactly 2.
     */
    private void initAnchorLevels() {
        levels = new ArrayList<>();
        levels.add(new LevelEntity("S0","灰狐","0"));
        levels.add(new LevelEntity("S1","灰狐1","5,000"));
        levels.add(new LevelEntity("S2","灰狐2","10,000"));
        levels.add(new LevelEntity("S3","灰狐3","20,000"));
        levels.add(new LevelEntity("S4","灰狐4","50,000"));
        levels.add(new LevelEntity("S5","灰狐5","70,000"));
        levels.add(new LevelEntity("S6","雪狐1","100,000"));
        levels.add(new LevelEntity("S7","雪狐2","200,000"));
        levels.add(new LevelEntity("S8","雪狐3","500,000"));
        levels.add(new LevelEntity("S9","雪狐4","700,000"));
        levels.add(new LevelEntity("S10","雪狐5","1,000,000"));
        levels.add(new LevelEntity("S11","火狐1","2,000,000"));
        levels.add(new LevelEntity("S12","火狐2","3,000,000"));
        levels.add(new LevelEntity("S13","火狐3","4,000,000"));
        levels.add(new LevelEntity("S14","火狐4","5,500,000"));
        levels.add(new LevelEntity("S15","火狐5","7,000,000"));
        levels.add(new LevelEntity("S16","彩狐1","8,500,000"));
        levels.add(new LevelEntity("S17","彩狐2","10,000,000"));
        levels.add(new LevelEntity("S18","彩狐3","12,000,000"));
        levels.add(new LevelEntity("S19","彩狐4","14,000,000"));
        levels.add(new LevelEntity("S20","彩狐5","16,000,000"));
        levels.add(new LevelEntity("S21","彩狐6","20,000,000"));
        levels.add(new LevelEntity("S22","彩狐7","30,000,000"));
        levels.add(new LevelEntity("S23","彩狐8","40,000,000"));
        levels.add(new LevelEntity("S24","彩狐9","60,000,000"));
        levels.add(new LevelEntity("S25","彩狐10","100,000,000"));
        levels.add(new LevelEntity("S26","九尾狐1","150,000,000"));
        levels.add(new LevelEntity("S27","九尾狐2","200,000,000"));
        levels.add(new LevelEntity("S28","九尾狐3","250,000,000"));
        levels.add(new LevelEntity("S29","九尾狐4","300,000,000"));
        levels.add(new LevelEntity("S30","九尾狐5","400,000,000"));
        levels.add(new LevelEntity("S31","九尾狐6","500,000,000"));
        levels.add(new LevelEntity("S32","九尾狐7","600,000,000"));
        levels.add(new LevelEntity("S33","九尾狐8","800,000,000"));
        levels.add(new LevelEntity("S34","九尾狐9","1,000,000,000"));
        levels.add(new LevelEntity("S35","九尾狐10","1,200,000,000"));
        levels.add(new LevelEntity("S36","狐美人1","1,400,000,000"));
        levels.add(new LevelEntity("S37","狐美人2","1,600,000,000"));
        levels.add(new LevelEntity("S38","狐美人3","1,800,000,000"));
        levels.add(new LevelEntity("S39","狐美人4","2,000,000,000"));
        levels.add(new LevelEntity("S40","狐美人5","2,200,000,000"));
        levels.add(new LevelEntity("S41","狐仙1","2,500,000,000"));
        levels.add(new LevelEntity("S42","狐仙2","3,000,000,000"));
        levels.add(new LevelEntity("S43","狐仙3","3,500,000,000"));
        levels.add(new LevelEntity("S44","狐仙4","4,000,000,000"));
        levels.add(new LevelEntity("S45","狐仙5","4,500,000,000"));
        levels.add(new LevelEntity("S46","绝代风华1","5,000,000,000"));
        levels.add(new LevelEntity("S47","绝代风华2","6,000,000,000"));
        levels.add(new LevelEntity("S48","绝代风华3","7,000,000,000"));
        levels.add(new LevelEntity("S49","绝代风华4","8,000,000,000"));
        levels.add(new LevelEntity("S50","绝代风华5","9,000,000,000"));
        levels.add(new LevelEntity("S51","天下无双1","11,000,000,000"));
        levels.add(new LevelEntity("S52","天下无双2","14,000,000,000"));
        levels.add(new LevelEntity("S53","天下无双3","18,000,000,000"));
        levels.add(new LevelEntity("S54","天下无双4","23,000,000,000"));
        levels.add(new LevelEntity("S55","天下无双5","30,000,000,000"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_describe);

        // A missing extra yields the default 0, so a launch with no extra shows the V table and
        // the matching title.
        levelType = getIntent().getIntExtra("levelType", 0);
        registerActivity();

        String titleStr;
        // Each branch fills levels and picks the title resource together, so the title and the
        // table shown always belong to the same type.
        if (levelType == 0) {
            initRichLevels();
            titleStr = getString(R.string.me_rich_lv2);
        } else if(levelType == 2){
            initAnchorLevels();
            titleStr = getString(R.string.me_star_lv2);
        } else {
            initPopularityLevels();
            titleStr = getString(R.string.me_renq_lv2);
        }

        // Must come after the branch above: initTitleBar hands levels to the adapter, so calling
        // it earlier would pass a null list.
        initTitleBar();
        setTitleText(titleStr);
    }

    /**
     * Extends the base title setup with the user header and the level list. It reads levelType and
     * levels, so it depends on onCreate having set both first.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        TextView myLevelImageTv = (TextView) findViewById(R.id.level_describe_my_levelImage);
        TextView myLevelNameTv = (TextView) findViewById(R.id.level_describe_my_levelName);

        TextView hint2Tv = (TextView)findViewById(R.id.level_describe_hint2);
        TextView hint3Tv = (TextView)findViewById(R.id.level_describe_hint3);
        TextView hint5Tv = (TextView)findViewById(R.id.level_describe_hint5);

        // When logged out, only the name view is changed. The image view and the three hint views
        // keep whatever the layout gives them, and the list is still bound below.
        if (SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            if(levelType == 0){
                // For example, a stored "level" of 5 becomes "V5", the code of the sixth row in
                // the V table. The header and that row then reach the same helper with the same
                // argument.
                myLevelImageTv.setText(Reflect2LevelUserUtils.getSmiledText(this,"V" + LocalUserInfo.getInstance(this).getIntValue("level")));
                myLevelNameTv.setText(LocalUserInfo.getInstance(this).getStringValue("nickname"));

                hint2Tv.setText(getString(R.string.level_describe_hint2));
                hint3Tv.setText(getString(R.string.level_describe_hint3));
                hint5Tv.setText(getString(R.string.level_describe_hint5));
            } else if(levelType == 2){
                // Reads the "anchorLevel" key rather than "level" and prefixes it with "S" to
                // match the codes from initAnchorLevels. The nickname is read from the same key in
                // all three branches.
                myLevelImageTv.setText(Reflect2LevelAnchorUtils.getSmiledText(this,"S" + LocalUserInfo.getInstance(this).getIntValue("anchorLevel")));
                myLevelNameTv.setText(LocalUserInfo.getInstance(this).getStringValue("nickname"));

                hint2Tv.setText(getString(R.string.level_describe_anchor_hint2));
                hint3Tv.setText(getString(R.string.level_describe_anchor_hint3));
                hint5Tv.setText(getString(R.string.level_describe_anchor_hint5));
            } else {
                // Reads "renqLevel" with the prefix "R". This else branch covers every levelType
                // other than 0 and 2, mirroring the choice made in onCreate.
                myLevelImageTv.setText(Reflect2LevelPopularityUtils.getSmiledText(this,"R" + LocalUserInfo.getInstance(this).getIntValue("renqLevel")));
                myLevelNameTv.setText(LocalUserInfo.getInstance(this).getStringValue("nickname"));

                hint2Tv.setText(getString(R.string.level_describe_renq_hint2));
                hint3Tv.setText(getString(R.string.level_describe_renq_hint3));
                hint5Tv.setText(getString(R.string.level_describe_renq_hint5));
            }
        } else {
            myLevelNameTv.setText(getString(R.string.main_home_unLogin));
        }

        ListView listView = (ListView) findViewById(com.jj.shows.R.id.listView);
        // Anonymous adapter subclass. convert runs for each row with that row's entity and reads
        // the enclosing activity's levelType field each time it binds.
        YCommonAdapter<LevelEntity> adapter = new YCommonAdapter<LevelEntity>(this, levels, R.layout.lv_item_level_describe) {
            @Override
            public void convert(YViewHolder holder, LevelEntity levelEntity) {
                // Same three-way test as in onCreate and the header, so the helper chosen here
                // always matches the prefix of the codes stored in levels.
                if(levelType == 0){
                    holder.setText(R.id.level_describe_lv_item_levelImage, Reflect2LevelUserUtils.getSmiledText(LevelDescribeActivity.this,levelEntity.levelCode));
                } else if(levelType == 2){
                    holder.setText(R.id.level_describe_lv_item_levelImage, Reflect2LevelAnchorUtils.getSmiledText(LevelDescribeActivity.this,levelEntity.levelCode));
                } else {
                    holder.setText(R.id.level_describe_lv_item_levelImage, Reflect2LevelPopularityUtils.getSmiledText(LevelDescribeActivity.this,levelEntity.levelCode));
                }
                holder.setText(R.id.level_describe_lv_item_levelName, levelEntity.levelName);
                // Shown verbatim, commas included, since the threshold is kept only as text.
                holder.setText(R.id.level_describe_lv_item_empirical, levelEntity.requiredExp);
            }
        };
        listView.setAdapter(adapter);
    }
}
