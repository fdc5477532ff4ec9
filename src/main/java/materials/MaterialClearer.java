/*
 * Clears stored data and reports the outcome in a ResultHolder.
 */
package materials;

import app.report.ResultHolder;

public interface MaterialClearer {
    ResultHolder clear();
}
