package com.google.android.datatransport.cct.a;

/**
 * Stand-in base type of zzn (a datatransport type the project's zzg, zzn and zzv files name but
 * don't hold): the network connection info, its mobile subtype zzb, network type zzc and builder
 * zza.
 */
abstract class zzy {

    /**
     * Declares shape only: the nested types are empty and the builder methods abstract.
     */
    static final class zzb {
    }

    static final class zzc {
    }

    abstract static class zza {

        abstract zza a(zzb mobileSubtype);

        abstract zza a(zzc networkType);

        abstract zzy a();
    }
}
