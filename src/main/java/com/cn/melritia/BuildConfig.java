package com.cn.melritia;

public final class BuildConfig {
}
