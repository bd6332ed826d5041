/*
 * Callbacks a player screen implements; CastInteraction invokes onBackPress, stopTimer and
 * stopRow8Timer.
 */
package com.brentvatne.react;

public interface PlayerEventListener {
    void onBackPress();
    void onCloseButtonPressed(long viewTime);
    void stopTimer();
    void stopRow8Timer(String status);
    void onAppBackground();
    void onAppForeground();
    void onPlayerStart();
}
