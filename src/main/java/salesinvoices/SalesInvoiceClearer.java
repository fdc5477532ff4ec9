/*
 * Clears stored data and reports the outcome in a ResultHolder.
 */
package salesinvoices;

import app.report.ResultHolder;

public interface SalesInvoiceClearer {
    ResultHolder clear();
}
