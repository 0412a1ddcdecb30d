/*
 * One global mutable switch, false until code sets it.
 */
package garteto;

public final class DebugFlags {
    public static boolean enabled = false;
}
