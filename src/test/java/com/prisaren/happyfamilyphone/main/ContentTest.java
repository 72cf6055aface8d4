/*
 * Drives the games and search screens under Robolectric: FamilyBox signs a member in and opens
 * MainActivity, each step clicks a view, and Family.quiet lets replies arrive before the views and
 * adapters are read. Relaunching a screen with the intent it was opened with checks what the app
 * stored, namely the TV's game list and the search history. Router navigation is checked with
 * Screens.navigated rather than through started activities. The private helpers settle the search
 * screen's focus, type into its field, and read the TV's game names and the history chips.
 */
package com.prisaren.happyfamilyphone.main;

import static com.prisaren.happyfamilyphone.main.FamilyBox.text;
import static com.prisaren.happyfamilyphone.main.GrowthTest.shown;
import static com.prisaren.happyfamilyphone.main.GrowthTest.texts;
import static com.prisaren.happyfamilyphone.main.HomeTabsTest.row;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.guide.GuideView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.GameDetailActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GameHelpActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GameListActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.SearchActivity;
import com.prisaren.happyfamilyphone.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs of content: the games (on the TV, edited, opened, switched off), the search with its history. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * A new instance per test; tearDown closes it, destroying the screens it opened.
     */
    private FamilyBox family;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // The member's phone number, passed to Family.online.
        family = new FamilyBox("13800000133");
        main = family.main();
    }

    @After
    public void tearDown() {
        family.close();
    }

    /** From the function YXCB: the TV's games and the categories; one added and one removed; opened; switched off. */
    @Test
    public void games_onTheTvEdited_openedInItsPage_switchedOffFromHelp() throws IOException {
        main.jump2Function("YXCB", "");
        GameListActivity list = family.next(GameListActivity.class);
        // tv reads the header adapter's own list, so the order is the stored order, not the view
        // order.
        assertEquals("[拼拼图, 认颜色]", tv(list));
        RecyclerView categories = list.findViewById(R.id.rv_game_list);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("益智", text(row(categories, 0), R.id.tv_game_title));
        RecyclerView puzzles = row(categories, 0).findViewById(R.id.rv_game);
        assertEquals("[拼拼图, 找不同]", texts(puzzles, R.id.tv_name));

        list.findViewById(R.id.tv_game_list_edit).performClick();
        // In edit mode, the edit icon on the second puzzle adds 找不同 to the TV, and deleting the
        // header's first game removes 拼拼图; the new game is appended at the end.
        row(row(categories, 0).<RecyclerView>findViewById(R.id.rv_game), 1).findViewById(R.id.iv_edit).performClick(); // add 找不同
        row(list.<View>findViewById(R.id.ghv_game_list).findViewById(R.id.rv_game_heard), 0).findViewById(R.id.iv_game_delete).performClick();
        assertEquals("[认颜色, 找不同]", tv(list));
        // A second click leaves edit mode, and the label returns to the edit text.
        list.findViewById(R.id.tv_game_list_edit).performClick(); // done
        Family.quiet();
        assertEquals(list.getString(R.string.game_list_edit), text(list.getWindow().getDecorView(), R.id.tv_game_list_edit));
        // The reopened list must show the edited games, which shows they were saved.
        GameListActivity again = family.launch(GameListActivity.class, list.getIntent());
        assertEquals("[认颜色, 找不同]", tv(again));

        // Row 1 of the first category is 找不同, which the detail title confirms.
        row(row(again.<RecyclerView>findViewById(R.id.rv_game_list), 0).<RecyclerView>findViewById(R.id.rv_game), 1).performClick();
        GameDetailActivity detail = family.next(GameDetailActivity.class);
        assertEquals("找不同", text(detail.getWindow().getDecorView(), R.id.tv_game_title));
        detail.findViewById(R.id.go).performClick();
        Family.quiet();
        // The go button routes to the web view with the game's page URL, and the stub server
        // serves a page titled with the game's name.
        assertEquals("http://127.0.0.1:8866/files/game/2/", Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url"));
        assertTrue(new String(Family.fetch("http://127.0.0.1:8866/files/game/2/"), UTF_8).contains("<title>找不同</title>"));

        again.findViewById(R.id.iv_help).performClick();
        GameHelpActivity help = family.next(GameHelpActivity.class);
        // With games on, the switch offers to close them; one click turns them off and the label
        // changes to the open text.
        assertEquals(help.getString(R.string.main_game_close), text(help.getWindow().getDecorView(), R.id.tv_switch));
        help.findViewById(R.id.tv_switch).performClick();
        Family.quiet();
        assertEquals(help.getString(R.string.main_game_open), text(help.getWindow().getDecorView(), R.id.tv_switch));
        // The detail screen is still open, so its go button now meets the closed state and shows
        // the dialog tagged gameClosed.
        detail.findViewById(R.id.go).performClick();
        Family.quiet();
        DialogFragment closed = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("gameClosed");
        assertEquals(detail.getString(R.string.main_game_closed_hint), text(closed.requireView(), R.id.tv_dialog_hint));
        // The dialog's right button leads to the help screen, and next asserts that it was
        // started.
        closed.requireView().findViewById(R.id.tv_dialog_right).performClick();
        family.next(GameHelpActivity.class);
    }

    /**
     * From the interact tab: hints for what is typed, the results by type with more videos, a result opening its course;
     * the words searched come back as history chips, the latest first, each once.
     */
    @Test
    public void search_hints_resultsByType_more_tap_historyAcrossVisits() {
        main.findViewById(R.id.rb_interact_tab).performClick();
        Family.quiet();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Clicks the first child of each GuideView overlay on the decor, which dismisses the guide
        // before the search icon is clicked.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) ((ViewGroup) decor.getChildAt(i)).getChildAt(0).performClick();
        }
        Family.quiet();
        main.findViewById(R.id.iv_search).performClick();
        SearchActivity search = focused(family.next(SearchActivity.class));
        // The clear icon stays invisible while the field is empty.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.iv_clear).getVisibility());
        type(search, "小星");
        Family.quiet();
        RecyclerView hints = search.findViewById(R.id.rv_search);
        // Typing 小星 brings back four hints, each containing the whole song name.
        assertEquals("[小星星, 小星星 上, 小星星 下, 小星星 律动]", texts(hints, R.id.tv_search));
        row(hints, 0).performClick();
        Family.quiet();
        RecyclerView results = search.findViewById(R.id.rv_list);
        // The result list mixes headers (tv_heard) and titles (tv_title); texts reads both ids row
        // by row, so headers appear before their items.
        assertEquals("[专辑, 儿歌启蒙, 视频, 小星星 上, 小星星 下, 相关内容, 两只老虎, 拔萝卜]", texts(results, R.id.tv_heard, R.id.tv_title));
        // More on the videos section adds 小星星 律动 to the titles.
        shown(results, 2).findViewById(R.id.ll_more).performClick();
        Family.quiet();
        assertEquals("[儿歌启蒙, 小星星 上, 小星星 下, 小星星 律动, 两只老虎, 拔萝卜]", texts(results, R.id.tv_title));
        // The album result routes to the course detail screen with its page code, type and title.
        shown(results, 0).performClick();
        Intent course = Screens.navigated("/hldh/KcDetailActivity");
        assertEquals("501 KCXL 儿歌启蒙", course.getStringExtra("pageCode") + " " + course.getStringExtra("pageType") + " "
                + course.getStringExtra("pageTitle"));
        shown(results, 3).performClick();
        // A video result routes to the same detail screen, with the video's id as currentId.
        assertEquals("V6013", Screens.navigated("/hldh/KcDetailActivity").getStringExtra("currentId"));

        SearchActivity second = focused(family.launch(SearchActivity.class, search.getIntent()));
        // Only the hint that was tapped is in the history, not the 小星 typed before it.
        assertEquals("[小星星]", chips(second));
        // The Enter key submits what is in the field; type returns the field so the key can be
        // dispatched to it.
        type(second, "两只老虎").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Family.quiet();
        assertEquals("[儿歌启蒙, 两只老虎, 小星星 上, 小星星 下]", texts(second.findViewById(R.id.rv_list), R.id.tv_title));

        SearchActivity third = focused(family.launch(SearchActivity.class, search.getIntent()));
        // Latest first: the new search sits before the older one.
        assertEquals("[两只老虎, 小星星]", chips(third));
        ((ViewGroup) third.findViewById(R.id.afl_search_history)).getChildAt(1).performClick();
        Family.quiet();
        assertEquals("[小星星, 两只老虎]", chips(family.launch(SearchActivity.class, search.getIntent())));
    }

    /**
     * The screen once it has put up the keyboard (a moment after it opens), with the focus its window has (Robolectric's
     * activity keeps a record of its own).
     */
    private static SearchActivity focused(SearchActivity search) {
        // Runs the keyboard step that the screen posts a moment after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Without this, the shadow's getCurrentFocus would not match the window, and key dispatch
        // in the test would miss the field.
        shadowOf(search).setCurrentFocus(search.getWindow().getCurrentFocus());
        return search;
    }

    private static EditText type(SearchActivity search, String text) {
        EditText field = search.findViewById(R.id.et_search);
        // setText runs the field's text listeners just as typing would, which is what requests the
        // hints.
        field.setText(text);
        return field;
    }

    /** The names of the games on the TV, as the header holds them. */
    private static String tv(GameListActivity list) {
        // Lets pending replies and adapter updates land before the adapter is read.
        Family.quiet();
        Object adapter = ((RecyclerView) list.findViewById(R.id.rv_game_heard)).getAdapter();
        List<String> names = new ArrayList<>();
        // Reads the adapter's private data field by reflection; only the names are compared.
        for (GameListBean.GameBean g : ReflectionHelpers.<List<GameListBean.GameBean>>getField(adapter, "data")) names.add(g.getName());
        return names.toString();
    }

    private static String chips(SearchActivity search) {
        ViewGroup flow = search.findViewById(R.id.afl_search_history);
        List<String> l = new ArrayList<>();
        // Each chip's tv_search text, in child order, which is the order the history is displayed
        // in.
        for (int i = 0; i < flow.getChildCount(); i++) l.add(((TextView) flow.getChildAt(i).findViewById(R.id.tv_search)).getText().toString());
        return l.toString();
    }
}
