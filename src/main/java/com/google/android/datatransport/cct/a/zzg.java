/*
 * Holds an immutable pair of nullable values, a client type and an android client info object, as
 * a concrete zzq. Instances come from the nested builder, whose setters fill its fields and whose
 * a() passes them to a new object. equals, hashCode and toString cover both fields and treat null
 * as a value of its own.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

final class zzg extends zzq {

    private final com.google.android.datatransport.cct.a.zza androidClientInfo;
    private final zzq.zzb clientType;

    /**
     * Private, so the nested builder is the way to create one.
     */
    private zzg(
            @Nullable zzq.zzb clientType, @Nullable com.google.android.datatransport.cct.a.zza androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Nullable
    public com.google.android.datatransport.cct.a.zza b() {
        return androidClientInfo;
    }

    @Nullable
    public zzq.zzb c() {
        return clientType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzq) {
            zzg that = (zzg) o;
            // Two objects are equal when each field is null on both sides or equal by its own
            // equals.
            return (this.clientType == null
                    ? that.clientType == null
                    : this.clientType.equals(that.clientType))
                    && (this.androidClientInfo == null
                    ? that.androidClientInfo == null
                    : this.androidClientInfo.equals(that.androidClientInfo));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With both fields null, h$ goes 1, then 1000003, stays 1000003 after the XOR with 0, then
        // becomes 1000003 times 1000003, which wraps in int arithmetic to -721379959.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^=
                (clientType == null)
                        ? 0
                        : this.clientType.hashCode();
        h$ *= 1000003;
        h$ ^=
                (androidClientInfo == null)
                        ? 0
                        : this.androidClientInfo.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientType="
                + clientType
                + ", "
                + "androidClientInfo="
                + androidClientInfo
                + "}";
    }

    /**
     * Setters return the same builder for chaining. Any field not set stays null in the built
     * object, and calling a() again yields a new, equal object.
     */
    static final class zza extends zzq.zza {

        private com.google.android.datatransport.cct.a.zza androidClientInfo;
        private zzq.zzb clientType;

        @Override
        public zzq.zza a(@Nullable com.google.android.datatransport.cct.a.zza androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public zzq.zza a(@Nullable zzq.zzb clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public zzq a() {
            return new zzg(
                    this.clientType,
                    this.androidClientInfo);
        }
    }
}
