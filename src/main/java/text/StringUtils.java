/*
 * Supplies case and character-class helpers that act only on ASCII letters and digits and leave
 * every other character as it is. Case folding goes through toLowerChar and toUpperChar, which the
 * comparisons, converters and CaseInsensitiveKey build on, so equality, hashing and ordering
 * follow the same ASCII-only rule.
 */
package text;

public abstract class StringUtils {

    /**
     * A map key that matches text regardless of ASCII case. The hash comes from the lower-cased
     * text, computed once, so keys that are equal under equalsIgnoreCase share a hash.
     */
    public static class CaseInsensitiveKey {
        private int hash;
        private String text;

        public CaseInsensitiveKey(String text) {
            this.text = text;
            this.hash = StringUtils.toLowerCase(text).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof CaseInsensitiveKey) {
                return StringUtils.equalsIgnoreCase(this.text, ((CaseInsensitiveKey) obj).text);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }

    public static int compareIgnoreCase(String s1, String s2) {
        // The same reference, including both null, compares equal without lower-casing; otherwise
        // "B" against "a" compares 'b' with 'a' and gives a positive result.
        if (s1 == s2) {
            return 0;
        }
        return toLowerCase(s1).compareTo(toLowerCase(s2));
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        // The same reference, including both null, counts as equal; otherwise both strings must be
        // non-null.
        if (s1 == s2) {
            return true;
        }
        int n = s1.length();
        if (n != s2.length()) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            char c1 = s1.charAt(i);
            char c2 = s2.charAt(i);
            // Only differing characters are folded, so 'Q' and 'q' both become 'q'.
            if (c1 != c2 && toLowerChar(c1) != toLowerChar(c2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty string passes, since the loop never runs.
     */
    public static boolean isAlphanumeric(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isAlphanumericChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphanumericChar(char c) {
        if (isAsciiLetter(c) || isDigitChar(c)) {
            return true;
        }
        return false;
    }

    public static boolean isAsciiLetter(char c) {
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return true;
        }
        return false;
    }

    public static boolean isAsciiLetters(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isAsciiLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigitChar(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isDigitChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static char toLowerChar(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            // ASCII upper- and lower-case letters differ by 32, the code of ' ', so 'A' (65)
            // becomes 'a' (97).
            return (char) (ch + ' ');
        }
        return ch;
    }

    public static String toLowerCase(String text) {
        // Scans for the first upper-case ASCII letter; if there is none, the same instance is
        // returned without a copy.
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c < 'A' || c > 'Z') {
                i++;
            } else {
                // Copies the untouched prefix and then folds the rest, so "abC1" keeps "ab" and
                // yields "abc1".
                StringBuilder sb = new StringBuilder(text.substring(0, i));
                while (i < text.length()) {
                    sb.append(toLowerChar(text.charAt(i)));
                    i++;
                }
                return sb.toString();
            }
        }
        return text;
    }

    // Only the first character decides: a lower-case start is upper-cased, an
    // upper-case start is kept; either way the rest is lower-cased. Any other
    // start leaves the text unchanged.
    public static String capitalize(String text) {
        int i;
        if (text.length() == 0) {
            return text;
        }
        char c = text.charAt(0);
        // The loop tests the first character on each pass, so an upper-case start stops at i = 1
        // and any other start runs to the length and returns the text unchanged: "HELLO" gives
        // "Hello", and "1abc" stays as it is.
        if (c < 'a' || c > 'z') {
            int i2 = 1;
            while (true) {
                if (i2 >= text.length()) {
                    break;
                }
                if (c >= 'A' && c <= 'Z') {
                    break;
                }
                i2++;
            }
            i = i2;
        } else {
            i = 0;
        }
        if (i == text.length()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, i));
        // Only a lower-case start reaches here with i = 0, so "hELLO" becomes "H" plus "ello".
        if (i == 0) {
            sb.append(toUpperChar(text.charAt(0)));
            i = 1;
        }
        for (int i3 = i; i3 < text.length(); i3++) {
            sb.append(toLowerChar(text.charAt(i3)));
        }
        return sb.toString();
    }

    public static char toUpperChar(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            // Subtracts 32, so 'z' (122) becomes 'Z' (90).
            return (char) (ch - ' ');
        }
        return ch;
    }

    public static String toUpperCase(String text) {
        // Mirrors toLowerCase: "ABC" has no lower-case letter and is returned as the same
        // instance, while "A1b" keeps "A1" and yields "A1B".
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c < 'a' || c > 'z') {
                i++;
            } else {
                StringBuilder sb = new StringBuilder(text.substring(0, i));
                while (i < text.length()) {
                    sb.append(toUpperChar(text.charAt(i)));
                    i++;
                }
                return sb.toString();
            }
        }
        return text;
    }
}
