/*
 * Declares an AutoValue request type that is only built through its abstract builder. a() starts
 * from the generated zzk builder with the int log source preset to -2147483648, the smallest int.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class zzv {

    @NonNull
    public static zza a() {
        return new zzk.zza().a(-2147483648);
    }

    @AutoValue.Builder
    public abstract static class zza {
        /**
         * Public wrappers for the package-private a(int) and a(String), so code outside this
         * package can still set the log source.
         */
        @NonNull public zza b(int source) {
            return a(source);
        }

        @NonNull public zza b(@NonNull String sourceName) {
            return a(sourceName);
        }

        @NonNull public abstract zza a(@Nullable zzaa qosTier);

        @NonNull
        public abstract zza a(long requestTimeMs);

        @NonNull
        public abstract zza b(long requestUptimeMs);

        @NonNull
        public abstract zza a(@Nullable zzq clientInfo);

        @NonNull
        abstract zza a(int logSource);

        @NonNull
        abstract zza a(@Nullable String logSourceName);

        @NonNull
        public abstract zza a(@Nullable List<zzt> logEvents);

        @NonNull
        public abstract zzv a();
    }
}
