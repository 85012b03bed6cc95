/*
 * Callbacks SplashPresenter uses to set the theme, route onward and reach a Context.
 */
package com.branorix.splash;

import android.content.Context;

interface SplashView {
    void goToMain();
    void goToTour();

    void applyTheme(int themeId);

    Context getContext();

}
