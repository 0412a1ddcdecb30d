/*
 * An empty final class, visible only inside its package, with no members.
 */
package garteto;

final class Transport {
}
