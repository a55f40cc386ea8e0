package com.jc.kalkl.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
