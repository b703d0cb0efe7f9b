/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cn.melritia.widget.snowfall;

class SnowFlakeVertical {

}
