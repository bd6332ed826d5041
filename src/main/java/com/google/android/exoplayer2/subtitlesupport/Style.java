package com.google.android.exoplayer2.subtitlesupport;

/**
 * A caption style a subtitle file defines by id (TTML's styling), with its text colour.
 */
public class Style {

    /**
     * Read from xml:id and used as the key in TimedTextObject.styling.
     */
    public String iD;
    /**
     * Kept as written in tts:color, not parsed; "" when absent.
     */
    public String color;

    public Style(String iD) {
        this.iD = iD;
    }
}
