/*
 * Robolectric tests that drive the listening screens against StubServer routes and the audio SDK's
 * player singleton: the education home tab, column and search lists, album pages, the player and
 * its sleep timer, and the home mini player. setUp resets AppHost, releases the player and request
 * singletons, gives every media source a two-minute duration and stores a signed-in five-year-old
 * child. settle runs after each test. The helpers open the home fragment in a bare Host activity,
 * open an album or start the player from a tapped row, and each waits with waitFor for its
 * expected row counts or track before returning. Assertions read adapter items, view texts, the
 * intents the screens launched and the last request StubServer recorded for a route.
 */
package com.prilavan.k12_p;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.main.AlbumPageActivity;
import com.prilavan.k12_p.activity.main.ColumnListActivity;
import com.prilavan.k12_p.activity.main.ListeningProgramActivity;
import com.prilavan.k12_p.activity.main.MainEducationFragment;
import com.prilavan.k12_p.activity.main.PlayProgramActivity;
import com.prilavan.k12_p.activity.main.SearchWordsActivity;
import com.prilavan.k12_p.bean.PlayRecordBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.stub.XimalayaRoutes;
import com.prilavan.k12_p.util.CommonUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.prilavan.k12_p.AppHost.nextStarted;
import static com.prilavan.k12_p.AppHost.texts;
import static com.prilavan.k12_p.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    private Context ctx;
    /**
     * The player singleton for the current test; it is reassigned whenever a test releases it, so
     * currentTrack always reads the live instance.
     */
    private XmPlayerManager player;

    /** The tab's host as MainActivity is one: an activity that implements FragmentCallBack. */
    public static class Host extends FragmentActivity implements BaseFragment.FragmentCallBack {
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, including failed ones, since JUnit always calls @After methods.
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // Releasing both SDK singletons before getInstance gives each test a fresh player instead
        // of one still playing from the previous test.
        XmPlayerManager.release();
        CommonRequest.release();
        ctx = RuntimeEnvironment.getApplication();
        player = XmPlayerManager.getInstance(ctx);
        // Every data source reports 120000 ms with no preparation delay, which is why the player
        // later shows a total of 02:00 and a 50 progress seek lands at 01:0x.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Each test starts as a five-year-old; olderChildGetsPrimarySchoolColumns calls logIn
        // again with 8.
        logIn(5);
    }

    /** The login state the app stores: parent 1001 with child 2001, here aged the given years. */
    private void logIn(int age) {
        // Round-trips the seeded student 2001 through StubServer.GSON and a plain Gson to turn the
        // server's record into the app's StudentBean.
        StudentBean student = new Gson().fromJson(StubServer.GSON.toJson(StubServer.state().student(2001)), StudentBean.class);
        Calendar born = Calendar.getInstance();
        // The birthday is today minus age years, so age 5 falls in the band the home labels 3-6
        // and age 8 in the band labelled 7-10.
        born.add(Calendar.YEAR, -age);
        student.setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        // The sign-in is stored first, then the student object and the have-child flag that the
        // home screens read.
        AppHost.signIn(ctx, 2001);
        CommonUtils.putObject(ctx, student);
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", true);
    }

    private MainEducationFragment openHome(final int groups) throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment can be
        // attached right away.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final MainEducationFragment home = new MainEducationFragment(host, R.layout.fm_main_education);
        // commitNow attaches the fragment synchronously, so getView() is non-null inside the wait
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Polls until every part of the home has loaded: the given number of program groups, 6
        // recommended albums, 2 banner indicator dots and 8 hot words; the assertion fails if
        // waitFor gives up first.
        assertTrue(waitFor(() -> count(home.getView(), R.id.fm_main_education_nslv_program) == groups
                && ((RecyclerView) home.getView().findViewById(R.id.fm_main_education_rv_recommend)).getChildCount() == 6
                && ((ViewGroup) home.getView().findViewById(R.id.fm_main_education_ll_indicate)).getChildCount() == 2
                && ((ViewGroup) home.getView().findViewById(R.id.fm_main_education_vf_hotWords)).getChildCount() == 8));
        return home;
    }

    private static int count(View root, int listId) {
        // Counts the list's data items only, not header or footer rows, because items unwraps the
        // adapter.
        return items(((AdapterView<ListAdapter>) root.findViewById(listId)).getAdapter()).size();
    }

    private static List<?> items(ListAdapter a) {
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // unwrapping keeps those rows out of the count and the item types.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<Object> out = new ArrayList<>();
        // A null adapter, such as a wrapped adapter that a list cleared, yields an empty list
        // instead of throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getItem(i));
        return out;
    }

    private static List<Long> albumIds(View list) {
        List<Long> ids = new ArrayList<>();
        // Each item is cast to the SDK's Album, so this only works on lists that show albums.
        for (Object o : items(((AdapterView<ListAdapter>) list).getAdapter())) ids.add(((Album) o).getId());
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long currentTrack() {
        // Returns -1 while the player has no current sound, which keeps the waits false instead of
        // throwing.
        return player.getCurrSound() == null ? -1 : player.getCurrSound().getDataId();
    }

    private AlbumPageActivity openAlbum(String id, int rows) throws Exception {
        // Sends the title and albumId extras that the album page reads, with the id as a string.
        final AlbumPageActivity page = AppHost.start(AlbumPageActivity.class,
                new Intent().putExtra("title", "专辑").putExtra("albumId", id));
        // Waits for the first page of track rows; album 3001 shows 30 of its 35 tracks on page
        // one.
        assertTrue(waitFor(() -> count(page.getWindow().getDecorView(), R.id.album_page_xlv_play_list) == rows));
        return page;
    }

    /** Opens album 3001 and taps row position (1 = newest episode 35) to open the player on it. */
    private PlayProgramActivity playFromAlbum(int position, long track) throws Exception {
        // The album's track list is newest first, so position 3 plays track 3001033 and position 5
        // plays 3001031.
        AlbumPageActivity page = openAlbum("3001", 30);
        ((AdapterView<?>) page.findViewById(R.id.album_page_xlv_play_list)).performItemClick(null, position, 0);
        // Starts the activity the album page launched, then waits until the player reports the
        // expected track as playing.
        PlayProgramActivity screen = AppHost.start(PlayProgramActivity.class, nextStarted(page));
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == track));
        return screen;
    }

    @Test
    public void educationHomeShowsHotWordsBannersColumnGroupsAndRecommendations() throws Exception {
        // Two program groups is what the five-year-old's columns give on the home.
        MainEducationFragment home = openHome(2);
        View root = home.getView();
        // The age label shown for the five-year-old set in setUp.
        assertEquals("3-6岁", text(root, R.id.fm_main_education_tv_age_rank));
        assertEquals(8, ((ViewFlipper) root.findViewById(R.id.fm_main_education_vf_hotWords)).getChildCount());
        // The column grid holds 10 entries.
        assertEquals(10, count(root, R.id.fm_main_education_nsgv_column));
        List<String> shown = texts(root);
        // Columns for this age band are shown; a column for older children, an empty column and
        // one other title must be absent.
        assertTrue(shown.containsAll(Arrays.asList("睡前好故事", "唱儿歌", "绘本故事精选", "英语启蒙儿歌", "健康小卫士")));
        assertFalse(shown.contains("国学经典") || shown.contains("空栏目") || shown.contains("精品推荐"));
        // The home asks for 48 recommended albums.
        assertEquals("48", StubServer.last("/operation/recommend_albums").params.get("count"));

        // Banner pages use their index as view id, so findViewById(0) reaches the first banner,
        // whose image links to album 3001.
        root.findViewById(R.id.fm_main_education_asvp_banners).findViewById(0)
                .findViewById(R.id.club_sleep_story_viewpager_item_img).performClick();
        Intent banner = nextStarted(home.getActivity());
        assertEquals(AlbumPageActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("3001", banner.getStringExtra("albumId"));

        ((RecyclerView) root.findViewById(R.id.fm_main_education_rv_recommend)).getChildAt(0).performClick();
        // The first recommended album, 3005, opens its album page.
        assertEquals("3005", nextStarted(home.getActivity()).getStringExtra("albumId"));

        // The first group's "more" button opens that column's page; the id may be 501 or 502, so
        // the regex accepts either.
        root.findViewById(R.id.item_listening_list_tv_more).performClick();
        Intent more = nextStarted(home.getActivity());
        assertEquals(ListeningProgramActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("id").matches("50[12]"));
        // the column page reads its id under a blanked extra key and sends it under a blanked param key
        ListeningProgramActivity column = AppHost.start(ListeningProgramActivity.class, more);
        // waitFor also covers the time the column page takes to send its request to StubServer.
        assertTrue(waitFor(() -> "null".equals(StubServer.last("/operation/browse_column_content").params.get(""))));
        // The column page titles itself with the columnName extra it was given.
        assertEquals(more.getStringExtra("columnName"), text(column.getWindow().getDecorView(), R.id.common_title_tvTitle_center));

        root.findViewById(R.id.fm_main_education_ll_search).performClick();
        // The search page receives the hot words as an extra, here containing the first hot word.
        Intent search = nextStarted(home.getActivity());
        assertEquals(SearchWordsActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("hotWords").contains("睡前故事"));
    }

    @Test
    public void olderChildGetsPrimarySchoolColumns() throws Exception {
        // Signing in again with age 8 overwrites the stored student before the home opens.
        logIn(8);
        View root = openHome(2).getView();
        assertEquals("7-10岁", text(root, R.id.fm_main_education_tv_age_rank));
        // The 7-10 band brings its own columns and drops the youngest children's column.
        assertTrue(texts(root).containsAll(Arrays.asList("国学经典", "科学探索")));
        assertFalse(texts(root).contains("睡前好故事"));
    }

    @Test
    public void columnGridOpensColumnListTabsWithTheirAlbums() throws Exception {
        MainEducationFragment home = openHome(2);
        ((AdapterView<?>) home.getView().findViewById(R.id.fm_main_education_nsgv_column)).performItemClick(null, 1, 1);
        Intent open = nextStarted(home.getActivity());
        assertEquals(1, open.getIntExtra("position", -1));
        // the columns' metadata fails at first: a later sort asks for it again
        StubServer server = ReflectionHelpers.getStaticField(StubServer.class, "instance");
        // Keeps the real metadata handler to put back once every tab has failed.
        StubServer.Handler metadata = server.handler("/xmly/metadata/list");
        AtomicInteger failed = new AtomicInteger();
        // The replacement counts each call and answers with HTTP 500, so every tab's first
        // metadata request fails.
        server.route("/xmly/metadata/list", r -> {
            failed.incrementAndGet();
            return new StubServer.Raw(500, "text/plain", "down");
        });
        ColumnListActivity screen = AppHost.start(ColumnListActivity.class, open);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.column_list_tl_title);
        // Ten tabs, one per column, with the tapped column selected and eight hot words in the
        // flipper.
        assertEquals(10, tabs.getTabCount());
        assertEquals("故事", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(8, ((ViewFlipper) screen.findViewById(R.id.column_list_vf_hot_words)).getChildCount());
        View story = null;
        // Finds the tab page whose title argument matches the selected tab; story stays null, and
        // the next line throws, if no such page exists.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && "故事".equals(f.getArguments().getString("title"))) story = f.getView();
        final View list = story.findViewById(R.id.fragment_column_list_xlistview);
        // Waits until the number of failed calls equals the number of created tab pages with a
        // title, meaning each page asked once and failed.
        assertTrue(waitFor(() -> failed.get() == screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getArguments() != null && f.getArguments().containsKey("title")).count()));
        server.route("/xmly/metadata/list", metadata);
        // A failed metadata request leaves the list without albums.
        assertTrue(albumIds(list).isEmpty());
        // Choosing a sort fetches the metadata again, now from the restored handler, and then the
        // albums.
        story.findViewById(R.id.fragment_column_list_tv_comprehensive_ranking).performClick();
        assertTrue(waitFor(() -> albumIds(list).size() == 2));
        assertEquals(Arrays.asList(3001L, 3007L), albumIds(list));
        // The comprehensive ranking asks for albums with metadata attribute 1000:2 and returns
        // 3001 before 3007.
        assertEquals("1000:2", StubServer.last("/metadata/albums").params.get("metadata_attributes"));

        story.findViewById(R.id.fragment_column_list_tv_recent_updates).performClick();
        assertTrue(waitFor(() -> albumIds(list).equals(Arrays.asList(3007L, 3001L))));
        // Recent updates sends calc_dimension 2 and reverses the order.
        assertEquals("2", StubServer.last("/metadata/albums").params.get("calc_dimension"));
        ((AdapterView<?>) list).performItemClick(null, 1, 0);
        // Position 0 is the list header, so position 1 is the first album, 3007 in this order.
        assertEquals("3007", nextStarted(screen).getStringExtra("albumId"));

        // a sort that finds no albums blanks the list, and the next sort shows its albums again
        Object catalog = ReflectionHelpers.getStaticField(XimalayaRoutes.class, "catalog");
        Object all = ReflectionHelpers.getField(catalog, "albums");
        ReflectionHelpers.setField(catalog, "albums", new ArrayList<>());
        story.findViewById(R.id.fragment_column_list_tv_play_most).performClick();
        // An empty result clears the list's adapter instead of keeping the previous albums.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) ((AdapterView<?>) list).getAdapter()).getWrappedAdapter() == null));
        ReflectionHelpers.setField(catalog, "albums", all);
        story.findViewById(R.id.fragment_column_list_tv_comprehensive_ranking).performClick();
        // With the catalog restored, the next sort shows the two albums again.
        assertTrue(waitFor(() -> albumIds(list).size() == 2));
    }

    @Test
    public void searchShowsHotWordsSuggestionsAndSortedResults() throws Exception {
        // The hot words arrive as a JSON array of search_word objects; two entries give two rows.
        final SearchWordsActivity screen = AppHost.start(SearchWordsActivity.class,
                new Intent().putExtra("hotWords", "[{\"search_word\":\"睡前故事\"},{\"search_word\":\"儿歌\"}]"));
        final View root = screen.getWindow().getDecorView();
        assertEquals(2, count(root, R.id.search_words_nslv_hot_list));
        EditText input = (EditText) screen.findViewById(R.id.search_words_et_search);
        // Typing alone, with no search action, triggers the suggestion request, which returns
        // three suggestions.
        input.setText("故事");
        assertTrue(waitFor(() -> count(root, R.id.search_words_nslv_search_likely_words) == 3));
        // The typed text is sent as the empty-keyed parameter.
        assertEquals("故事", StubServer.last("/search/suggest_words").params.get(""));
        assertTrue(texts(root).contains("小猪佩奇睡前故事"));

        input.setText("儿歌");
        // The editor's search action runs the album search for the text in the box.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View results = screen.findViewById(R.id.search_words_xlv_search_result);
        assertTrue(waitFor(() -> count(root, R.id.search_words_xlv_search_result) == 2));
        assertEquals(Arrays.asList(3002L, 3004L), albumIds(results));
        // Results 3002 and 3004 come back for this query, sent under the same empty key.
        assertEquals("儿歌", StubServer.last("/search/albums").params.get(""));

        screen.findViewById(R.id.search_words_tv_play_most).performClick();
        assertTrue(waitFor(() -> albumIds(results).equals(Arrays.asList(3004L, 3002L))));
        // The play-most sort sends calc_dimension 3 and puts 3004 first.
        assertEquals("3", StubServer.last("/search/albums").params.get("calc_dimension"));
        ((AdapterView<?>) results).performItemClick(null, 1, 0);
        // Position 1 is the first result after the header, here 3004.
        assertEquals("3004", nextStarted(screen).getStringExtra("albumId"));
        // refresh empties the list while the first page reloads; a layout pass meanwhile reads the new count
        screen.onRefresh();
        // Changing the bottom edge by one pixel forces a new layout pass while the list is empty
        // after the refresh, before the first page has reloaded.
        results.layout(results.getLeft(), results.getTop(), results.getRight(), results.getBottom() + 1);
        // After reloading, the refreshed list keeps the play-most order.
        assertTrue(waitFor(() -> albumIds(results).equals(Arrays.asList(3004L, 3002L))));

        input.setText("恐龙");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no albums shows the no-data view.
        assertTrue(waitFor(() -> screen.findViewById(R.id.search_words_ll_search_noData).getVisibility() == View.VISIBLE));
    }

    @Test
    public void albumPageShowsInfoPagesTracksAndPlaysTheWholeAlbum() throws Exception {
        // before an album has tracks, play has none to start
        AlbumPageActivity none = AppHost.start(AlbumPageActivity.class, new Intent().putExtra("title", "专辑").putExtra("albumId", "9999"));
        // Album 9999 has no tracks, so tapping play starts no activity.
        none.findViewById(R.id.album_page_ll_playState).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        final AlbumPageActivity page = openAlbum("3001", 30);
        assertTrue(waitFor(() -> text(page.getWindow().getDecorView(), R.id.album_page_tv_anchor).equals("佩奇妈妈")));
        // The page shows the album's play count as 125.0 and its 35 tracks.
        assertEquals("125.0", text(page.getWindow().getDecorView(), R.id.album_page_tv_playCount));
        assertEquals("35", text(page.getWindow().getDecorView(), R.id.album_page_tv_audioNum));
        assertTrue(text(page.getWindow().getDecorView(), R.id.album_page_tv_describe).startsWith("每晚一个温暖的小故事"));
        // The newest episode appears among the first page's rows.
        assertTrue(texts(page.getWindow().getDecorView()).contains("小猪佩奇睡前故事 第35集"));

        page.onLoadMore();
        // Loading more adds the remaining 5 tracks, for 35 in all.
        assertTrue(waitFor(() -> count(page.getWindow().getDecorView(), R.id.album_page_xlv_play_list) == 35));
        // The load-more request asks for page 2.
        assertEquals("2", StubServer.last("/albums/browse").params.get("page"));

        page.findViewById(R.id.album_page_ll_playState).performClick();
        Intent play = nextStarted(page);
        assertEquals(PlayProgramActivity.class.getName(), play.getComponent().getClassName());
        // Play-all starts at position 0, not from outside the app, and passes all 35 loaded tracks
        // as JSON.
        assertEquals(0, play.getIntExtra("position", -1));
        assertFalse(play.getBooleanExtra("isFromOut", true));
        assertEquals(35, new Gson().fromJson(play.getStringExtra("mTrackHotList"), TrackList.class).getTracks().size());
        AppHost.start(PlayProgramActivity.class, play);
        // Position 0 is the newest track, 3001035.
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == 3001035L));
    }

    @Test
    public void playerPlaysPausesSkipsSeeksPicksFromPlaylistAndOpensRelatedAlbums() throws Exception {
        // Row position 3 is episode 33.
        final PlayProgramActivity screen = playFromAlbum(3, 3001033L);
        final View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root, R.id.play_program_tv_title).equals("小猪佩奇睡前故事 第33集")));
        // Playing stores a play record pointing to album 3001.
        assertEquals("3001", CommonUtils.getObject(ctx, PlayRecordBean.class).getAlbumId());

        screen.findViewById(R.id.play_program_iv_play_state).performClick();
        // The play-state button pauses and resumes synchronously, so no wait is needed.
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.play_program_iv_play_state).performClick();
        assertTrue(player.isPlaying());
        screen.findViewById(R.id.play_program_iv_next_song).performClick();
        // Next moves to the older episode 32 because the list is newest first; last returns to 33.
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == 3001032L));
        screen.findViewById(R.id.play_program_iv_last_song).performClick();
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == 3001033L));

        SeekBar seek = (SeekBar) screen.findViewById(R.id.play_program_sb_program);
        seek.setProgress(50);
        // setProgress alone does not seek; the listener's onStopTrackingTouch applies the
        // position.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(waitFor(() -> text(root, R.id.play_program_tv_current_length).startsWith("01:0")));
        // The total length shows the 120000 ms set for every source in setUp.
        assertEquals("02:00", text(root, R.id.play_program_tv_total_length));

        screen.findViewById(R.id.play_program_ll_play_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View list = popup.getContentView().findViewById(R.id.play_list_popwindow_xlv);
        // The playlist popup lists the album's first 30 tracks.
        assertTrue(waitFor(() -> count(popup.getContentView(), R.id.play_list_popwindow_xlv) == 30));
        ((AdapterView<?>) list).performItemClick(null, 5, 0);
        // Position 5 in the popup is episode 31.
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == 3001031L));

        final RecyclerView related = (RecyclerView) screen.findViewById(R.id.play_program_rv_list);
        assertTrue(waitFor(() -> related.getChildCount() == 1));
        // The last related-albums request asked for track 3001033.
        assertEquals("3001033", StubServer.last("/v2/tracks/relative_albums").params.get("track_id"));
        related.getChildAt(0).performClick();
        Intent album = nextStarted(screen);
        assertEquals(AlbumPageActivity.class.getName(), album.getComponent().getClassName());
        // The one related album, 3007, opens its album page.
        assertEquals("3007", album.getStringExtra("albumId"));
    }

    @Test
    public void sleepTimerCountsDownAndPausesPlaybackWhenItRunsOut() throws Exception {
        // Position 1 plays the newest track, 3001035.
        PlayProgramActivity screen = playFromAlbum(1, 3001035L);
        final TextView sleep = (TextView) screen.findViewById(R.id.play_program_tv_sleep);
        screen.findViewById(R.id.play_program_ll_sleep).performClick();
        LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.action_sheet_ll_items);
        // The second sheet item starts a timer; its end time is saved as milliseconds since the
        // epoch.
        items.getChildAt(1).performClick();
        long left = CommonUtils.getLong(ctx, "play_count_down", 0L) - System.currentTimeMillis();
        // The saved end is now plus 600000 ms, ten minutes, with up to ten seconds already gone.
        assertTrue(left > 590000 && left <= 600000);
        // The label shows the time left, so shortly after starting it reads 09:5x.
        assertTrue(waitFor(() -> sleep.getText().toString().startsWith("09:5")));

        screen.findViewById(R.id.play_program_ll_sleep).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_sheet_ll_items)).getChildAt(0).performClick();
        // The first sheet item cancels the timer and brings back the default label.
        assertEquals("哄睡模式", sleep.getText().toString());

        // the page opened again picks up a saved countdown; at 00:00 it pauses the player
        CommonUtils.putLong(ctx, "play_count_down", System.currentTimeMillis() + 2500);
        // An empty intent opens the player on whatever is already playing.
        PlayProgramActivity again = AppHost.start(PlayProgramActivity.class, new Intent());
        final TextView sleepAgain = (TextView) again.findViewById(R.id.play_program_tv_sleep);
        // The player is still playing when the page opens, before the countdown runs out.
        assertTrue(player.isPlaying());
        // Within the 2500 ms left the label reaches 00:00 and playback pauses.
        assertTrue(waitFor(() -> sleepAgain.getText().toString().equals("00:00") && !player.isPlaying()));
        // Pausing keeps the same track instead of moving on.
        assertEquals(3001035L, currentTrack());
    }

    @Test
    public void miniPlayerOnTheEducationHomeResumesTheLastTrack() throws Exception {
        PlayProgramActivity screen = playFromAlbum(1, 3001035L);
        screen.findViewById(R.id.play_program_iv_next_song).performClick();
        screen.findViewById(R.id.play_program_iv_next_song).performClick();
        // Two nexts from 35 land on 33.
        assertTrue(waitFor(() -> currentTrack() == 3001033L));
        // leaving the app: MainActivity keeps the play index and releases the player
        CommonUtils.putInt(ctx, "play_position", player.getCurrentIndex());
        // A fresh player after release knows nothing of the queue, so only the saved play_position
        // lets the home resume.
        XmPlayerManager.release();
        player = XmPlayerManager.getInstance(ctx);

        MainEducationFragment home = openHome(2);
        View mini = home.getView().findViewById(R.id.fm_main_education_fl_play);
        // The mini player and its play icon show because a play record and position are stored.
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.fm_main_education_iv_play).getVisibility());
        mini.performClick();
        Intent resume = nextStarted(home.getActivity());
        // The home's mini player marks the launch as coming from home.
        assertTrue(resume.getBooleanExtra("isFromHome", false));
        AppHost.start(PlayProgramActivity.class, resume);
        // The reopened player resumes the track saved before the release.
        assertTrue(waitFor(() -> player.isPlaying() && currentTrack() == 3001033L));
        // Once playing, the home hides its play icon.
        assertTrue(waitFor(() -> home.getView().findViewById(R.id.fm_main_education_iv_play).getVisibility() == View.GONE));
    }
}
