/*
 * Declares md5 as an empty class with no fields or methods.
 */
package com.garleno.bux.mobile.android.utils.md5;

public class md5 {
}
