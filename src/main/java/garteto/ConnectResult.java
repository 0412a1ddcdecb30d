/*
 * Outcome of a connect attempt: a message, a link flag and a volume flag.
 */
package garteto;

public final class ConnectResult {
    public String message;
    public boolean connected;
    public boolean volumeOk;
}
