/*
 * Declares exactly two constants, mm80 and mm58, with no fields or behavior.
 */
package app.report;

public enum PageSize2 {
    mm80,mm58
}
