package com.pridelor;

/** Mirrors the generated {@code R} symbol used by {@code network_security_config}. */
public final class R {
    public static final class xml {
        public static final int network_security_config = 0x7f150004;

        private xml() {}
    }

    private R() {}
}
