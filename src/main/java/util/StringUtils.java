package util;

// Typed numbers and long names as the screens show and parse them.
public class StringUtils {

    // Arabic-Indic digits become ASCII digits, the Arabic decimal sign a dot; grouping marks go.
    public static String normalizeNumber(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') sb.append((char) ('0' + c - '\u0660'));
            else if (c >= '\u06F0' && c <= '\u06F9') sb.append((char) ('0' + c - '\u06F0'));
            else if (c == '\u066B') sb.append('.');
            else if (c != ',' && c != '\u066C') sb.append(c);
        }
        return sb.toString();
    }

    public static String shorten(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max) + "...";
    }
}
