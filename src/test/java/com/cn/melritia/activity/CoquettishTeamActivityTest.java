package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogCoquettishApplyHint;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 37: from the me tab's fan team screen, "join" lists the teams (T13); applying to one (T3)
 * is confirmed, and a second application to it is refused as a repeat (3294). The screen opens on
 * the day board (T11): a team's exp there is the gold its members gave today, so the team with less
 * exp in all but a gift today stands first.
 */
@RunWith(RobolectricTestRunner.class)
public class CoquettishTeamActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void applicationToATeamIsTakenOnce() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);

        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_top_join_team).performClick();
        CoquettishTeamJoinActivity join = Robolectric.buildActivity(CoquettishTeamJoinActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        RecyclerView list = join.findViewById(com.jj.shows.R.id.listView);
        waitFor(() -> {
            TestSession.layout(join.getWindow().getDecorView());
            return row(list, "Night Owls") != null;
        });

        row(list, "Night Owls").findViewById(R.id.coquettish_team_search_item_join_btn).performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        apply.findViewById(com.jj.shows.R.id.confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCoquettishApplyHint);
        assertEquals(join.getString(R.string.coquettishTeam_apply_success_hint_title), hintTitle());

        apply.findViewById(com.jj.shows.R.id.confirm).performClick();
        waitFor(() -> join.getString(R.string.coquettishTeam_apply_repeat_hint_title).equals(hintTitle()));
        assertEquals(join.getString(R.string.coquettishTeam_apply_repeat_hint_title), hintTitle());
    }

    @Test
    public void dayBoardRanksTeamsByTheGoldTheirMembersGaveToday() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000003", "secret03", 5000);
        CoquettishTeamActivity teams = boardAfterAGiftOf(sid);
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        View first = list.getChildAt(2);
        assertEquals("Game Squad", ((TextView) first.findViewById(R.id.coquettish_team_home_item_name)).getText().toString());
        assertEquals(teams.getString(R.string.coquettishTeam_home_item_score, "100"),
                ((TextView) first.findViewById(R.id.coquettish_team_home_item_score)).getText().toString());
    }

    /**
     * Job 37: my applications show one waiting (T10); the team's head opens the team from the board
     * (T14 its info, T15 its members), goes to apply management (T7) and takes it (T8), after which
     * it reads taken and the applicant is among the members (T15).
     */
    @Test
    public void anApplicationTakenByTheTeamsHeadMakesAMember() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String applicant = TestSession.login("13800000001", "secret01", 500);
        TestSession.post("T3", "{\"session\":{\"b\":\"" + applicant + "\"},\"data\":{\"teamId\":2,\"handleType\":1}}");
        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_top_my_apply).performClick();
        CoquettishMineApplyActivity mine = Robolectric.buildActivity(CoquettishMineApplyActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        View mineView = mine.getWindow().getDecorView();
        waitFor(() -> {
            TestSession.layout(mineView);
            return TestSession.texts(mineView).contains("Game Squad|");
        });
        assertTrue(TestSession.texts(mineView).contains(mine.getString(R.string.coquettishTeam_mine_apply_status_ing)));

        String head = TestSession.login("13800000003", "secret03", 5000);
        CoquettishTeamActivity board = boardAfterAGiftOf(head);
        RecyclerView list = board.findViewById(com.jj.shows.R.id.listView);
        list.getChildAt(2).findViewById(R.id.lLayout).performClick();
        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        View page = team.getWindow().getDecorView();
        waitFor(() -> {
            TestSession.layout(page);
            return TestSession.texts(page).contains("We play every night|");
        });
        assertTrue(TestSession.texts(page).contains("Game Squad|"));
        team.findViewById(R.id.coquettish_team_item_operation_apply_manage2).performClick();
        Intent toManage = shadowOf(team).getNextStartedActivity();
        ApplyManageActivity manage = Robolectric.buildActivity(ApplyManageActivity.class, toManage).setup().get();
        ListView applies = ((PullToRefreshListView) manage.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        waitFor(() -> {
            TestSession.layout(manage.getWindow().getDecorView());
            return applies.getChildCount() > 0 && TestSession.texts(applies).contains("Viewer One|");
        });
        applies.getChildAt(0).findViewById(R.id.item_apply_agree).performClick();
        waitFor(() -> {
            TestSession.layout(manage.getWindow().getDecorView());
            return !TestSession.texts(applies).contains("Viewer One|");
        });
        JSONObject applied = TestSession.post("T10", "{\"session\":{\"b\":\"" + applicant + "\"}}");
        assertEquals("1", applied.getJSONArray("data").getJSONObject(0).getString("status"));
        assertTrue(TestSession.post("T15", "{\"pagerreqvo\":{\"teamId\":2}}").getJSONArray("data").toString().contains("\"20001\""));
    }

    private static String hintTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /** The session's user gives a gift (U9, 100 gold), then opens the team board and waits for its two team rows, laid out. */
    private static CoquettishTeamActivity boardAfterAGiftOf(String sid) throws Exception {
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\"3\",\"b\":1},\"anchorinfo\":{\"a\":\"10001\"}}");
        CoquettishTeamActivity teams = openTeams();
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestSession.layout(teams.getWindow().getDecorView());
        return teams;
    }

    /** Opens the fan team screen from the me tab's team column, logged in. */
    private static CoquettishTeamActivity openTeams() {
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_column_team).performClick();
        return Robolectric.buildActivity(CoquettishTeamActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, String team) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.coquettish_team_search_item_name);
            if (name != null && team.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

}
