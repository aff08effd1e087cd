package com.google.android.datatransport.cct.a;

/**
 * Stand-in base type for the Android client details that zzg holds (a datatransport type the
 * project's zzg, zzn and zzv files name but don't hold).
 */
abstract class zza {
}
