/*
 * Stores a network type and a mobile subtype, both nullable and fixed once built, as a concrete
 * zzy. The nested builder collects the two values through overloaded a() setters, and its
 * no-argument a() passes them to the private constructor. Equality, hash and text form all take
 * both fields into account, with null handled explicitly.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

final class zzn extends zzy {

    private final zzy.zzb mobileSubtype;
    private final zzy.zzc networkType;

    private zzn(@Nullable zzy.zzc networkType, @Nullable zzy.zzb mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Nullable
    public zzy.zzb b() {
        return mobileSubtype;
    }

    @Nullable
    public zzy.zzc c() {
        return networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzy) {
            zzn that = (zzn) o;
            // Each field matches when it is null in both objects or equal by its own equals, and
            // both fields must match.
            return (this.networkType == null
                    ? that.networkType == null
                    : this.networkType.equals(that.networkType))
                    && (this.mobileSubtype == null
                    ? that.mobileSubtype == null
                    : this.mobileSubtype.equals(that.mobileSubtype));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Network type is mixed in first, so swapping the two values changes the hash. With both
        // null the result is -721379959, which is 1000003 squared wrapped to int.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^=
                (networkType == null)
                        ? 0
                        : this.networkType.hashCode();
        h$ *= 1000003;
        h$ ^=
                (mobileSubtype == null)
                        ? 0
                        : this.mobileSubtype.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        // With nothing set this gives "NetworkConnectionInfo{networkType=null,
        // mobileSubtype=null}".
        return "NetworkConnectionInfo{"
                + "networkType="
                + networkType
                + ", "
                + "mobileSubtype="
                + mobileSubtype
                + "}";
    }

    static final class zza extends zzy.zza {

        private zzy.zzb mobileSubtype;
        private zzy.zzc networkType;

        @Override
        public zzy.zza a(@Nullable zzy.zzb mobileSubtype) {
            this.mobileSubtype = mobileSubtype;
            return this;
        }

        @Override
        public zzy.zza a(@Nullable zzy.zzc networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public zzy a() {
            return new zzn(
                    this.networkType,
                    this.mobileSubtype);
        }
    }
}
