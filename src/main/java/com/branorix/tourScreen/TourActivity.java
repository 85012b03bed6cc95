/*
 * Hosts the three-page onboarding tour: a ViewPager of TourPageFragment pages linked to a
 * TabLayout, an animated image and a next button. Every tab change, back press and next click goes
 * to TourPresenter, which calls back through TourView to animate the image, reveal the button,
 * close the tour or finish onboarding. The activity keeps the last selected tab position so the
 * presenter can tell which way the user moved between changes.
 */
package com.branorix.tourScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branorix.R;
import com.branorix.databinding.TabPagerBaseBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.mainScreen.MainActivity;

@SuppressWarnings("ConstantConditions")
public class TourActivity extends AppCompatActivity implements TourView, TabLayout.OnTabSelectedListener {

    private Button nextButton;
    /**
     * Tab index from the previous change; it starts at 0 and is updated only by the presenter
     * through setLastPosition.
     */
    private int lastPosition;
    private TabPagerBaseBinding binding;
    private TabLayout tabLayout;
    private ImageView slideImage;
    private ViewPager viewPager;
    private TourPagerAdapter adapter;

    AppSettings preferences;

    private TourPresenter presenter;

    @Override
    public void closeTour() {
        finish();
    }

    @Override
    public int getPageCount() {
        // Counts tabs rather than adapter pages; after setupWithViewPager the two match, giving 3.
        return tabLayout.getTabCount();
    }

    @Override
    public void finishOnboarding() {
        // Once this flag is stored, SplashPresenter sends later launches to MainActivity instead
        // of back to the tour.
        preferences.setEntryScreenVisited(true);

        // Go to Main Screen
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void animateWrapToFirst() {
        Animation slideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_right_2);
        slideImage.startAnimation(slideToRight);
    }

    @Override
    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab selection goes through the presenter, which compares the new tab with
        // lastPosition.
        presenter.onPageChanged();
    }

    @Override
    public int getLastPosition() {
        return lastPosition;
    }

    @Override
    public void animateToFirstPage() {
        Animation slideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_right);
        slideImage.startAnimation(slideToRight);
    }

    @Override
    public void animateNextPage() {
        Animation slideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_right_1);
        slideImage.startAnimation(slideToRight);
    }

    @Override
    public void animatePrevPage() {
        Animation slideToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_left);
        slideImage.startAnimation(slideToLeft);
    }

    @Override
    public void setupViews() {
        viewPager = binding.viewPager;
        // The binding's backButton view serves as the slide image that every animate method moves.
        slideImage = binding.backButton;
        tabLayout = binding.tabLayout;
        nextButton = binding.nextButton;
        // Three pages, matching the positions 0 to 2 that TourPagerAdapter.getItem handles.
        adapter = new TourPagerAdapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Its public void (View) signature is the form an android:onClick layout attribute needs; any
     * call finishes onboarding.
     */
    public void next_button(View view) {
        presenter.onNextClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so both window calls come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this,R.layout.activity_entry);
        preferences = new AppSettings(getApplicationContext());

        presenter = new TourPresenter(this);
        // start() calls setupViews, which reads binding, so binding must already be assigned
        // above.
        presenter.start();

    }

    @Override
    protected void onDestroy() {
        // Always call the super method
        super.onDestroy();
        preferences = null;
        presenter = null;
    }// onDestroy

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed: returning true skips the default handling, and the presenter
                // only finishes the activity without setting the entry-screen flag, so the splash
                // routes to the tour again on the next launch.
                presenter.onBackPressed();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void animateWrapToLast() {
        Animation slideToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_to_left_1);
        slideImage.startAnimation(slideToLeft);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    @Override
    public int getCurrentTab() {
        // TabLayout returns -1 here when no tab is selected.
        return tabLayout.getSelectedTabPosition();
    }
}
