/*
 * Offers static start(Context) and stop() hooks, and holds no state of its own.
 */
package com.quaveria.wilo.services;

import android.content.Context;

public class SQLiteConnectionService {

    public static void start(Context context) {
    }

    public static void stop() {
    }
}
