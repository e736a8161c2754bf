/*
 * Stand-in for the old Sun JPEG codec's encode param: the quality alone.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    float quality = 0.75f;

    /** quality from 0 (most compression) to 1; forceBaseline is not used by this stand-in. */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
