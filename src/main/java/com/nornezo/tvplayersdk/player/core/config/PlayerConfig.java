/*
 * A lazily created process-wide singleton that derives the engine's config file path from the
 * app's private files directory.
 */
package com.nornezo.tvplayersdk.player.core.config;

import android.content.Context;

import java.io.File;

/**
 * The player engine's settings: the path of its config file in the app's files.
 */
public class PlayerConfig {

    private static PlayerConfig instance;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized PlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerConfig();
        }
        return instance;
    }

    public String getConfigFilePath(Context context) {
        // The path is player.cfg directly inside getFilesDir(); nothing is created or checked
        // here.
        return new File(context.getFilesDir(), "player.cfg").getPath();
    }
}
