/*
 * Clears stored data and reports the outcome in a ResultHolder.
 */
package customers;

import app.report.ResultHolder;

public interface CustomerClearer {
    ResultHolder clear();
}
