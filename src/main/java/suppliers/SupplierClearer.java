/*
 * Clears stored data and reports the outcome in a ResultHolder.
 */
package suppliers;

import app.report.ResultHolder;

public interface SupplierClearer {
    ResultHolder clear();
}
