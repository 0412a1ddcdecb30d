/*
 * Reply to a key wait: the outcome, the key code, card bytes and extra bytes.
 */
package garteto;

public final class KeyPressResponse extends BaseResponse {
    public CommStatus.WaitResult waitResult;
    public byte keyCode;
    public byte[] cardData;
    public byte[] extraData;
}
