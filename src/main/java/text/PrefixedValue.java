/*
 * Pairs a one-character prefix with a text value and renders them as prefix, dash, value, so 'A'
 * and "12" give "A-12".
 */
package text;

public class PrefixedValue {
    private char prefix;
    protected String value;

    /**
     * Leaves value null until a subclass sets it, and format then renders "null" after the dash.
     */
    protected PrefixedValue(char prefix) {
        this.prefix = prefix;
    }

    PrefixedValue(char prefix, String value) {
        this.prefix = prefix;
        this.value = value;
    }

    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.prefix);
        sb.append("-");
        sb.append(this.value);
        return sb.toString();
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return format();
    }
}
