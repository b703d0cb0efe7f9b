/*
 * Drives the fan team screens under Robolectric against the stub backend. Each test resets the
 * session, starts the backend and logs in, then reaches each next screen by building its activity
 * from the Intent the previous screen started. It checks the texts, toasts and dialogs each screen
 * shows. TestSession.post sends a coded request with a JSON body and returns the answer; it is
 * used both to set up server state, such as a gift or an application, and to check that state
 * afterwards. The helpers at the end open the team screen through the me tab, give a gift first,
 * fill one info field and find a row by team name.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogCoquettishApplyHint;
import com.cn.melritia.dialog.DialogCoquettishTeamContribution;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.SharedPreferencesUtils;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * From the me tab's fan team screen, "join" lists the teams (T13); applying to one (T3)
 * is confirmed, and a second application to it is refused as a repeat (3294). The screen opens on
 * the day board (T11): a team's exp there is the gold its members gave today, so the team with less
 * exp in all but a gift today stands first.
 */
@RunWith(RobolectricTestRunner.class)
public class CoquettishTeamActivityTest {

    @After
    public void tearDown() {
        // Ends the session after each test, since every test here starts its own backend and
        // login.
        TestSession.end();
    }

    @Test
    public void applicationToATeamIsTakenOnce() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // In these tests the account 13800000001 is the one that applies and makes teams, and
        // 13800000003 heads Game Squad.
        TestSession.login("13800000001", "secret01", 500);

        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_top_join_team).performClick();
        // getNextStartedActivity takes the Intent the click started off Robolectric's queue, and
        // the join screen is built from it with its extras.
        CoquettishTeamJoinActivity join = Robolectric.buildActivity(CoquettishTeamJoinActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        RecyclerView list = join.findViewById(com.jj.shows.R.id.listView);
        // RecyclerView only creates row views while laying out. Each poll therefore lays the
        // window out again until the T13 answer has come and a Night Owls row exists.
        waitFor(() -> {
            TestSession.layout(join.getWindow().getDecorView());
            return row(list, "Night Owls") != null;
        });

        row(list, "Night Owls").findViewById(R.id.coquettish_team_search_item_join_btn).performClick();
        // Join first shows a confirm dialog, and its confirm button sends the application (T3).
        Dialog apply = ShadowDialog.getLatestDialog();
        apply.findViewById(com.jj.shows.R.id.confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCoquettishApplyHint);
        // The hint dialog's title tells the outcome: after the first application it is the success
        // title.
        assertEquals(join.getString(R.string.coquettishTeam_apply_success_hint_title), hintTitle());

        // The same confirm dialog is clicked again, applying to the same team a second time. The
        // answer 3294 turns the hint title into the repeat one, which waitFor polls for.
        apply.findViewById(com.jj.shows.R.id.confirm).performClick();
        waitFor(() -> join.getString(R.string.coquettishTeam_apply_repeat_hint_title).equals(hintTitle()));
        assertEquals(join.getString(R.string.coquettishTeam_apply_repeat_hint_title), hintTitle());
    }

    @Test
    public void dayBoardRanksTeamsByTheGoldTheirMembersGaveToday() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000003", "secret03", 5000);
        // The head of Game Squad gives 100 gold first, so that gold is the team's whole exp for
        // today on the day board.
        CoquettishTeamActivity teams = boardAfterAGiftOf(sid);
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        View first = list.getChildAt(2);
        // Game Squad is expected as the first team row, read at child index 2, with a score of
        // 100. The day board counts only today's gold, so the other team, ahead on exp otherwise,
        // comes after it.
        assertEquals("Game Squad", ((TextView) first.findViewById(R.id.coquettish_team_home_item_name)).getText().toString());
        assertEquals(teams.getString(R.string.coquettishTeam_home_item_score, "100"),
                ((TextView) first.findViewById(R.id.coquettish_team_home_item_score)).getText().toString());
    }

    /**
     * My applications show one waiting (T10); the team's head opens the team from the board
     * (T14 its info, T15 its members), goes to apply management (T7) and takes it (T8), after which
     * it reads taken and the applicant is among the members (T15).
     */
    @Test
    public void anApplicationTakenByTheTeamsHeadMakesAMember() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String applicant = TestSession.login("13800000001", "secret01", 500);
        // The applicant's application to team 2 is posted straight to the backend (T3), so one is
        // already waiting when My applications opens.
        TestSession.post("T3", "{\"session\":{\"b\":\"" + applicant + "\"},\"data\":{\"teamId\":2,\"handleType\":1}}");
        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_top_my_apply).performClick();
        CoquettishMineApplyActivity mine = Robolectric.buildActivity(CoquettishMineApplyActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        View mineView = mine.getWindow().getDecorView();
        // The row exists only once the T10 answer is in and the window is laid out. texts() joins
        // the visible texts with '|', so 'Game Squad|' matches the whole name.
        TestSession.waitForLaidOut(mineView, () -> TestSession.texts(mineView).contains("Game Squad|"));
        // The status reads as waiting (the 'ing' status string) while the head has not handled the
        // application.
        assertTrue(TestSession.texts(mineView).contains(mine.getString(R.string.coquettishTeam_mine_apply_status_ing)));

        // A second login, as the head, gives its own session id; the applicant's id is kept for
        // the T10 check at the end.
        String head = TestSession.login("13800000003", "secret03", 5000);
        CoquettishTeamActivity board = boardAfterAGiftOf(head);
        RecyclerView list = board.findViewById(com.jj.shows.R.id.listView);
        // As in the day board test, child 2 of the board is Game Squad; clicking its row opens the
        // team page.
        list.getChildAt(2).findViewById(R.id.lLayout).performClick();
        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        View page = team.getWindow().getDecorView();
        TestSession.waitForLaidOut(page, () -> TestSession.texts(page).contains("We play every night|"));
        assertTrue(TestSession.texts(page).contains("Game Squad|"));
        // The head's apply management button opens the list of applications to the team (T7).
        team.findViewById(R.id.coquettish_team_item_operation_apply_manage2).performClick();
        Intent toManage = shadowOf(team).getNextStartedActivity();
        ApplyManageActivity manage = Robolectric.buildActivity(ApplyManageActivity.class, toManage).setup().get();
        ListView applies = ((PullToRefreshListView) manage.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        // Waits until a row for the applicant, Viewer One, is laid out in the list.
        TestSession.waitForLaidOut(manage.getWindow().getDecorView(), () -> applies.getChildCount() > 0 && TestSession.texts(applies).contains("Viewer One|"));
        // Agreeing on the first row sends T8. The row then leaves the list, which the loop below
        // polls for, laying the window out each time.
        applies.getChildAt(0).findViewById(R.id.item_apply_agree).performClick();
        waitFor(() -> {
            TestSession.layout(manage.getWindow().getDecorView());
            return !TestSession.texts(applies).contains("Viewer One|");
        });
        JSONObject applied = TestSession.post("T10", "{\"session\":{\"b\":\"" + applicant + "\"}}");
        // Status '1' in the applicant's own T10 answer is the taken state.
        assertEquals("1", applied.getJSONArray("data").getJSONObject(0).getString("status"));
        // The team's member list (T15 for team 2) now holds the applicant's id 20001.
        assertTrue(TestSession.post("T15", "{\"pagerreqvo\":{\"teamId\":2}}").getJSONArray("data").toString().contains("\"20001\""));
    }

    /**
     * The team page of its head (T14) lists the team's members with the gold each gave
     * (T16), the anchors its members gave gold to (T24) and last week's gift stars (T17); the head
     * binds the team (T18) and gives 1000 gold to its star disc (T22, then T23), which puts the team
     * first on today's ace board (T26). A second 1000 the same day would pass the disc's max: refused.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTeamPageListsItsPeopleAndItsStarDiscTakesGoldUpToItsMax() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String head = TestSession.login("13800000003", "secret03", 5000);
        // As in the day board test, the head's gift first makes Game Squad the child at index 2,
        // and its row opens the team page.
        CoquettishTeamActivity board = boardAfterAGiftOf(head);
        ((RecyclerView) board.findViewById(com.jj.shows.R.id.listView)).getChildAt(2).findViewById(R.id.lLayout).performClick();
        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        View page = team.getWindow().getDecorView();
        // Last week's gift star line in the form texts() joins it: the giver, the gift sent and
        // the gift count, each followed by '|'.
        String lastWeek = "Viewer Three|" + team.getString(R.string.coquettishTeam_team_lase_week_send, "Heart") + "|"
                + team.getString(R.string.coquettishTeam_team_lase_week_gift_num, "9") + "|";
        // the members (T16), the anchors given gold (T24) and last week's gift stars (T17) come in answers of their own
        TestSession.waitForLaidOut(page, () -> TestSession.texts(page).contains("Anchor Lin|0|Viewer Three|100|Anchor Mei|100|") && TestSession.texts(page).contains(lastWeek));
        String texts = TestSession.texts(page);
        // Names and gold amounts alternate. The head's 100 gold gift shows both as given by Viewer
        // Three and as received by Anchor Mei.
        assertTrue(texts, texts.contains("Anchor Lin|0|Viewer Three|100|Anchor Mei|100|"));
        assertTrue(texts, texts.contains(lastWeek));
        TestSession.assertControlsShow(team, 6);

        team.findViewById(R.id.coquettish_team_item_operation_reported3).performClick();
        // The bind button (T18) answers with the binding toast.
        waitFor(() -> team.getString(R.string.coquettishTeam_item_binding).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(team.getString(R.string.coquettishTeam_item_binding), ShadowToast.getTextOfLatestToast());

        // The first 1000 gold goes to the star disc (T22, then T23). The disc then shows its third
        // page with the tokens gained.
        DialogCoquettishTeamContribution disc = giveToTheStarDisc(team);
        waitFor(() -> disc.findViewById(R.id.ll_contribution_page_three).getVisibility() == View.VISIBLE);
        assertEquals(team.getString(R.string.coquettishTeam_team_contribution_get_tokens, "100"),
                ((TextView) disc.findViewById(R.id.tv_coquettish_team_contribution_get_brand_des)).getText().toString());
        TestSession.assertControlsShow(TestSession.laidOut(disc), 2);
        // The result page's button is clicked before the disc is opened again for the second gift.
        disc.findViewById(R.id.tv_coquettish_team_contribution_button).performClick();
        // A second 1000 on the same day would pass the disc's daily max, so the refusal toast
        // below is expected.
        DialogCoquettishTeamContribution again = giveToTheStarDisc(team);
        waitFor(() -> "that would pass the star disc's max today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("that would pass the star disc's max today", ShadowToast.getTextOfLatestToast());
        // The disc stays on its first page; its detail button turns to the second.
        TestSession.assertControlsShow(TestSession.laidOut(again), 3);
        again.findViewById(R.id.iv_coquettish_team_contribution_detail).performClick();
        TestSession.assertControlsShow(TestSession.laidOut(again), 2);

        // A fresh team screen is opened to read the ace board (T26), where the disc gift is
        // expected to have put Game Squad on top.
        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_ace_team_rank_button).performClick();
        RecyclerView aces = teams.findViewById(com.jj.shows.R.id.listView);
        // The expected top row: Game Squad and its score string for 100, in the form texts()
        // returns.
        String first = "Game Squad|" + teams.getString(R.string.coquettishTeam_home_item_score, "100") + "|";
        TestSession.waitForLaidOut(teams.getWindow().getDecorView(), () -> TestSession.texts(aces).contains(first));
        assertTrue(TestSession.texts(aces), TestSession.texts(aces).contains(first));
    }

    /**
     * A team page opened offline gets no team info (T14); once the network is back, the members
     * tab's load (T15) has the page ask for it again, and the header fills.
     */
    @Test
    public void aTeamPageOpenedOfflineGetsItsInfoWhenTheMembersTabLoads() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000003", "secret03", 5000);
        // The current network info is kept and then cleared, so the app finds no active network
        // when the team page opens.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The team page is opened directly, with team id 2 in its 'id' extra, while offline.
        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        View page = team.getWindow().getDecorView();
        // The offline T14 attempt ends in the no-network toast.
        waitFor(() -> team.getString(R.string.toast_noNetwork).equals(ShadowToast.getTextOfLatestToast()));
        TestSession.layout(page);
        // Even after layout, the page still lacks the team's notice, so no team info arrived.
        assertFalse(TestSession.texts(page).contains("We play every night|"));

        // The saved network info is put back before the members tab is tapped.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Tapping the members tab loads T15, and on that load the page asks for T14 again, so the
        // header's notice appears.
        team.findViewById(R.id.coquettish_team_right).performClick();
        TestSession.waitForLaidOut(page, () -> TestSession.texts(page).contains("We play every night|"));
        assertTrue(TestSession.texts(page).contains("We play every night|"));
    }

    /**
     * One in no team makes one from the team screen (T9, then T1 with an avatar, F6), after
     * the create screen refused it empty; the search finds it (T12), a word no team has finds none
     * (2001); on its page its leader changes its notice (T2).
     */
    @Test
    public void oneInNoTeamMakesOneThatTheSearchFindsAndItsLeaderChanges() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        CoquettishTeamActivity teams = openTeams();
        TestSession.layout(teams.getWindow().getDecorView());
        teams.findViewById(R.id.coquettish_team_home_top_create_team).performClick();
        // The create screen may start later than the click returns, so waitFor polls the queue
        // with peek, which leaves the Intent there for the next line.
        waitFor(() -> shadowOf(teams).peekNextStartedActivity() != null);
        CoquettishTeamInfoActivity create = Robolectric.buildActivity(CoquettishTeamInfoActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        // Completing with no avatar, name or notice is refused with the upload hint.
        create.findViewById(R.id.complete).performClick();
        assertEquals(create.getString(R.string.coquettishTeam_info_upload_hint), ShadowToast.getTextOfLatestToast());

        // External storage is marked mounted and FileUtils's directories are made before a picture
        // is handed to the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.initDirectories();
        // Writes an 8 by 8 PNG to the app's files directory and passes its Uri to onPicTaken, as a
        // picture picker would. The upload (F6) is done once its success toast shows.
        File picked = new File(create.getFilesDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.onPicTaken(Uri.fromFile(picked));
        waitFor(() -> create.getString(R.string.edit_userinfo_uploadIcon_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The name, notice and badge are each set through their own editor screen; the badge
        // editor uses the nickname input id.
        edit(create, R.id.coquettish_team_info_name_layout, CoquettishModifyNameActivity.class, R.id.modify_et_nickname, "Night Riders");
        edit(create, R.id.coquettish_team_info_notice_layout, CoquettishModifyNoticeActivity.class, R.id.modify_et_signature, "We ride at ten");
        edit(create, R.id.coquettish_team_info_badge_layout, CoquettishModifyBadgeActivity.class, R.id.modify_et_nickname, "Rider");
        // With all fields filled, complete sends the team (T1), and the screen finishes with the
        // success toast.
        create.findViewById(R.id.complete).performClick();
        waitFor(create::isFinishing);
        assertEquals(create.getString(R.string.coquettishTeam_info_upload_success), ShadowToast.getTextOfLatestToast());

        CoquettishTeamSearchActivity search = Robolectric.buildActivity(CoquettishTeamSearchActivity.class).setup().get();
        RecyclerView found = search.findViewById(com.jj.shows.R.id.listView);
        ((EditText) search.findViewById(R.id.search_input_et)).setText("zzz");
        // 'zzz' matches no team, so the search (T12) answers 2001 and the fail hint toast shows.
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> search.getString(R.string.coquettishTeam_search_fail_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(search.getString(R.string.coquettishTeam_search_fail_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_input_et)).setText("riders");
        // The lower-case 'riders' is expected to find the new team named 'Night Riders'.
        search.findViewById(R.id.search_btn).performClick();
        TestSession.waitForLaidOut(search.getWindow().getDecorView(), () -> row(found, "Night Riders") != null);
        row(found, "Night Riders").performClick();

        CoquettishTeamIndividualDetailActivity team = Robolectric.buildActivity(CoquettishTeamIndividualDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View page = team.getWindow().getDecorView();
        // Waits for both the notice and the change button, which must be visible to the leader
        // once the team info has arrived.
        waitFor(() -> TestSession.texts(page).contains("We ride at ten|") && team.findViewById(R.id.coquettish_team_item_change_data).getVisibility() == View.VISIBLE);
        assertTrue(TestSession.texts(page).contains("We ride at ten|"));
        team.findViewById(R.id.coquettish_team_item_change_data).performClick();
        Intent toChange = shadowOf(team).getNextStartedActivity();
        CoquettishTeamInfoActivity change = Robolectric.buildActivity(CoquettishTeamInfoActivity.class, toChange).setup().get();
        edit(change, R.id.coquettish_team_info_notice_layout, CoquettishModifyNoticeActivity.class, R.id.modify_et_signature, "We ride at nine");
        change.findViewById(R.id.complete).performClick();
        waitFor(change::isFinishing);
        // The change screen's result is delivered to the team page through Robolectric, since no
        // activity stack returns it. The page then shows the new notice.
        shadowOf(team).receiveResult(toChange, 0, shadowOf(change).getResultIntent());
        waitFor(() -> TestSession.texts(page).contains("We ride at nine|"));
        assertTrue(TestSession.texts(page).contains("We ride at nine|"));
    }

    /** Taps the team page's contribute button, picks the star disc's 1000 gold and gives it. */
    private static DialogCoquettishTeamContribution giveToTheStarDisc(CoquettishTeamIndividualDetailActivity team) throws Exception {
        team.findViewById(R.id.coquettish_team_tv_contribution).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCoquettishTeamContribution && ShadowDialog.getLatestDialog().isShowing());
        DialogCoquettishTeamContribution disc = (DialogCoquettishTeamContribution) ShadowDialog.getLatestDialog();
        GridView amounts = disc.findViewById(R.id.gridView);
        // The amount grid is laid out so its item views exist. The item at index 1 must read 1000
        // gold once the '|' separators of texts() are removed.
        TestSession.layout(amounts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_gold, "1000"), TestSession.texts(amounts.getChildAt(1)).replace("|", ""));
        // performItemClick with position 1 and id 1 selects that amount, as a tap would, before
        // the give button is pressed.
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        disc.findViewById(R.id.tv_coquettish_team_contribution_button).performClick();
        // Returns right after the give button without waiting for the answer; callers wait for the
        // disc's page or a toast themselves.
        return disc;
    }

    /** Opens the editor of one field of the team's info screen, types the text, saves it and hands the result back. */
    private static void edit(CoquettishTeamInfoActivity info, int field, Class<? extends Activity> editor, int input, String text) {
        info.findViewById(field).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        Activity e = Robolectric.buildActivity(editor, open).setup().get();
        ((EditText) e.findViewById(input)).setText(text);
        e.findViewById(R.id.save).performClick();
        // receiveResult delivers the editor's result Intent to the info screen as the answer to
        // the request that opened the editor.
        shadowOf(info).receiveResult(open, 0, shadowOf(e).getResultIntent());
    }

    private static String hintTitle() {
        // Reads the title of whichever dialog was shown last; callers wait for the hint dialog
        // before reading it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /** The session's user gives a gift (U9, 100 gold), then opens the team board and waits for its two team rows, laid out. */
    private static CoquettishTeamActivity boardAfterAGiftOf(String sid) throws Exception {
        // The gift is posted under the given session before the board opens, so its gold is
        // already in today's team exp when T11 answers.
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\"3\",\"b\":1},\"anchorinfo\":{\"a\":\"10001\"}}");
        CoquettishTeamActivity teams = openTeams();
        RecyclerView list = teams.findViewById(com.jj.shows.R.id.listView);
        // The board's adapter must hold the two teams before the window is laid out for row
        // lookups.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestSession.layout(teams.getWindow().getDecorView());
        return teams;
    }

    /** Opens the fan team screen from the me tab's team column, logged in. */
    private static CoquettishTeamActivity openTeams() {
        // The logged-in flag is set first. The me tab is then hosted in a bare FragmentActivity
        // and its team column clicked, and the team screen is built from the Intent that click
        // started.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(R.id.me_column_team).performClick();
        return Robolectric.buildActivity(CoquettishTeamActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, String team) {
        // Only attached child views are scanned, so callers lay the list out first. Children
        // without a name view are skipped, and null means no row has that exact name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.coquettish_team_search_item_name);
            if (name != null && team.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

}
