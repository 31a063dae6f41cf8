package com.zalrovik.cloudclassroom;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
