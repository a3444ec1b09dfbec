package com.valralor.library;

/**
 * Config.
 */
public final class Config {
    /**
     * Library-wide enabled flag.
     */
    public static final boolean enabled = Boolean.parseBoolean("true");
}
