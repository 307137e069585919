/*
 * Gives the library's view pager three pages, a new fragment for each position and its tab title
 * from a string resource.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.fragments.AlbumsFragment;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.fragments.ArtistsFragment;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.fragments.TracksFragment;

/**
 * The library's pages in the order StoreMusicActivity's sort menu goes by: tracks, albums,
 * artists.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length is the page count, and its order must match getItem's positions.
     */
    private static final int[] TITLES = {R.string.tab_tracks, R.string.tab_albums, R.string.tab_artists};
    private Context context;

    public MyPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TracksFragment();
        } else if (position == 1) {
            return new AlbumsFragment();
        }
        // Any position other than 0 and 1 gives the artists page; getCount keeps positions at 2 or
        // below.
        return new ArtistsFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 2, else the array index throws.
        return context.getString(TITLES[position]);
    }
}
