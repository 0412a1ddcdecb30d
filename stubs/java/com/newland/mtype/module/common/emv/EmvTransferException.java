// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): an EMV transaction that cannot go on.
package com.newland.mtype.module.common.emv;

public class EmvTransferException extends RuntimeException {

    public EmvTransferException(String message) {
        super(message);
    }

    public EmvTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
