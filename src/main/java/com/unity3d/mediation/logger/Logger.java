/*
 * Routes SDK messages at four levels to a single java.util.logging logger named UnityMediation.
 * Under the default logging configuration only INFO and above are printed, so fine messages are
 * dropped.
 */
package com.unity3d.mediation.logger;

import java.util.logging.Level;

public final class Logger {

    private static final java.util.logging.Logger LOGGER =
            java.util.logging.Logger.getLogger("UnityMediation");

    public static void fine(String message) {
        LOGGER.log(Level.FINE, message);
    }

    public static void info(String message) {
        LOGGER.log(Level.INFO, message);
    }

    public static void warning(String message) {
        LOGGER.log(Level.WARNING, message);
    }

    public static void severe(String message) {
        LOGGER.log(Level.SEVERE, message);
    }
}
