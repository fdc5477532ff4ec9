/*
 * Carries either a value or an error message; hasError is true only when the error is non-null.
 */
package app.report;

public class ResultHolder {
    private Object value;
    private String error;

    public ResultHolder(Object value) {
        this.value = value;
    }

    /**
     * Overload resolution sends any String argument here, so a String value is stored as an error
     * unless it is cast to Object.
     */
    public ResultHolder(String result) {
        error = result;
    }

    public Object getValue() {
        return value;
    }

    public String getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }
}
