package com.welnonor.crapman;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
