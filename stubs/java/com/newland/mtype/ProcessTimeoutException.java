// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a reader step that timed out.
package com.newland.mtype;

public class ProcessTimeoutException extends Exception {

    public ProcessTimeoutException(String message) {
        super(message);
    }
}
