/*
 * Empty public class: it declares no members beyond the implicit constructor.
 */
package com.garleno.bux.mobile.android.utils.system;

public class ILExceptions {

}
