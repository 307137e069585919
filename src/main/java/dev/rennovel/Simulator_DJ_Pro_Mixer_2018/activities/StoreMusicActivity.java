package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters.MyPagerAdapter;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.DBHelper;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ToolsHelper;

import java.util.Locale;

/**
 * Hosts the music browser: a tabbed pager, a left slide-out menu and a per-tab sort popup.
 * onCreate keeps the launch intent's theme and "type" in static fields and opens the database into
 * a static helper. Sort choices go out as broadcasts for listening components to reload. The Queue
 * item opens QueueTracksActivity, and its chosen track is passed on to this activity's caller as
 * RESULT_CODE_DJ_ONE or RESULT_CODE_DJ_TWO depending on type. onResume and onDestroy record an
 * "isAlive" flag in preferences.
 */
public class StoreMusicActivity extends RootActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Static, so its value outlives this instance; set from the launch intent and again from the
     * queue result, and passed to QueueTracksActivity.
     */
    public static int type = ConstantHelper.FRAGMENT_ONE;
    /**
     * Replaced with a new helper on every onCreate.
     */
    public static DBHelper dbHelper;
    /**
     * Drawable resource id from the "theme" extra, default bg_28, used as the side menu
     * background.
     */
    public static int bg;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ToolsHelper toolsHelper = new ToolsHelper();
    private ImageView btnSortBy, titleBar;

    private Locale myLocale;

    public void loadLocale() {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("dj_world", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "en");
        myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLocale();
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reside_menu);
        // tell the status bar to be colored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        dbHelper = new DBHelper();
        dbHelper.doCreateDB(this);
        dbHelper.doCreateTableTracks();
        sharedPreferences = getSharedPreferences("dj_world", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Intent intent = getIntent();
        // Without an intent, bg and type keep whatever static values they already hold.
        if (intent != null) {
            bg = intent.getIntExtra("theme", R.drawable.bg_28);
            type = intent.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
        }
        // Runs after bg is read, because the menu uses it as its background.
        setUpMenu();

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), StoreMusicActivity.this));

        // Converts 4 dp to pixels for the current screen, so a density of 2.0 gives 8; the cast
        // drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
                // Only the first three pages have sort menus, so the button is hidden from
                // position 3 on.
                if (position > 2)
                    btnSortBy.setVisibility(View.INVISIBLE);
                else
                    btnSortBy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnSortBy = findViewById(R.id.ivSortBy);
        btnSortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(StoreMusicActivity.this, btnSortBy);

                // The popup content depends on the current page: songs, albums or artists. Page 3
                // or later inflates nothing.
                if (pager.getCurrentItem() == 0) {
                    popup.getMenuInflater().inflate(R.menu.song_sort_by, popup.getMenu());
                } else if (pager.getCurrentItem() == 1) {
                    popup.getMenuInflater().inflate(R.menu.album_sort_by, popup.getMenu());
                } else if (pager.getCurrentItem() == 2) {
                    popup.getMenuInflater().inflate(R.menu.artist_sort_by, popup.getMenu());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Each option maps to one broadcast action. A to Z sends the plain update
                        // action, which is also the one QueueTracksActivity reloads on.
                        if (id == R.id.menu_sort_by_az) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_za) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_year) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_artist) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_album) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_duration) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_date) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_file) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_number_of_songs) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG");
                            sendBroadcast(intent);
                        } else if (id == R.id.menu_sort_by_number_of_albums) {
                            Intent intent = new Intent("dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM");
                            sendBroadcast(intent);
                        } else {
                            return onMenuItemClick(item);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // True is written on every resume and false only on destroy, so the flag stays true while
        // the activity is paused or stopped. commit writes synchronously.
        editor.putBoolean("isAlive", true);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editor.putBoolean("isAlive", false);
        editor.commit();
    }

    private ResideMenu resideMenu;
    private ResideMenuItem itemLocal;
    private ResideMenuItem itemQueue;
    private ResideMenuItem itemExit;

    /**
     * Builds the left menu with three items, all handled by this activity's onClick. Swiping is
     * disabled in both directions, so the menu opens only through the title-bar button. The 0.65
     * scale sets how far the content shrinks while the menu is open.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackgroundResource(bg);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.65f);

        itemLocal = new ResideMenuItem(this, R.drawable.ic_store_music_white, getString(R.string.local));
        itemQueue = new ResideMenuItem(this, R.drawable.add_to_queue_ic, "Queue");
        itemExit = new ResideMenuItem(this, R.drawable.ic_logout, getString(R.string.exit_store));

        itemLocal.setOnClickListener(this);
        itemQueue.setOnClickListener(this);
        itemExit.setOnClickListener(this);

        resideMenu.addMenuItem(itemLocal, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemQueue, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(itemExit, ResideMenu.DIRECTION_LEFT);

        titleBar = findViewById(R.id.title_bar_left_menu);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is handed to resideMenu, and its return value is passed back
        // unchanged.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Items are matched by reference; whatever was tapped, the menu is closed afterwards.
        if (v == itemLocal) {
            pager.setCurrentItem(0);
        } else if (v == itemQueue) {
            queueTracks();
        } else if (v == itemExit) {
            finish();
        }
        resideMenu.closeMenu();
    }

    private void queueTracks() {
        Intent intent = new Intent(this, QueueTracksActivity.class);
        // The current type is sent along so QueueTracksActivity can return it with the chosen
        // track.
        intent.putExtra("type", type);
        startActivityForResult(intent, ConstantHelper.REQUEST_CODE_QUEUE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a queue request that ended with RESULT_CODE_QUEUE and data is acted on; other
        // results, such as backing out of the queue, leave this activity open. The returned type
        // replaces the static type. FRAGMENT_ONE maps to RESULT_CODE_DJ_ONE and any other value to
        // RESULT_CODE_DJ_TWO, and the same intent with its track extras is passed up before this
        // activity finishes.
        if (requestCode == ConstantHelper.REQUEST_CODE_QUEUE) {
            if (resultCode == ConstantHelper.RESULT_CODE_QUEUE) {
                if (data != null) {
                    type = data.getIntExtra("type", ConstantHelper.FRAGMENT_ONE);
                    Log.d("RESULT", "QUEUE: " + type);
                    if (type == ConstantHelper.FRAGMENT_ONE) {
                        setResult(ConstantHelper.RESULT_CODE_DJ_ONE, data);
                    } else {
                        setResult(ConstantHelper.RESULT_CODE_DJ_TWO, data);
                    }
                    finish();
                }
            }
        }
    }
}
