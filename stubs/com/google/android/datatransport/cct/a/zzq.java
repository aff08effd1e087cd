/*
 * Declares shape only: the nested types are empty and the builder methods abstract.
 */
package com.google.android.datatransport.cct.a;

/**
 * Stand-in base type of zzg (a datatransport type the project's zzg, zzn and zzv files name but
 * don't hold): the client info, its client type zzb and its builder zza.
 */
abstract class zzq {

    static final class zzb {
    }

    abstract static class zza {

        abstract zza a(com.google.android.datatransport.cct.a.zza androidClientInfo);

        abstract zza a(zzb clientType);

        abstract zzq a();
    }
}
