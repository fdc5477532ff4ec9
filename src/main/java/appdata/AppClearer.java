/*
 * Clears stored app data and reports the outcome in a ResultHolder.
 */
package appdata;

import app.report.ResultHolder;

public interface AppClearer {
    ResultHolder clear();
}
