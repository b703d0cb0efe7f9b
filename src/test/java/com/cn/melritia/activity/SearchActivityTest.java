/*
 * Checks the search screen's hot list, its pull-to-refresh results list and its history of
 * searched words. Both lists are read as anchor nicknames through names. The first test sets up
 * StubServer by hand and runs four searches in a row on one screen, each one replacing the last
 * one's results. The second test goes through TestSession: it searches on one activity, then
 * builds a new activity to see the stored word and clear it.
 */
package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cn.melritia.TestSession;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.DomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The search screen lists the hot anchors (C56, most watched first) and finds anchors by
 * part of a nickname or by room id (C2), from the search button or the keyboard's search key; a
 * word that matches nobody shows the no-result toast. A word found is kept in the history the
 * screen shows next time, until the history is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void hotListAndSearchByNicknameOrRoomId() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Window focus is reported by hand before the test waits for the hot list.
        search.onWindowFocusChanged(true);
        AdapterView<?> hot = search.findViewById(R.id.no_scroll_list_view);
        waitFor(() -> names(hot.getAdapter()).size() == 3);
        assertEquals("[Anchor Mei, Anchor Lin, Anchor Yu]", names(hot.getAdapter()).toString());

        EditText input = search.findViewById(R.id.search_input_et);
        AdapterView<?> results = ((PullToRefreshListView) search.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        // The word "LIN" finds "Anchor Lin", so the search matches part of a nickname regardless
        // of case.
        input.setText("LIN");
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> names(results.getAdapter()).contains("Anchor Lin"));
        assertEquals("[Anchor Lin]", names(results.getAdapter()).toString());
        assertEquals(View.VISIBLE, ((View) search.findViewById(com.jj.shows.R.id.listView)).getVisibility());

        // A word made only of digits is matched against room ids, and 30003 finds the anchor whose
        // room it is.
        input.setText("30003");
        search.findViewById(R.id.search_btn).performClick();
        // Each wait looks for the name the new search should bring, so the previous search's
        // results cannot satisfy it.
        waitFor(() -> names(results.getAdapter()).contains("Anchor Yu"));
        assertEquals("[Anchor Yu]", names(results.getAdapter()).toString());

        // the keyboard's search key sends its action without a key event
        input.setText("MEI");
        // Calling onEditorAction on the field fires the same listener that the keyboard's search
        // key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(results.getAdapter()).contains("Anchor Mei"));
        assertEquals("[Anchor Mei]", names(results.getAdapter()).toString());

        input.setText("nobody");
        search.findViewById(R.id.search_btn).performClick();
        String none = search.getString(R.string.empty_noData2Search);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheHistoryTakesItsWordsOffTheScreen() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // The second screen is built only after this search has finished, which is when the word
        // has been stored.
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.search_input_et)).setText("LIN");
        first.findViewById(R.id.search_btn).performClick();
        waitFor(() -> ((View) first.findViewById(com.jj.shows.R.id.listView)).getVisibility() == View.VISIBLE);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View words = search.findViewById(R.id.search_tag_flow_layout);
        // A single stored word reads back as "LIN|", and an empty history reads back as the empty
        // string.
        assertEquals("LIN|", TestSession.texts(words));
        search.findViewById(R.id.search_clear).performClick();
        assertEquals("", TestSession.texts(words));
        // With the words gone, the hint that there is no history becomes visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_hint).getVisibility());
    }

    /**
     * Only Anchorinfo items are counted. A null adapter gives an empty list, so the waits keep
     * polling until the adapter has been set.
     */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Anchorinfo) names.add(((Anchorinfo) adapter.getItem(i)).getNickName());
        }
        return names;
    }
}
