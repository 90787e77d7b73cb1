/*
 * Holds the session's ScreenManager so a message screen can pop the stack.
 */
package app.auto;

import androidx.car.app.ScreenManager;

public final class ScreenManagerHolder {

    public final ScreenManager screenManager;

    public ScreenManagerHolder(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }
}
