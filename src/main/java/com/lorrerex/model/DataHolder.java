/*
 * An empty public class that declares no fields or methods.
 */
package com.lorrerex.model;

public class DataHolder {
}
