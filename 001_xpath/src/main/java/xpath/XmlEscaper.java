package xpath;

import java.io.IOException;

/**
 * Central XML character escaping and unescaping.
 *
 * <p>Static utility class that handles escaping of the XML special
 * characters (&lt;, &gt;, &amp;, &quot;, &#xD;) and invalid XML characters.
 * Invalid characters are encoded as ^#nnnn; for XML 1.0 or &amp;#nnnn; for
 * XML 1.1 and later.</p>
 *
 * <p>The class is stateless — all methods are static.</p>
 */
public class XmlEscaper {

  /**
   * Produce the escape string for an invalid character using the ^#nnnn;
   * format used for XML 1.0.
   */
  private static String escapeCaretEntity(char c) {
    return "^#" + (int) c + ";";
  }

  /**
   * Produce the escape string for an invalid character.
   *
   * <p>For XML 1.1 and later documents, uses the &amp;#nnnn; entity format.
   * For XML 1.0 documents, uses the internal ^#nnnn; format.  Null
   * characters always use the caret format regardless of XML version.</p>
   *
   * @param version  The XML version string, e.g. "1.0" or "1.1"
   * @param c        The invalid character
   * @return         The escape string
   */
  private static String escapeChar(String version, char c) {
    // Null characters always use the caret format.
    if (c == '\0') {
      return escapeCaretEntity(c);
    }
    if (version != null && version.compareTo("1.1") >= 0) {
      return "&#" + (int) c + ";";
    }
    return escapeCaretEntity(c);
  }

  /**
   * Write text to the sink with XML character escaping.
   *
   * <p>This is the central escape implementation used by the stream writers
   * and the NodeXmlWriter.</p>
   *
   * <p>The method first performs a quick scan: if no character needs
   * escaping it writes the whole string directly to the sink.</p>
   *
   * @param version  The XML version string, e.g. "1.0" or "1.1"
   * @param s        The input text to escape
   * @param sink     The destination sink
   * @throws IOException if the sink's write operation throws
   */
  public static void writeEscaped(String version, String s,
      TextSink sink) throws IOException {

    if (s == null) {
      return;
    }

    // Quick scan: find the first character that needs escaping
    int firstSpecial = findNextSpecial(s, 0);
    if (firstSpecial == -1) {
      // No special characters at all — direct write
      sink.writeRaw(s);
      return;
    }

    int lastPos = 0;
    int pos = firstSpecial;

    while (pos != -1) {
      // Write out any clean text preceding this special character
      if (pos != lastPos) {
        sink.writeRaw(s.substring(lastPos, pos));
      }

      char c = s.charAt(pos);

      switch (c) {
      case '&':
        sink.writeRaw("&#38;");
        break;

      case '<':
        sink.writeRaw("&lt;");
        break;

      case '>':
        sink.writeRaw("&gt;");
        break;

      case '"':
        sink.writeRaw("&#34;");
        break;

      case '\r':
        sink.writeRaw("&#13;");
        break;

      case '^':
        // The caret itself is escaped so that the literal text is not
        // mistaken for a caret entity when it is unescaped.
        sink.writeRaw(escapeChar(version, c));
        break;

      default:
        if (isXmlChar(c)) {
          sink.writeRaw(String.valueOf(c));
        }
        else {
          sink.writeRaw(escapeChar(version, c));
        }
      }

      lastPos = pos + 1;
      pos = findNextSpecial(s, lastPos);
    }

    // Write any trailing clean text
    if (lastPos < s.length()) {
      sink.writeRaw(s.substring(lastPos));
    }
  }

  /**
   * Find the next character in the string starting from the given position
   * that requires escaping.
   *
   * <p>Returns -1 if there are no more special characters.</p>
   */
  private static int findNextSpecial(String s, int from) {
    int len = s.length();
    for (int i = from; i < len; i++) {
      char c = s.charAt(i);
      switch (c) {
      case '&':
      case '<':
      case '>':
      case '"':
      case '\r':
        return i;
      case '^':
        // A caret only needs escaping when a caret entity follows in the
        // text, since only then could unescaping alter the text.
        if (hasCaretEntityAt(s, i)) {
          return i;
        }
        break;
      default:
        if (!isXmlChar(c)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * @return the text with the characters XML 1.0 reserves escaped.
   */
  public static String escape(String s) {
    return arc.xml.XmlStringWriter.escape(s);
  }

  /**
   * Return true if the character is valid in an XML 1.0 document.
   */
  public static boolean isXmlChar(char c) {
    return (c == 0x9) || (c == 0xA) || (c == 0xD) ||
        (c >= 0x20) && (c <= 0xD7FF) ||
        (c >= 0xE000) && (c <= 0xFFFD) ||
        (c >= 0x10000) && (c <= 0x10FFFF);
  }

  /**
   * Return true if the string contains a caret-escaped character entity
   * (i.e. ^#nnnn;) at or after the given position.
   */
  private static boolean hasCaretEntityAt(String s, int from) {
    int start = s.indexOf("^#", from);
    if (start == -1) {
      return false;
    }
    int end = s.indexOf(";", start + "^#".length());
    if (end == -1) {
      return false;
    }
    String digits = s.substring(start + "^#".length(), end);
    return NumberUtils.isDigits(digits);
  }

  /**
   * Convert caret-escaped character entities (^#nnnn;) back to their
   * original character form.
   *
   * @param s The string possibly containing caret-escaped characters
   *
   * @return The string with caret entities converted back to raw
   *         characters, or the original string if none were found
   */
  public static String unescapeCaretEntities(String s) {
    if (s == null) {
      return s;
    }

    int start = 0;
    int caretMid = s.indexOf("^#", start);
    if (caretMid == -1) {
      return s;
    }
    int end = s.indexOf(";", caretMid + "^#".length());
    if (end == -1) {
      return s;
    }

    StringBuilder sb = new StringBuilder(s.length());
    while (caretMid >= 0) {
      if (caretMid > start) {
        sb.append(s.substring(start, caretMid));
      }
      String num = s.substring(caretMid + "^#".length(), end);
      if (!NumberUtils.isDigits(num)) {
        sb.append("^#");
        sb.append(num);
        sb.append(";");
      }
      else {
        sb.append((char) Integer.parseInt(num));
      }
      start = end + ";".length();
      caretMid = s.indexOf("^#", start);
      if (caretMid == -1)
        break;
      end = s.indexOf(";", caretMid + "^#".length());
      if (end == -1)
        break;
    }
    if (start < s.length()) {
      sb.append(s.substring(start));
    }
    return sb.toString();
  }
}
