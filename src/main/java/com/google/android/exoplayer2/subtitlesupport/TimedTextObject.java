package com.google.android.exoplayer2.subtitlesupport;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * A parsed subtitle file: its captions keyed by start time in milliseconds, in time order, the
 * styles they refer to, and the warnings met while parsing.
 */
public class TimedTextObject {

    public String fileName = "";
    public TreeMap<Integer, Caption> captions = new TreeMap<>();
    public Hashtable<String, Style> styling = new Hashtable<>();
    public String warnings = "";

    /**
     * Adds a caption under its start time; a start time already taken moves up by 1 ms until free,
     * as FormatVtt does.
     */
    void addCaption(Caption caption) {
        int mseconds = caption.start.mseconds;
        // The caption's own start time stays unchanged; only its key moves. E.g. three captions at
        // 1000 are keyed 1000, 1001 and 1002.
        while (captions.containsKey(mseconds)) {
            mseconds++;
        }
        if (mseconds != caption.start.mseconds) {
            // One warning is added per moved caption.
            warnings += "caption with same start time found...\n\n";
        }
        captions.put(mseconds, caption);
    }
}
