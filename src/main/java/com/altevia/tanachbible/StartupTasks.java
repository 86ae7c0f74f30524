/*
 * Hooks for startup and shutdown, both with empty bodies.
 */
package com.altevia.tanachbible;

import android.content.Context;

final class StartupTasks {

    static void init(Context context) {
    }

    static void finish() {
    }
}
