package com.bradalor.wiki;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
