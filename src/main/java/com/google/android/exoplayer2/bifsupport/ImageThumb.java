/*
 * Wraps one thumbnail's raw image bytes, storing and returning the array as given.
 */
package com.google.android.exoplayer2.bifsupport;

public class ImageThumb {
    private byte[] image;

    public byte[] getImages() {
        return image;
    }

    public void setImages(byte[] image) {
        this.image = image;
    }

}
