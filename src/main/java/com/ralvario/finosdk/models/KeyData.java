/*
 * Plain holder for the two key strings. Unlike most models here it has no shared instance, and its
 * setters store values unchecked.
 */
package com.ralvario.finosdk.models;

// the terminal keys a log-on returns
public class KeyData {
    private String tlk;
    private String tpk;

    public String getTlk() {
        return tlk;
    }

    public void setTlk(String tlk) {
        this.tlk = tlk;
    }

    public String getTpk() {
        return tpk;
    }

    public void setTpk(String tpk) {
        this.tpk = tpk;
    }
}
