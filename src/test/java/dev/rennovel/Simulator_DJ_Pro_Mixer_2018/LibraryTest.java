/*
 * Exercises the music library that the DJ screen's Load opens: its Tracks, Albums and Artists
 * pages, sort menu, side menu, album and artist details and the queue screen, all on the host's
 * MediaStore and a fresh queue table. Each pick finishes its screen with a result code that tells
 * deck and screen apart (151 or 161 from the library, 191 album details, 201 artist details, 171
 * queue) and extras carrying the type and title. Helpers open screens, switch pages, tap rows and
 * read rows through adapters. Background loads run inline unless a test captures them to run
 * later.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.AlbumDetailsActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.ArtistDetailsActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.QueueTracksActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities.StoreMusicActivity;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music library opened from the DJ screen's Load, on the test host's MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Opened on the same database the screens read, so tests can seed and count queued tracks.
     */
    private final DBHelper queue = new DBHelper();

    @Before
    public void setUp() {
        // AsyncTask work runs inline; the tests that capture loads replace this executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        queue.doCreateDB(RuntimeEnvironment.getApplication());
        queue.doCreateTableTracks();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the library from deck 1's or deck 2's Load. */
    private static StoreMusicActivity store(int deck) throws Exception {
        // A fresh DJ screen each time; the library is built from the intent Load started, and the
        // idle lets its loads publish.
        Activity dj = TestHost.djScreen().get();
        dj.findViewById(deck == 1 ? R.id.btnLoadOne : R.id.btnLoadTwo).performClick();
        StoreMusicActivity store = Robolectric.buildActivity(StoreMusicActivity.class, shadowOf(dj).getNextStartedActivity()).setup().get();
        idle();
        return store;
    }

    private static void page(Activity store, int page) {
        ((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(page);
        idle();
    }

    /** The text each row shows in its view textId, joined by commas. */
    private static String shown(Activity activity, int listId, int textId) {
        AdapterView<?> list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter with no recycled view, so every item is read, not only
            // those laid out on screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return String.join(",", texts);
    }

    private static void tap(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens the side menu and returns its item with that title. */
    private static View menuItem(Activity activity, String title) {
        // The click opens the menu; findViewsWithText matches the title as a case-insensitive
        // substring, and the match's parent is taken as the clickable item.
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /**
     * A pick finishes the screen with this result code, the deck type and the chosen title in the
     * tracks extra.
     */
    private void assertResult(Activity activity, int code, int type, String title) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(type, result.getIntExtra("type", 0));
        assertEquals(title, result.getStringExtra("tracks"));
    }

    @Test
    public void tabsAndSideMenu() throws Exception {
        TestHost.mediaStore();
        StoreMusicActivity store = store(2);
        ViewGroup tabs = store.findViewById(R.id.tabs);
        // Three tabs, and tapping the third shows the artists in Abe, Max, Zed order.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Tracks Albums Artists", ((TextView) tabs.getChildAt(0)).getText() + " "
                + ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals("Abe,Max,Zed", shown(store, R.id.listArtist, android.R.id.text1));

        View local = menuItem(store, "Local");
        assertTrue(local.isShown());
        // Local returns the pager to page 0 and closes the menu.
        local.performClick();
        assertEquals(0, ((ViewPager) store.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(local.isShown());

        menuItem(store, "Queue").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(QueueTracksActivity.class.getName(), opened.intent.getComponent().getClassName());
        // From deck two, the queue is opened for result 170 with type 2 passed on.
        assertEquals(170, opened.requestCode);
        assertEquals(2, opened.intent.getIntExtra("type", 0));
        menuItem(store, "Exit").performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void pickingATrackQueuesItOnceAndAnswersForItsDeck() throws Exception {
        TestHost.mediaStore();
        StoreMusicActivity store = store(1);
        assertEquals("Alpha,Bravo,Charlie,Delta", shown(store, R.id.listTracks, android.R.id.text1));
        tap(store, R.id.listTracks, 0);
        // Deck one's pick answers 151 with type 1, and the extras carry the id, artist, path and
        // an album-art content URI for the deck.
        assertResult(store, 151, 1, "Alpha");
        Intent result = shadowOf(store).getResultIntent();
        assertEquals(1, result.getLongExtra("id", 0));
        assertEquals("Zed", result.getStringExtra("artist"));
        assertEquals("/m/d.mp3", result.getStringExtra("path"));
        assertEquals("content://media/external/audio/albumart/10", result.getStringExtra("art_cover"));

        store = store(2);
        tap(store, R.id.listTracks, 0);
        assertResult(store, 161, 2, "Alpha");
        // Picking the same track again from deck two answers 161 but leaves a single queue row.
        assertEquals(1, queue.queryTracksAll().getCount());
    }

    @Test
    public void eachSortItemReordersItsPage() throws Exception {
        TestHost.mediaStore();
        StoreMusicActivity store = store(1);
        // Each row holds the pager page, list view and text view, then the order each sort menu
        // item gives, by item index: eight items for tracks, five for albums, four for artists.
        Object[][] sorts = {
                {0, R.id.listTracks, android.R.id.text1, new String[]{"Alpha,Bravo,Charlie,Delta", "Delta,Charlie,Bravo,Alpha",
                        "Charlie,Alpha,Delta,Bravo", "Charlie,Bravo,Alpha,Delta", "Alpha,Delta,Charlie,Bravo",
                        "Charlie,Bravo,Delta,Alpha", "Bravo,Delta,Alpha,Charlie", "Bravo,Delta,Charlie,Alpha"}},
                {1, R.id.gridView_album, R.id.tvAlbumName, new String[]{"Blue,Gold,Red", "Red,Gold,Blue", "Red,Blue,Gold",
                        "Gold,Red,Blue", "Gold,Blue,Red"}},
                {2, R.id.listArtist, android.R.id.text1, new String[]{"Abe,Max,Zed", "Zed,Max,Abe", "Abe,Zed,Max", "Max,Zed,Abe"}}};
        for (Object[] sort : sorts) {
            page(store, (Integer) sort[0]);
            String[] orders = (String[]) sort[3];
            // from the last item up, so that each order differs from the one before it
            for (int item = orders.length - 1; item >= 0; item--) {
                store.findViewById(R.id.ivSortBy).performClick();
                idle();
                // The sort menu is the latest popup window, whose content is a ListView of the
                // items.
                ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                menu.performItemClick(null, item, item);
                idle();
                // The message names the page and item so a failing order can be found.
                assertEquals("page " + sort[0] + " item " + item, orders[item], shown(store, (Integer) sort[1], (Integer) sort[2]));
            }
        }
    }

    /** Each page's warning/list visibility as View codes: 0 VISIBLE, 4 INVISIBLE, 8 GONE. */
    private static String visibility(StoreMusicActivity store) {
        String shown = "";
        for (int list : new int[]{R.id.listTracks, R.id.gridView_album, R.id.listArtist}) {
            // Each page's root is the list's grandparent, and it holds that page's warningNotFound
            // view.
            View page = (View) store.findViewById(list).getParent().getParent();
            shown += page.findViewById(R.id.warningNotFound).getVisibility() + "/" + page.findViewById(list).getVisibility() + " ";
        }
        return shown;
    }

    @Test
    public void anEmptyMediaStoreShowsTheWarningUntilALoadFindsSongs() throws Exception {
        StoreMusicActivity store = store(1);
        page(store, 1);
        // With no songs, every page shows its warning (0) and hides its list (4).
        assertEquals("0/4 0/4 0/4 ", visibility(store));

        TestHost.mediaStore();
        // ACTION_UPDATE_TRACKS makes the library reload; with songs present, each warning becomes
        // GONE (8) and each list VISIBLE (0).
        store.sendBroadcast(new Intent(ConstantHelper.ACTION_UPDATE_TRACKS));
        idle();
        assertEquals("8/0 8/0 8/0 ", visibility(store));
    }

    @Test
    public void aLoadThatEndsAfterTheScreenIsRebuiltStillRuns() throws Exception {
        TestHost.mediaStore();
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected instead of run, so they can finish after the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<StoreMusicActivity> controller = Robolectric.buildActivity(StoreMusicActivity.class).setup();
        ListView old = controller.get().findViewById(R.id.listTracks);
        controller.recreate();
        // Iterates a copy, so any loads queued while others run cannot disturb the loop.
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        idle();
        // Both the old screen's list and the new one's are filled, so a late load still delivers.
        assertEquals(4, old.getAdapter().getCount());
        assertEquals("Alpha,Bravo,Charlie,Delta", shown(controller.get(), R.id.listTracks, android.R.id.text1));
    }

    /** Opens the details of row position of the page's list, picks its first song and hands the answer back. */
    private static Activity details(StoreMusicActivity store, int page, int listId, int position, String name, String songs) {
        page(store, page);
        tap(store, listId, position);
        Intent intent = shadowOf(store).getNextStartedActivity();
        // Page 1 opens album details; other pages open artist details.
        Class<? extends Activity> screen = page == 1 ? AlbumDetailsActivity.class : ArtistDetailsActivity.class;
        Activity details = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(name, ((TextView) details.findViewById(R.id.tvDetailsName)).getText().toString());
        assertEquals(songs, shown(details, R.id.listDetails, android.R.id.text1));
        tap(details, R.id.listDetails, 0);
        // The details' result is handed to the library as Android would, and the library then
        // answers with its own result.
        shadowOf(store).receiveResult(intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        return details;
    }

    @Test
    public void albumDetailsListItsSongsAndThePickComesBackThroughTheAlbumsPage() throws Exception {
        TestHost.mediaStore();
        StoreMusicActivity store = store(2);
        // Album Blue holds Alpha and Delta; its details answer 191, which the library forwards as
        // 161 for deck two, leaving one queue row.
        Activity details = details(store, 1, R.id.gridView_album, 0, "Blue", "Alpha,Delta");
        assertResult(details, 191, 2, "Alpha");
        assertResult(store, 161, 2, "Alpha");
        assertEquals(1, queue.queryTracksAll().getCount());
    }

    @Test
    public void artistDetailsListItsSongsAndThePickComesBackThroughTheArtistsPage() throws Exception {
        TestHost.mediaStore();
        StoreMusicActivity store = store(1);
        Activity details = details(store, 2, R.id.listArtist, 0, "Abe", "Charlie");
        // Artist details hide the art view.
        assertEquals(View.GONE, details.findViewById(R.id.ivDetailsArt).getVisibility());
        // Artist details answer 201, forwarded as 151 for deck one.
        assertResult(details, 201, 1, "Charlie");
        assertResult(store, 151, 1, "Charlie");
    }

    private QueueTracksActivity queueScreen(StoreMusicActivity store) {
        menuItem(store, "Queue").performClick();
        QueueTracksActivity screen = Robolectric.buildActivity(QueueTracksActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    @Test
    public void theQueueCountsItsTracksAndAPickOrShuffleAnswers171() throws Exception {
        queue.doInsertTracks(7, "Seven", "/m/7.mp3", 1000, "Max", "Red", "art7");
        queue.doInsertTracks(3, "Three", "/m/3.mp3", 1000, "Abe", "Gold", "art3");
        StoreMusicActivity store = store(2);
        QueueTracksActivity screen = queueScreen(store);
        assertEquals("2 Tracks", ((TextView) screen.findViewById(R.id.tvTotalTrackQueue)).getText().toString());
        // The rows come out as Three, Seven, even though Seven was inserted first.
        assertEquals("Three,Seven", shown(screen, R.id.listTracksQueue, android.R.id.text1));
        tap(screen, R.id.listTracksQueue, 1);
        // A queue pick answers 171 with the deck's type and returns the stored art_cover text as
        // is.
        assertResult(screen, 171, 2, "Seven");
        assertEquals("art7", shadowOf(screen).getResultIntent().getStringExtra("art_cover"));

        screen = queueScreen(store);
        // Shuffle answers 171 with either queued title, and the library forwards it as 161.
        screen.findViewById(R.id.btnShuffleQueue).performClick();
        assertEquals(171, shadowOf(screen).getResultCode());
        String title = shadowOf(screen).getResultIntent().getStringExtra("tracks");
        assertTrue(title, title.equals("Three") || title.equals("Seven"));
        shadowOf(store).receiveResult(screen.getIntent(), 171, shadowOf(screen).getResultIntent());
        assertResult(store, 161, 2, title);

        // a tap while the emptied queue reloads picks the row on screen
        screen = queueScreen(store);
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        screen.findViewById(R.id.deleteAllQueue).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Runs only the reload's background work; its result is posted to the main looper, which
        // the tap drains only after clicking, so the row tapped is still Three.
        loads.get(0).run();
        tap(screen, R.id.listTracksQueue, 0);
        assertResult(screen, 171, 2, "Three");
    }

    @Test
    public void deleteAllAsksFirstAndAnEmptyQueueToasts() throws Exception {
        queue.doInsertTracks(7, "Seven", "/m/7.mp3", 1000, "Max", "Red", "art7");
        QueueTracksActivity screen = queueScreen(store(1));
        screen.findViewById(R.id.deleteAllQueue).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog is up, but nothing is deleted until its positive button is
        // pressed.
        assertEquals(1, queue.queryTracksAll().getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, queue.queryTracksAll().getCount());
        assertEquals("0 Tracks", ((TextView) screen.findViewById(R.id.tvTotalTrackQueue)).getText().toString());
        assertEquals("", shown(screen, R.id.listTracksQueue, android.R.id.text1));
        // An emptied queue shows 0 Tracks, no rows and a No tracks found toast.
        assertEquals("No tracks found", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Shuffle on an empty queue toasts and keeps the screen open.
        screen.findViewById(R.id.btnShuffleQueue).performClick();
        assertEquals("No tracks found", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
