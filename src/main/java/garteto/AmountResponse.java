/*
 * A BaseResponse that adds an integer code and a string value.
 */
package garteto;

public final class AmountResponse extends BaseResponse {
    public int code;
    public String value;
}
