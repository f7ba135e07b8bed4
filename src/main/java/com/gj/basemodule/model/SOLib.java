/*
 * Declares an empty model type with no fields or methods.
 */
package com.gj.basemodule.model;

public class SOLib {
}
