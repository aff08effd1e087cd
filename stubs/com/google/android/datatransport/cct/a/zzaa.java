package com.google.android.datatransport.cct.a;

/**
 * Stand-in for the quality-of-service tier that zzv's builder takes (a datatransport type the
 * project's zzg, zzn and zzv files name but don't hold).
 */
final class zzaa {
}
