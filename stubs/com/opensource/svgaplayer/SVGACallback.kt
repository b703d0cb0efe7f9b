// Stand-in for SVGAPlayer (com.opensource.svgaplayer), a renderer: what an SVGAImageView reports.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
