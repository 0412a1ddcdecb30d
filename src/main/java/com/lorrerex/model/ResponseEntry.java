/*
 * An empty public class with no fields, constructors or methods.
 */
package com.lorrerex.model;

public class ResponseEntry {
}
