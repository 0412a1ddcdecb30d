// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a step of the EMV kernel that answered a
// code the controller does not know.
package com.newland.mtype.module.common.emv;

public class ProcessEmvStepException extends RuntimeException {

    public ProcessEmvStepException(int code, String message) {
        super(code + ": " + message);
    }
}
