/*
 * Stand-in for the JPEG encode param of Java Advanced Imaging's codec, which no registry serves:
 * the quality alone, read by the stand-in JAI's "filestore".
 */
package com.sun.media.jai.codec;

public class JPEGEncodeParam {
    private float quality = 0.75f;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
