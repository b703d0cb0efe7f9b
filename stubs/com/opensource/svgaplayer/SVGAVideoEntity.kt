// Stand-in for SVGAPlayer (com.opensource.svgaplayer), a renderer: a read movie, kept as its bytes.
package com.opensource.svgaplayer

/**
 * The bytes are kept unparsed, unlike SVGAPlayer's entity, which holds the parsed frames and
 * sprites.
 */
class SVGAVideoEntity(val movieBytes: ByteArray, val cacheKey: String)
