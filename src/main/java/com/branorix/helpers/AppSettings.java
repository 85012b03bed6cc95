/*
 * Stores and reads app state in the default SharedPreferences file through typed getters and
 * setters, each pair bound to one fixed string key. One instance is cached by getInstance, while
 * the SharedPreferences handle lives in a static field that the constructor sets. Every setter
 * commits with apply(), so later getters see the new value at once while the disk write happens in
 * the background. A getter returns its fixed default when its key has never been written.
 */
package com.branorix.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppSettings {

    /**
     * Static, so every AppSettings instance reads and writes through the same handle; each
     * constructor call replaces it.
     */
    private static SharedPreferences preferences;
    /**
     * Cached result of getInstance, created on the first call and returned on every later one.
     */
    private static AppSettings settings;


    /**
     * Public, so callers can also build instances directly; doing so swaps the shared static
     * handle for the given context's default preferences.
     */
    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds the instance from the application context on the first call only, so the cached
     * object never holds an Activity; context arguments on later calls are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (settings == null) {
            settings = new AppSettings(context.getApplicationContext());
        }
        return settings;
    }

    public boolean isSongRenamed() {
        // Returns false instead of throwing when no preferences handle has been set.
        if (preferences != null) {
            return preferences.getBoolean("song_renamed", false);
        }
        return false;
    }

    public void setStartPageIndex(int startPageIndex) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("start_page_index", startPageIndex);
        editor.apply();
    }

    public long getNextSleepTimerElapsedRealTime() {
        // Returns -1 when setNextSleepTimerElapsedRealTime has never stored a value.
        return preferences.getLong("next_sleep_timer_elapsed_real_time", -1);
    }

    public void setLockScreenVisibility(boolean visible) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lock_screen_visibility", visible);
        editor.apply();
    }

    public void setShakeScreenVisibility(boolean visible) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("shake_screen_visibility", visible);
        editor.apply();
    }

    public boolean getShakeScreenVisibility() {
        // Defaults to false, unlike the lock screen flag, which defaults to true.
        return preferences.getBoolean("shake_screen_visibility", false);
    }

    public String getSongSortOrder() {
        // Defaults to "AllSongs" until setSongSortOrder stores another value; both methods must
        // use the same key string.
        return preferences.getString("song_sort_order", "AllSongs");
    }

    public String getSongSortOrderPreference() {
        // Defaults to "title_key" until setSongSortOrderPreference runs.
        return preferences.getString("song_sort_order_preference", "title_key");
    }

    public int getStartPageIndex() {
        // Defaults to 0 until setStartPageIndex stores another index.
        return preferences.getInt("start_page_index", 0);
    }

    public void setFolderDot(boolean shown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("folder_dot", shown);
        editor.apply();
    }

    public void setThemeDot(boolean shown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("theme_dot", shown);
        editor.apply();
    }

    public boolean isCleanModeOn() {
        return preferences.getBoolean("is_clean_mode_on", false);
    }

    public boolean isPlayingPlayList() {
        return preferences.getBoolean("is_playing_play_list", false);
    }

    public boolean isUpdateVersionDialogDisabled() {
        return preferences.getBoolean("update_version_dialog_disable", false);
    }

    public boolean getFolderDot() {
        // Defaults to true, so the dot counts as shown until setFolderDot(false) is stored.
        return preferences.getBoolean("folder_dot", true);
    }

    public boolean getThemeDot() {
        // Defaults to true, so the dot counts as shown until setThemeDot(false) is stored.
        return preferences.getBoolean("theme_dot", true);
    }

    public void setPlayingPlayList(boolean playingPlayList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_playing_play_list", playingPlayList);
        editor.apply();
    }

    public void setSongDeleted(boolean songDeleted) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("song_deleted", songDeleted);
        editor.apply();
    }

    public void setSongRenamed(boolean renamed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("song_renamed", renamed);
        editor.apply();
    }

    public void setSplashScreenVisited(boolean visited) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_splash_screen_visited", visited);
        editor.apply();
    }

    public void setUpdateVersionDialogDisabled(boolean disabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("update_version_dialog_disable", disabled);
        editor.apply();
    }

    public boolean isEntryScreenVisited(Context appContext) {
        // Reads the flag written by setEntryScreenVisited and stays false until that runs with
        // true.
        return preferences.getBoolean("is_entry_screen_visited", false);
    }

    public void setCleanModeOn(boolean on) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_clean_mode_on", on);
        editor.apply();
    }

    public void setSongSortOrder(String songSortOrder) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("song_sort_order", songSortOrder);
        editor.apply();
    }

    public boolean getLockScreenVisibility() {
        // Reports true when the key has never been written.
        return preferences.getBoolean("lock_screen_visibility", true);
    }

    public long getPlaylistId() {
        // Returns 0 when no playlist id has been stored.
        return preferences.getLong("playlist_id", 0);
    }

    public String getPlayListName() {
        // Returns an empty string when no name has been stored.
        return preferences.getString("play_list_name", "");
    }

    public int getThemeSelectedPosition() {
        return preferences.getInt("theme_selected_position", 0);
    }

    public boolean isCleanModeAccessed() {
        return preferences.getBoolean("is_clean_mode_accessed", false);
    }

    public void setEntryScreenVisited(boolean visited) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_entry_screen_visited", visited);
        editor.apply();
    }

    public void setNextSleepTimerElapsedRealTime(long nextSleepTimerElapsedRealTime) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the key that getNextSleepTimerElapsedRealTime reads; storing -1 makes the getter
        // report the same as never set.
        editor.putLong("next_sleep_timer_elapsed_real_time", nextSleepTimerElapsedRealTime);
        editor.apply();
    }

    public void setCleanModeAccessed(boolean accessed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_clean_mode_accessed", accessed);
        editor.apply();
    }

    public void setPlayListName(String name) {
        // When the handle is null, the call returns without saving the name.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("play_list_name", name);
            editor.apply();
        }
    }

    public int getLastSleepTimerValue() {
        // Returns 30 until setLastSleepTimerValue stores a value.
        return preferences.getInt("last_sleep_timer_value", 30);
    }

    public void setLastSleepTimerValue(int minutes) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_sleep_timer_value", minutes);
        editor.apply();
    }

    public void setThemeSelectedPosition(int position) {
        // When the handle is null, the call returns without saving the position.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("theme_selected_position", position);
            editor.apply();
        }
    }

    public void setPlaylistId(long playListId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("playlist_id", playListId);
        editor.apply();
    }

    // main screen
    public void setSongSortOrderPreference(String songSortOrderPreference) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("song_sort_order_preference", songSortOrderPreference);
        editor.apply();
    }
}
