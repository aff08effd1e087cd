package com.google.android.datatransport.cct.a;

import java.util.List;

/**
 * Stand-in for the value class that zzv.a() builds (a datatransport type the project's zzg, zzn
 * and zzv files name but don't hold): it keeps each value its builder was given.
 */
final class zzk extends zzv {

    private final zzaa qosTier;
    private final long requestTimeMs;
    private final long requestUptimeMs;
    private final zzq clientInfo;
    private final int logSource;
    private final String logSourceName;
    private final List<zzt> logEvents;

    private zzk(zza builder) {
        this.qosTier = builder.qosTier;
        this.requestTimeMs = builder.requestTimeMs;
        this.requestUptimeMs = builder.requestUptimeMs;
        this.clientInfo = builder.clientInfo;
        this.logSource = builder.logSource;
        this.logSourceName = builder.logSourceName;
        this.logEvents = builder.logEvents;
    }

    static final class zza extends zzv.zza {

        private zzaa qosTier;
        private long requestTimeMs;
        private long requestUptimeMs;
        private zzq clientInfo;
        private int logSource;
        private String logSourceName;
        private List<zzt> logEvents;

        @Override
        public zzv.zza a(zzaa qosTier) {
            this.qosTier = qosTier;
            return this;
        }

        @Override
        public zzv.zza a(long requestTimeMs) {
            this.requestTimeMs = requestTimeMs;
            return this;
        }

        @Override
        public zzv.zza b(long requestUptimeMs) {
            this.requestUptimeMs = requestUptimeMs;
            return this;
        }

        @Override
        public zzv.zza a(zzq clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        @Override
        zzv.zza a(int logSource) {
            this.logSource = logSource;
            return this;
        }

        @Override
        zzv.zza a(String logSourceName) {
            this.logSourceName = logSourceName;
            return this;
        }

        @Override
        public zzv.zza a(List<zzt> logEvents) {
            this.logEvents = logEvents;
            return this;
        }

        @Override
        public zzv a() {
            // Builds whatever was set, leaving unset values null or zero, and zzk defines no
            // equals, hashCode or toString. The library's generated class refuses a build when
            // required values are missing and compares by value.
            return new zzk(this);
        }
    }
}
