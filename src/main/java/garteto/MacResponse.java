/*
 * Base response plus one flag, macOk, which is false until set.
 */
package garteto;

public final class MacResponse extends BaseResponse {
    public boolean macOk;
}
