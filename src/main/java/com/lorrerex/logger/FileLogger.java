/*
 * Logs info and error messages to Android Log under a tag and, when a context is set, also appends
 * them as lines to the private file LogUtil.log. Nothing is output when enabled is false. Info
 * messages are dropped at level 2 and above, and error messages at level 4 and above.
 */
package com.lorrerex.logger;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogger {

    private String tag = FileLogger.class.getSimpleName();

    private int level = 0;

    private Context context = null;

    private boolean enabled = true;

    public FileLogger() {
        super();
    }

    public FileLogger(String tag, boolean enabled) {
        super();
        this.tag = tag;
        this.enabled = enabled;
    }

    /**
     * Opens the file in append mode for each line. Returns false when opening or writing fails,
     * after reporting the exception through error.
     */
    private boolean writeLine(Context context, String line, String name) {
        line += "\n";

        try {
            FileOutputStream out = context.openFileOutput(name, Context.MODE_APPEND);

            try {
                out.write(line.getBytes());

                return true;
            } catch (IOException exception) {
                error(tag, exception.toString());
            }
        } catch (FileNotFoundException exception) {
            error(tag, exception.toString());
        }

        return false;
    }

    public void info(String info) {
        info(tag, info);
    }

    /**
     * Lines written to the file carry the tag followed by an "i:" marker.
     */
    public void info(String tag, String info) {
        if(!enabled) {
            return;
        }

        if(level >= 2) {
            return;
        }

        Log.i(tag, info);

        if(context != null) {
            writeLine(context, tag + " i: " + info, "LogUtil.log");
        }
    }

    public void error(String tag, String error) {
        if(!enabled) {
            return;
        }

        if(level >= 4) {
            return;
        }

        Log.e(tag, error);

        if(context != null) {
            writeLine(context, tag + " e: " + error, "LogUtil.log");
        }
    }
}
