package com.jj.caldroidlibrary;

public final class BuildConfig {
}
