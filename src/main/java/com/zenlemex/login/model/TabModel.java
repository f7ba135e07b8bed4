/*
 * Declares an empty model type with no fields or methods.
 */
package com.zenlemex.login.model;

public class TabModel {
}
