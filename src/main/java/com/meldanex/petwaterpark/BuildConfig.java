package com.meldanex.petwaterpark;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
