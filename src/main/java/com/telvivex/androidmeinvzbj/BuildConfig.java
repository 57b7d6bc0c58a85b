package com.telvivex.androidmeinvzbj;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
