/*
 * Gives the current date and time as a Calendar object.
 */
package contracts;

import java.util.Calendar;

public interface Clock {
    Calendar now();
}
