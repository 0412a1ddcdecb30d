/*
 * Returns a new Logger on every call, tagged with the class's simple name, e.g. "PlayTask".
 */
package com.newland.decoder;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> c, boolean debug) {
        return new Logger(c.getSimpleName(), debug);
    }
}
