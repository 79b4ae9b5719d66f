package com.ellevo.circles;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
