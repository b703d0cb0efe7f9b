package com.cn.garvelio;

public final class BuildConfig {
}
