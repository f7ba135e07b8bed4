/*
 * Stand-in for the SVGA player (com.opensource.svgaplayer), an animation renderer on no served
 * registry: the parsed file's bytes. See SVGAParser.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
