package android.support.rastermill

/**
 * File-private top-level state, shared by all code in this file.
 */
private var fileLock = 0
private var isUnzipping = false
