package com.lorrolor.tabata;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
