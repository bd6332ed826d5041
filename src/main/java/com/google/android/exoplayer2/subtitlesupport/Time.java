package com.google.android.exoplayer2.subtitlesupport;

/**
 * A point in a subtitle file, in milliseconds.
 */
public class Time {

    public int mseconds;

    /**
     * format names the fields of value in order, separated by ':', '.' or ',': "hh"/"h" hours,
     * "mm" minutes, "ss" seconds, "ms" the fraction of a second. FormatVtt uses "mm:ss.ms",
     * "hh:mm:ss.ms" and "h:mm:ss.ms"; SRT writes "hh:mm:ss,ms"; TTML clock times "hh:mm:ss.ms"
     * or "hh:mm:ss". A value that does not fit the format throws NumberFormatException.
     */
    public Time(String format, String value) {
        // The same separators split both, e.g. "hh:mm:ss,ms" and "00:01:02,500" give four units
        // and four fields.
        String[] units = format.split("[:.,]");
        String[] fields = value.trim().split("[:.,]");
        // An empty format would otherwise split into one empty unit and read the value as seconds.
        if (format.isEmpty() || units.length != fields.length) {
            throw new NumberFormatException("Time " + value + " does not fit " + format);
        }
        for (int i = 0; i < units.length; i++) {
            // Only digits pass, so signs, spaces inside a field or empty fields are rejected.
            if (!fields[i].matches("\\d+")) {
                throw new NumberFormatException("Time " + value + " does not fit " + format);
            }
            if (units[i].equals("ms")) {
                // The field is a decimal fraction, not a count: "5", "50" and "500" all give 500.
                mseconds += Math.round(Double.parseDouble("0." + fields[i]) * 1000);
            } else {
                int field = Integer.parseInt(fields[i]);
                // Any unit starting with h is hours, only "mm" is minutes, and every other unit is
                // seconds.
                mseconds += units[i].startsWith("h") ? field * 3600000 : units[i].equals("mm") ? field * 60000 : field * 1000;
            }
        }
    }
}
