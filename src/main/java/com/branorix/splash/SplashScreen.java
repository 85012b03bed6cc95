/*
 * Launch screen that marks itself visited, lets SplashPresenter set its theme, shows the splash
 * layout and, 200 ms later, asks the presenter where to go. The presenter reads preferences and
 * calls back through SplashView to open either the tour or the main activity, and this activity
 * finishes itself in both cases.
 */
package com.branorix.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.mainScreen.MainActivity;
import com.branorix.tourScreen.TourActivity;

public class SplashScreen extends AppCompatActivity implements SplashView {

    private AppSettings preferences; // user preferences

    private SplashPresenter presenter;

    @Override
    public void goToMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void goToTour() {
        // The order here differs from goToMain, but in both cases the splash is finished and
        // leaves the back stack once the new activity opens.
        finish();
        startActivity(new Intent(this, TourActivity.class));
    }

    @Override
    public void applyTheme(int themeId) {
        setTheme(themeId);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppSettings.getInstance(getApplicationContext());
        preferences.setSplashScreenVisited(true);

        presenter = new SplashPresenter(this, preferences);
        // This runs before setContentView because setTheme only affects views that are inflated
        // after it.
        presenter.start();

        setContentView(R.layout.activity_splash);

        // The no-argument Handler binds to the main thread's looper here, so the navigation task
        // runs on the UI thread after about 200 ms.
        new Handler().postDelayed(new DelayedNavigationTask(), 200);
    }

    private class DelayedNavigationTask implements Runnable {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.navigateNext();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Always call the super method
        super.onDestroy();
    }
}
