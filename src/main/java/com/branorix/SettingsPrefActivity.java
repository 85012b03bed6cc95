/*
 * Settings screen with two checkboxes, lock screen and shake, backed by AppSettings, plus a theme
 * switch. A checkbox change is saved to preferences and, when the player service exists, passed to
 * PlayerManager at once; tapping a row clicks its checkbox. The theme switch flips the stored
 * theme position between 0 and 1 after one second and relaunches the app's launch activity. On
 * open, the current theme choice is sent to the tracking client.
 */
package com.branorix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.branorix.databinding.SettingsBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

public class SettingsPrefActivity extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    SettingsBinding binding;
    private AppSettings prefs;
    SongDataSource tracker;

    public void trackSkinChoice() {

        // Position 0 reports "Default Skin" and any other value reports "WhiteSkin", both under
        // the same event name as it stands.
        if (prefs.getThemeSelectedPosition() == 0) {
            TrackerEvent event = new TrackerEvent();
            event.setLabel("Default Skin");
            tracker.track("Settigns", event);
        } else {
            TrackerEvent event = new TrackerEvent();
            event.setLabel("WhiteSkin");
            tracker.track("Settigns", event);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tracker and prefs must both be assigned before trackSkinChoice runs at the end of
        // onCreate, because it reads both.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        tracker = ((MyApplicationClass) getApplicationContext()).getSdk();
        setSupportActionBar(binding.toolbar);
        binding.lockScreenItem.setOnClickListener(this);
        binding.shakeScreenItem.setOnClickListener(this);
        // The listeners are attached before the setChecked calls below. Restoring saved state can
        // therefore call onCheckedChanged, which writes the same value back and passes it to the
        // player.
        binding.checkBox.setOnCheckedChangeListener(this);
        prefs = AppSettings.getInstance(this);
        binding.shakeCheckBox.setOnCheckedChangeListener(this);
        binding.checkBox.setChecked(AppSettings.getInstance(this).getLockScreenVisibility());
        binding.shakeCheckBox.setChecked(AppSettings.getInstance(this).getShakeScreenVisibility());
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        trackSkinChoice();
        //handling intro text theme option.
        if (prefs.getThemeDot()) {
            binding.themeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_dot, 0);
        } else {
            binding.themeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //for first time
        if(prefs.getThemeSelectedPosition() != 0) {
            binding.themeSwitch.setChecked(false);
        }else{
            binding.themeSwitch.setChecked(true);
        }

        binding.themeSwitch.setOnCheckedChangeListener((compoundButton,ischecked)->{
            // Handler() binds to the calling thread's looper, the main thread here, so the flip
            // and restart run on the UI thread one second later. The flip ignores ischecked and
            // just toggles the stored position: 0 becomes 1, anything else becomes 0.
            new Handler().postDelayed(()->{
                // Clearing the flag means onCreate shows no red dot on the theme text from then
                // on.
                prefs.setThemeDot(false);
                if(prefs.getThemeSelectedPosition() == 0){
                    prefs.setThemeSelectedPosition(1);
                    restartWithTheme(prefs.getThemeSelectedPosition(),true);

                }else{
                    prefs.setThemeSelectedPosition(0);
                    restartWithTheme(prefs.getThemeSelectedPosition(),true);
                }

            },1000);

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up button
            case android.R.id.home:
                finish();
                break;
        }
        // This returns true for every item, so a selection is never passed on to other handlers.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.checkBox) {
            binding.checkBox.setChecked(isChecked);
            AppSettings.getInstance(this).setLockScreenVisibility(isChecked);
            // The preference is saved either way, but PlayerManager is told only while its service
            // is non-null.
            if(PlayerManager.getInstance().getService() != null)
            PlayerManager.getInstance().setLockScreenEnabled(isChecked);
        } else if (compoundButton.getId() == R.id.checkBox_shake) {
            binding.shakeCheckBox.setChecked(isChecked);
            AppSettings.getInstance(this).setShakeScreenVisibility(isChecked);
            if(PlayerManager.getInstance().getService() != null)
                PlayerManager.getInstance().setShakeEnabled(isChecked);
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.item_lock_screen) {
            // performClick toggles the checkbox, which fires onCheckedChanged, so row taps and box
            // taps share one path.
            binding.checkBox.performClick();
        } else if (view.getId() == R.id.item_shake_screen) {
            binding.shakeCheckBox.performClick();
        }
    }

    public void restartWithTheme(int theme, boolean shouldRecreate) {
        // setTheme here affects only views inflated later in this activity.
        setTheme(AppUtils.themeResource(theme));
        if (shouldRecreate) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // intent is null when the package has no launch activity, and then nothing is started.
            // Otherwise the "fromTheme" extra marks the start as coming from a theme change, and
            // the flags ask to clear the existing activities.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("fromTheme",true);
                startActivity(intent);
            }
        }
    }
}
