/*
 * Holds shared compile-time constants: small int codes for fragments and playback states, paired
 * int request and result codes for screens, and package-prefixed action strings for music commands
 * and list updates. Each screen's result code is its request code plus one, for example 150 and
 * 151 or 1002 and 1003. The settings screen adds 222 and 223 after its 221. Being static final
 * primitives and strings, these values are inlined into every class that reads them, so a changed
 * value takes effect only in classes compiled after the change.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

/**This class is used to describe values and commands to use within the application
 */

public class ConstantHelper {
    /**
     * Fragment identifiers use 1 and 2, apart from the 20 to 22 playback block and the request
     * codes starting at 150.
     */
    public static final int FRAGMENT_ONE =1;
    public static final int FRAGMENT_TWO =2;

    /**
     * Playback states form one block from 20 to 22 that no other int constant here reuses.
     */
    public static final int PAUSED =20;
    public static final int PLAYING =21;
    public static final int STOP =22;

    /**
     * Intent's Action Request Code
     */
    public static final int REQUEST_CODE_DJ_ONE = 150;
    /**
     * Each deck has its own request code, 150 for the first and 160 for the second.
     */
    public static final int REQUEST_CODE_DJ_TWO = 160;

    /**
     * Result Request Code
     */
    public static final int RESULT_CODE_DJ_ONE= 151;
    /**
     * Each deck's result code is its request code plus one: 150 gives 151 and 160 gives 161.
     */
    public static final int RESULT_CODE_DJ_TWO= 161;

    /** Music */
    public static final String PLAY_SONG = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PLAY_SONG";
    /**
     * Music commands carry the package name as a prefix, the usual Android way to keep action
     * strings from clashing with those of other apps.
     */
    public static final String PAUSE_SONG = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PAUSE_SONG";
    public static final String RESUME_SONG = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.RESUME_SONG";
    public static final String NEXT_SONG = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.NEXT_SONG";
    public static final String PREVIOUS_SONG = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.PREVIOUS_SONG";


    /**
     *Request and result codes for the playlist screens*/

    public static final int REQUEST_CODE_QUEUE= 170;
    /**
     * Queue codes follow the plus-one pattern, 170 and 171. The next screens step by ten, so
     * playlist, album, artist and genres start at 180, 190, 200 and 210.
     */
    public static final int RESULT_CODE_QUEUE= 171;

    public static final int REQUEST_CODE_PLAYLIST= 180;
    public static final int RESULT_CODE_PLAYLIST= 181;

    public static final int REQUEST_CODE_ALBUM= 190;
    public static final int RESULT_CODE_ALBUM= 191;

    public static final int REQUEST_CODE_ARTIST= 200;
    public static final int RESULT_CODE_ARTIST= 201;

    public static final int REQUEST_CODE_GENRES= 210;
    public static final int RESULT_CODE_GENRES= 211;

    public static final int REQUEST_CODE_SETTING = 220;
    public static final int RESULT_CODE_SETTING = 221;
    /**
     * These two extra results sit after the normal 221 and stay below 230, the start request code.
     */
    public static final int RESULT_CODE_SETTING_BACK = 222;
    public static final int RESULT_CODE_STORE_BACK = 223;


    /***
     * theme
     */
    public static final int REQUEST_CODE_THEME= 1002;
    /**
     * Theme codes 1002 and 1003 lie outside the 150 to 230 range used by the other screens.
     */
    public static final int RESULT_CODE_THEME= 1003;

    /** Set Start Activity*/
    public static final int REQUEST_CODE_START= 230;

    /*** Intent's Action's Command*/
    public static final String ACTION_PLAY_ONE ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PLAY_ONE";
    /**
     * Deck one actions end in _ONE and deck two actions end in _TWO. Apart from that suffix the
     * strings match, so each deck's commands stay distinct.
     */
    public static final String ACTION_PAUSE_ONE="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PAUSE_ONE";
    public static final String ACTION_RESUME_ONE="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_RESUME_ONE";

    public static final String ACTION_PLAY_TWO ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PLAY_TWO";
    public static final String ACTION_PAUSE_TWO="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_PAUSE_TWO";
    public static final String ACTION_RESUME_TWO="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_RESUME_TWO";

    /**
     * Stop and next also come in one version per deck.
     */
    public static final String ACTION_STOP_ONE ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_STOP_ONE";
    public static final String ACTION_STOP_TWO ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_STOP_TWO";

    public static final String ACTION_NEXT_ONE ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_NEXT_ONE";
    public static final String ACTION_NEXT_TWO ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_NEXT_TWO";

    /**
     * These NOTI actions carry no deck suffix, unlike the ONE and TWO pairs above.
     */
    public static final String ACTION_NEXT_NOTI ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_NEXT_NOTI";
    public static final String ACTION_CLOSE_NOTI ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_CLOSE_NOTI";

    public static final String ACTION_COMPLETE_MUSIC = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_COMPLETE_MUSIC";

    public static final String ACTION_UPDATE_TRACKS = "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS";
    public static final String ACTION_UPDATE_PLAYLIST ="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_PLAYLIST";

    /**
     * Every sort variant is ACTION_UPDATE_TRACKS plus a suffix. A startsWith check on
     * ACTION_UPDATE_TRACKS therefore matches all of them, while equals matches only the base
     * action.
     */
    public static final String ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG";
    public static final String ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM";
    public static final String ACTION_UPDATE_TRACKS_SORT_DATE_ADD= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DATE_ADD";
    public static final String ACTION_UPDATE_TRACKS_SORT_ALBUM= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ALBUM";
    public static final String ACTION_UPDATE_TRACKS_SORT_ARTIST= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ARTIST";
    public static final String ACTION_UPDATE_TRACKS_SORT_FILE= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_FILE";
    public static final String ACTION_UPDATE_TRACKS_SORT_YEAR= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_YEAR";
    public static final String ACTION_UPDATE_TRACKS_SORT_DURATION= "dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_DURATION";
    public static final String ACTION_UPDATE_TRACKS_SORT_ZA="dev.rennovel.Simulator_DJ_Pro_Mixer_2018.ACTION_UPDATE_TRACKS_SORT_ZA";

}
