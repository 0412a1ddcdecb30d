/*
 * A BaseResponse that adds one boolean field, ready.
 */
package garteto;

public final class CheckReadyResponse extends BaseResponse {
    public boolean ready;
}
