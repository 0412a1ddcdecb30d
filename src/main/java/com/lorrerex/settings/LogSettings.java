/*
 * Stores a log tag, level, context and enabled flag. Both constructors set level 0 and no context;
 * the no-argument one uses its own class name as the tag and enables logging.
 */
package com.lorrerex.settings;

import android.content.Context;

public class LogSettings {
    private java.lang.String tag;

    private int level;

    private Context context;

    private boolean enabled;

    public LogSettings() {
        tag = LogSettings.class.getSimpleName();
        level = 0;
        context = null;
        enabled = true;
    }

    public LogSettings(java.lang.String tag, boolean enabled) {
        this.tag = tag;
        level = 0;
        context = null;
        this.enabled = enabled;
    }
}
