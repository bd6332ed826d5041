/*
 * Builds a TimedTextObject from a TTML stream in two passes over the DOM: all style elements, at
 * any depth, go into the styling table by xml:id before any p becomes a caption, so every style
 * lookup sees every style. parseTime reads the times and the recursive text walk reads the
 * content; XML and parser errors become FatalParsingException, while I/O errors pass through
 * unchanged.
 */
package com.google.android.exoplayer2.subtitlesupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a TTML (Timed Text Markup Language) document: each p element with begin and end (or
 * dur) is a caption; its text keeps br as "<br>"; its style refers to a style in head/styling.
 * Times are clock times (hh:mm:ss or hh:mm:ss.fraction) or offsets such as "1.5s", "1500ms",
 * "2m" or "1h".
 */
public class FormatTTML {

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";
    private static final String STYLING_NS = "http://www.w3.org/ns/ttml#styling";
    /**
     * matches() anchors the whole value, so "1500ms" backtracks past m to the unit ms, and clock
     * times such as "00:00:01" fall through to Time.
     */
    private static final Pattern OFFSET_TIME = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|m|s|ms)");

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException {
        TimedTextObject tto = new TimedTextObject();
        tto.fileName = fileName;
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getAttributeNS, the "*" tag searches and
            // getLocalName in text; without it the br check would never match.
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(is).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new FatalParsingException("Not a TTML document: " + e.getMessage());
        }

        NodeList styles = root.getElementsByTagNameNS("*", "style");
        for (int i = 0; i < styles.getLength(); i++) {
            Element element = (Element) styles.item(i);
            Style style = new Style(element.getAttributeNS(XML_NS, "id"));
            style.color = element.getAttributeNS(STYLING_NS, "color");
            tto.styling.put(style.iD, style);
        }

        NodeList paragraphs = root.getElementsByTagNameNS("*", "p");
        for (int i = 0; i < paragraphs.getLength(); i++) {
            Element p = (Element) paragraphs.item(i);
            Caption caption = new Caption();
            // A p without begin, or with a time that Time cannot read, ends the parse with
            // NumberFormatException.
            caption.start = parseTime(p.getAttribute("begin"));
            if (p.hasAttribute("end")) {
                caption.end = parseTime(p.getAttribute("end"));
            } else {
                caption.end = parseTime(p.getAttribute("dur"));
                // dur counts from begin: begin "10s" and dur "2.5s" give 10000 + 2500 = 12500 ms.
                caption.end.mseconds += caption.start.mseconds;
            }
            caption.style = tto.styling.get(p.getAttribute("style"));
            caption.content = text(p).trim();
            tto.addCaption(caption);
        }
        return tto;
    }

    private static Time parseTime(String value) {
        Matcher offset = OFFSET_TIME.matcher(value.trim());
        if (offset.matches()) {
            double amount = Double.parseDouble(offset.group(1));
            String unit = offset.group(2);
            Time time = new Time("ss", "0");
            // The unit picks the factor: "1.5s" is 1.5 × 1000 = 1500 ms, "2m" is 120000 ms and
            // "1h" is 3600000 ms.
            time.mseconds = (int) Math.round(amount * (unit.equals("h") ? 3600000
                    : unit.equals("m") ? 60000 : unit.equals("s") ? 1000 : 1));
            return time;
        }
        // Clock times go to Time's field parser: "00:01:02.5" gives 60000 + 2000 + 500 = 62500 ms.
        return new Time(value.contains(".") ? "hh:mm:ss.ms" : "hh:mm:ss", value);
    }

    private static String text(Node node) {
        StringBuilder text = new StringBuilder();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE) {
                // Runs of spaces and line breaks collapse to one space; the trim on
                // caption.content removes those left at the ends.
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(child.getLocalName())) {
                text.append("<br>");
            } else {
                // Other elements, such as span, add their text recursively and drop their own
                // markup.
                text.append(text(child));
            }
        }
        return text.toString();
    }
}
