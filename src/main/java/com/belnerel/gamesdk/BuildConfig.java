package com.belnerel.gamesdk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
