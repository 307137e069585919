package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity that every screen of the app extends.
 */
public class RootActivity extends AppCompatActivity {
}
