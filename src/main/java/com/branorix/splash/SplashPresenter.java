/*
 * Picks the splash screen's theme from the saved theme position and, when the view asks, decides
 * whether the app goes on to the tour or straight to the main screen.
 */
package com.branorix.splash;

import com.branorix.helpers.AppSettings;
import com.branorix.util.AppUtils;

public class SplashPresenter implements SplashPresenterContract {

  private SplashView view;
  private final AppSettings preferences;


  public SplashPresenter(SplashView view, AppSettings preferences) {
      this.view = view;
      this.preferences = preferences;
  }

  private void applyTheme() {
        view.applyTheme(AppUtils.themeResource(preferences.getThemeSelectedPosition()));
  }// applyTheme

  public void start() {
      applyTheme();
  }

  /**
   * The tour is chosen until TourActivity.finishOnboarding stores the entry screen as visited.
   */
  public void navigateNext() {
      if (!this.preferences.isEntryScreenVisited(view.getContext())) {
          view.goToTour();
       }
      else{
           view.goToMain();
       }
  }
}
