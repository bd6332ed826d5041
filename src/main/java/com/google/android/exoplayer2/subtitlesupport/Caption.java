/*
 * Holds one subtitle cue: start and end Time, its text (empty until set) and an optional Style.
 */
package com.google.android.exoplayer2.subtitlesupport;

public class Caption
{
    public Time start;
    public Time end;
    public String content;
    public Style style;

    public Caption() {
        this.start = null;
        this.end   = null;
        this.content = "";
        this.style = null;
    }

}
