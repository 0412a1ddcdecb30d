/*
 * Chainable byte accumulator. toByteArray returns a new copy on each call, and appending can
 * continue after it.
 */
package com.ralvario.finosdk.helpers;

import java.io.ByteArrayOutputStream;

public class ByteBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public ByteBuilder append(byte b) {
        bytes.write(b);
        return this;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
