/*
 * Splash screen that goes full screen without a title bar, plays a ripple animation and, when a
 * 3000 ms CountDownTimer ends, opens DjSoundActivity, finishes itself and stops the ripple. The
 * timer ticks every 100 ms but onTick does nothing.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.skyfishjy.library.RippleBackground;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.R;
import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.ConstantHelper;

public class StartActivity extends RootActivity {
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_activity);
        final RippleBackground rippleBackground = findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        countDownTimer = new CountDownTimer(3000, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                startActivityForResult(new Intent(StartActivity.this, DjSoundActivity.class), ConstantHelper.REQUEST_CODE_START);
                StartActivity.this.finish();
                rippleBackground.stopRippleAnimation();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the 3000 ms are up doesn't open DjSoundActivity afterwards.
        countDownTimer.cancel();
    }
}
