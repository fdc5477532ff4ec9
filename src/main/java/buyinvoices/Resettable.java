/*
 * Resets stored data and reports the outcome in a ResultHolder.
 */
package buyinvoices;

import app.report.ResultHolder;

public interface Resettable {
    ResultHolder clear();
}
