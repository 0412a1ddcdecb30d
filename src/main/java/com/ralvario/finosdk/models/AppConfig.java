/*
 * Lazily created singleton with no state; getInstance locks on the class.
 */
package com.ralvario.finosdk.models;

public class AppConfig {
    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }
}
