/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.garleno.bux.mobile.android.utils.date;

public class Fecha {
}
