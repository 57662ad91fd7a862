package com.Obvotec.livewallpaper.ChristLive_Free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
