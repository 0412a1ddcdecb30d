/*
 * Holds nine public byte arrays with fixed sizes 16, 20, 20, 2, 4, 4, 5, 5 and 5, zero-filled when
 * created.
 */
package com.lorrerex.model;

public class CardBuffers {

    public byte[] block16 = new byte[16];
    public byte[] block20a = new byte[20];
    public byte[] block20b = new byte[20];
    public byte[] shortValue = new byte[2];
    public byte[] word4a = new byte[4];
    public byte[] word4b = new byte[4];
    public byte[] block5a = new byte[5];
    public byte[] block5b = new byte[5];
    public byte[] block5c = new byte[5];

}
