/*
 * Names the subtitle formats, each carrying a fixed integer code; UNKNOWN alone is negative.
 */
package com.google.android.exoplayer2.subtitlesupport;

public enum  SubtitleType {
    UNKNOWN(-1),
    SRT(1),
    TTML(2),
    STL(3),
    ASS(4),
    SCC(5),
    VTT(6);

    private int messageId;
    SubtitleType(int messageId){
        this.messageId = messageId;
    }
}
