/*
 * Empty marker type that SplashPresenter implements; it declares no methods.
 */
package com.branorix.splash;

interface SplashPresenterContract {
}
