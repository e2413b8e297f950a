package com.dalrira.jingpai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
