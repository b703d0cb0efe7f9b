package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogCoquettishApplyHint;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;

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
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\"3\",\"b\":1},\"anchorinfo\":{\"a\":\"10001\"}}");

        CoquettishTeamActivity teams = openTeams();
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestSession.layout(teams.getWindow().getDecorView());
        View first = list.getChildAt(2);
        assertEquals("Game Squad", ((TextView) first.findViewById(R.id.coquettish_team_home_item_name)).getText().toString());
        assertEquals(teams.getString(R.string.coquettishTeam_home_item_score, "100"),
                ((TextView) first.findViewById(R.id.coquettish_team_home_item_score)).getText().toString());
    }

    /** A team row of the board opens the team's page, whose two member pages (top, all) show. */
    @Test
    public void aTeamRowOpensTheTeamPage() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);

        CoquettishTeamActivity teams = openTeams();
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestSession.layout(teams.getWindow().getDecorView());
        list.getChildAt(2).findViewById(R.id.lLayout).performClick();
        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        waitFor(() -> team.findViewById(R.id.coquettish_team_contribution_listView) != null);
        TestSession.layout(team.getWindow().getDecorView());
        assertTrue(team.findViewById(R.id.coquettish_team_contribution_listView).isShown());
    }

    private static String hintTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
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
