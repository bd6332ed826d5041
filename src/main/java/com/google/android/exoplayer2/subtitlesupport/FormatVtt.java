/*
 * Reads a WebVTT stream line by line into a TimedTextObject. It checks the header, skips the
 * header block up to the first blank line, and then handles each cue in turn. A cue is an optional
 * identifier line, a timing line with start, end and settings, and text lines up to the next blank
 * line. Times become Time objects whose format is chosen from the shape of the start time. Each
 * Caption goes into tto.captions keyed by its start milliseconds. The textBuilder field is shared
 * state that is reset for each cue, so concurrent parseFile calls on one instance would mix their
 * text.
 */
package com.google.android.exoplayer2.subtitlesupport;

import android.text.Layout;
import android.text.Layout.Alignment;
import android.util.Log;

import com.google.android.exoplayer2.ParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormatVtt {


    /**
     * The first line must be "WEBVTT", optionally preceded by a U+FEFF byte order mark and
     * optionally followed by a space or tab and any text; "WEBVTT - title" matches, while
     * "WEBVTTX" does not.
     */
    private static final Pattern WEBVTT_FILE_HEADER = Pattern.compile("^\uFEFF?WEBVTT((\\u0020|\\t).*)?$");
    /**
     * Used with find(), so a header line passes in strict mode if it contains ':' or '=' anywhere.
     */
    private static final Pattern WEBVTT_METADATA_HEADER = Pattern.compile("\\S*[:=]\\S*");
    /**
     * Matches any line that does not contain "-->".
     */
    private static final Pattern WEBVTT_CUE_IDENTIFIER = Pattern.compile("^(?!.*(-->)).*$");
    /**
     * Optional hours, then minutes and seconds from 00 to 59, then exactly three fraction digits,
     * e.g. "01:02.500" or "1:01:02.500".
     */
    private static final Pattern WEBVTT_TIMESTAMP = Pattern.compile("(\\d+:)?[0-5]\\d:[0-5]\\d\\.\\d{3}");
    /**
     * A whitespace-free name:value token such as "align:start".
     */
    private static final Pattern WEBVTT_CUE_SETTING = Pattern.compile("\\S*:\\S*");


    /**
     * When true, a header line without ':' or '=' aborts parsing.
     */
    private final boolean strictParsing;
    private final StringBuilder textBuilder;
    /**
     * Marks the line, position and size settings as absent.
     */
    private int UNSET_VALUE   = -1;

    public FormatVtt(boolean strictParsing) {
        this.strictParsing = strictParsing;
        this.textBuilder   = new StringBuilder();
    }

    public FormatVtt() {
        // By default, header lines are not checked.
        this(false);
    }
    /**
     * Decodes the stream as UTF-8 and throws ParserException if the header is wrong or no blank
     * line follows the header block.
     */
    final public TimedTextObject parseFile(String fname, InputStream is) throws IOException {

        ArrayList<Caption> matches = new ArrayList<Caption>();
        TimedTextObject tto = new TimedTextObject();
        // Filled for one cue and replaced after it is stored, so each map entry is a distinct
        // object.
        Caption caption = new Caption();


        Log.d("WebvttParser", "parseFile: "+fname);
        tto.fileName = fname;

            Log.i("parseFile","parseFile file parse");
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = br.readLine();
            Log.i("parseFile","parseFile readLine line "+line);
        // An empty stream, where the first line is null, is rejected as well.
        if (line == null || !WEBVTT_FILE_HEADER.matcher(line).matches()) {
            throw new ParserException("Expected WEBVTT. Got " + line);
        }

        // Skip header lines up to the first blank line
        line = br.readLine();
        while (line != null) {
            if (line.isEmpty()) {
                break;
            }
            if (strictParsing && !WEBVTT_METADATA_HEADER.matcher(line).find()) {
                throw new ParserException("Unexpected line: " + line);
            }

            line = br.readLine();
        }
        // Reaching end of stream before a blank line means there is no cue section.
        if (line == null) {
            throw new ParserException("Expected an empty line after webvtt header");
        }

        // Processing each line
        line = br.readLine();


        while (line != null) {
            // A line without "-->" is taken as a cue identifier and skipped, so the following line
            // is treated as the timing line.
            if (WEBVTT_CUE_IDENTIFIER.matcher(line).find()) {
                line = br.readLine();
            }
            // Blank lines between cues are skipped; continue re-tests the freshly read line, and a
            // null line ends the loop.
            if (line == null || "".equals(line)) {
                line = br.readLine();
                continue;
            }

            int lineNum = UNSET_VALUE;
            int position = UNSET_VALUE;
            int size = UNSET_VALUE;
            Layout.Alignment alignment = null;

            // Parsing timestamp line
            Matcher matcher = WEBVTT_TIMESTAMP.matcher(line);

            // Parsing start and end time
            String startTime="",l1="",l2="";
            try {
                Log.d("***********", "parseFile: "+line);
                // For "00:01.000 --> 00:04.000 align:start", the start is "00:01.000" and the end
                // is the first token after the arrow, "00:04.000". Without an arrow, both stay "".
                String[] time = line.split("-->");
                if(time.length > 1){

                    l1 = time[0].trim();
                    startTime = l1;
                    l2 = time[1].trim().split("\\s+")[0];
                }
            }catch (Throwable r){}
                String endTime = l2;
                // Cue settings follow the end time
                String valuesLine = line.substring(line.indexOf(l2)+l2.length());
                // Parsing line, position, size and alignment
                Matcher cueSettingMatcher = WEBVTT_CUE_SETTING.matcher(valuesLine);
                while (cueSettingMatcher.find()) {

                    // A limit of 2 keeps later colons in the value: "a:b:c" gives the name "a" and
                    // the value "b:c".
                    String[] cueSettingPart = cueSettingMatcher.group().split(":", 2);
                    String name = cueSettingPart[0];
                    String value = cueSettingPart[1];

                    try {
                        if ("line".equals(name)) {
                            // line accepts either a percentage or a plain unsigned integer; a
                            // minus sign or any other non-digit is logged and leaves the value at
                            // -1.
                            if (value.endsWith("%")) {
                                lineNum = parseIntPercentage(value);
                            } else {
                                if (value.matches(".*[^0-9].*")) {
                                    Log.w("WebvttParser", "Invalid line value: " + value);
                                } else {
                                    lineNum = Integer.parseInt(value);
                                }
                            }
                        }
                        else if ("align".equals(name)) {
                            // start and left map to ALIGN_NORMAL, end and right to ALIGN_OPPOSITE,
                            // and middle to ALIGN_CENTER.
                            if ("start".equals(value)) {
                                alignment = Alignment.ALIGN_NORMAL;
                            } else if ("middle".equals(value)) {
                                alignment = Alignment.ALIGN_CENTER;
                            } else if ("end".equals(value)) {
                                alignment = Alignment.ALIGN_OPPOSITE;
                            } else if ("left".equals(value)) {
                                alignment = Alignment.ALIGN_NORMAL;
                            } else if ("right".equals(value)) {
                                alignment = Alignment.ALIGN_OPPOSITE;
                            } else {
                                Log.w("WebvttParser", "Invalid align value: " + value);
                            }
                        }
                        else if ("position".equals(name)) {
                            // position and size accept only percentages from 0 to 100.
                            position = parseIntPercentage(value);
                        }

                        else if ("size".equals(name)) {
                            size = parseIntPercentage(value);
                        }
                        else {
                            Log.w("WebvttParser", "Unknown cue setting " + name + ":" + value);
                        }
                    } catch (NumberFormatException e) {
                        // An invalid value is logged and leaves that setting unset; the next
                        // setting is still parsed.
                        Log.w("WebvttParser", "" + name + " contains an invalid value " + value, e);
                    }

                }


                textBuilder.setLength(0);

                line = br.readLine();
                // Text runs to the next blank line or end of stream. Lines are trimmed and joined
                // with "<br>", so "Hello" and "world" become "Hello<br>world".
                while (line != null && !line.isEmpty()) {

                    if (textBuilder.length() > 0) {
                        textBuilder.append("<br>");
                    }
                    textBuilder.append(line.trim());
                    line = br.readLine();
                }
                CharSequence text = textBuilder.toString();

                String timeFormat = "";
                Log.i("FormatVtt", " startTime: "+startTime+" endTime: "+endTime+" text: "+text+" lineNum: "+lineNum+"" +
                        "position : "+position+" alignment: "+alignment+" size: "+size);

                // The format comes from the colon-separated parts of the start time: "01:02.500"
                // has 2 parts and gives "mm:ss.ms"; "01:01:02.500" gives "hh:mm:ss.ms";
                // "1:01:02.500" gives "h:mm:ss.ms". Without a '.', the format stays "". The end
                // time uses the start time's format.
                String[] speratestring = startTime.split(":");
                if (startTime.contains(".") && speratestring.length < 3){
                    timeFormat = "mm:ss.ms";
                }else if (startTime.contains(".") && speratestring.length == 3){
                    if (speratestring[0].length() == 2){
                        timeFormat = "hh:mm:ss.ms";
                    }else {
                        timeFormat = "h:mm:ss.ms";
                    }

                }

                Log.d("*********", "parseFile: "+timeFormat);
                // A failure to build either Time is logged and swallowed, and the caption keeps
                // whatever times were already set.
                try {
                    caption.start          = new Time(timeFormat, startTime);
                    Log.d("WebvttParser", "parseTIME: "+caption.start.mseconds);
                    caption.end            = new Time(timeFormat,endTime);
                    Log.d("WebvttParser", "parseTIME: "+caption.end.mseconds);
                }catch (Throwable b){
                    Log.d("ERROR----", "parseFile: "+b);
                }

                caption.content = text.toString();


                int mseconds = caption.start.mseconds;
                // A taken key is bumped until a free one is found: two captions at 5000 are stored
                // at 5000 and 5001, and the shift adds a warning to tto.warnings.
                while(tto.captions.containsKey(mseconds)) {
                    mseconds++;
                }
                if (mseconds != caption.start.mseconds) {
                    //return special warning message
                    tto.warnings += "caption with same start time found...\n\n";
                }
                tto.captions.put(mseconds, caption);

            caption = new Caption();

            // Reads the line after the blank line that ended the cue text.
            line = br.readLine();

        }
        return tto;
    }
    /**
     * Parses a percentage string (including the trailing '%' character) and returns its numeric
     * value, assuming a 0 to 100 range.
     *
     * @param s The string.
     * @return The parsed value.
     * @throws NumberFormatException if the string doesn't end with '%', the rest of it cannot be
     *     parsed as a non-negative integer, or the value is out of range.
     */
    private static int parseIntPercentage(String s) throws NumberFormatException {
        if (!s.endsWith("%")) {
            // Only percentage values are accepted.
            throw new NumberFormatException(s + " doesn't end with '%'");
        }
        String withoutPercent = s.substring(0, s.length() - 1);
        // "" does not match this pattern, so an input of "%" reaches parseInt("") below and throws
        // NumberFormatException there.
        if (withoutPercent.matches(".*[^0-9].*")) {
            // Negative values and values with a decimal point are rejected.
            throw new NumberFormatException(withoutPercent + " contains an invalid character");
        }
        // Digit strings too large for an int, e.g. "99999999999%", throw from parseInt.
        int parseIntPercentage = Integer.parseInt(withoutPercent);
        // Only digits can reach this check, so only values above 100, such as "150%", fail it.
        if (parseIntPercentage < 0 || parseIntPercentage > 100) {
            throw new NumberFormatException(parseIntPercentage + " is out of range [0-100]");
        }
        return parseIntPercentage;
    }




}
