/*
 * Adds no fields to BlockResponse; only the type differs.
 */
package garteto;

public final class PayloadResponse extends BlockResponse {
}
