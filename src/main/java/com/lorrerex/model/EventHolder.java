/*
 * An empty public class with no members of its own.
 */
package com.lorrerex.model;

public class EventHolder {
}
