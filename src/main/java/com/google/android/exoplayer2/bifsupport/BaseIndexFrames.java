/*
 * Holds the parsed index of a BIF thumbnail file: parallel lists of timestamps, byte offsets and
 * image thumbnails, plus an image count. The getters return the live lists, so the parser fills
 * them in place.
 */
package com.google.android.exoplayer2.bifsupport;

import java.util.ArrayList;
import java.util.List;

public class BaseIndexFrames {
    private List<Integer> timestamps = new ArrayList<>();
    private List<Integer> offsets = new ArrayList<>();
    private List<ImageThumb> images = new ArrayList<>();
    /**
     * Taken from the file header and set separately, so it can differ from the list sizes. The
     * offsets list gets one extra end entry.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Integer> getTimestamps() {
        return timestamps;
    }

    public List<Integer> getOffsets() {
        return offsets;
    }

    public List<ImageThumb> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "BaseIndexFrames{" +
                "count=" + count + ",\n" +
                " timestamps=" + timestamps + ",\n" +
                " offsets=" + offsets + ",\n" +
                " images=" + images + "}";
    }
}
