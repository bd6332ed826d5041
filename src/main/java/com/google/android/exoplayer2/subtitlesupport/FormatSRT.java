package com.google.android.exoplayer2.subtitlesupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a SubRip (SRT) stream: numbered blocks of a "hh:mm:ss,ms --> hh:mm:ss,ms" line and text
 * lines, separated by blank lines. Text lines are joined with "<br>".
 */
public class FormatSRT {

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        tto.fileName = fileName;
        // The stream is decoded as UTF-8 whatever the file declares.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // A time line with no text after it still adds a caption, with empty content.
        while ((line = br.readLine()) != null) {
            // Block numbers and blank lines carry nothing; a block starts at its time line.
            if (!line.contains("-->")) {
                continue;
            }
            String[] times = line.split("-->");
            Caption caption = new Caption();
            // A byte-order mark before the start time is dropped. Time trims surrounding spaces.
            caption.start = new Time("hh:mm:ss,ms", times[0].replace("\uFEFF", ""));
            // Coordinates may follow the end time.
            caption.end = new Time("hh:mm:ss,ms", times[1].trim().split("\\s+")[0]);
            StringBuilder text = new StringBuilder();
            // Text runs to the first blank line or the end of the stream, e.g. "Hi" and "there"
            // give "Hi<br>there".
            while ((line = br.readLine()) != null && !line.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append("<br>");
                }
                text.append(line.trim());
            }
            caption.content = text.toString();
            tto.addCaption(caption);
        }
        return tto;
    }
}
