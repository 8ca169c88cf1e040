package com.vm53.daxuelian;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
