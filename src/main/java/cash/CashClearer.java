/*
 * Clears stored data and reports the outcome in a ResultHolder.
 */
package cash;

import app.report.ResultHolder;

public interface CashClearer {
    ResultHolder clear();
}
