/*
 * Returns a new Calendar set to the current moment in the default time zone on each call.
 */
package impl;

import android.app.Activity;

import java.util.Calendar;

import contracts.Clock;

// The device's current time.
public class SystemClock implements Clock {

    public SystemClock(Activity activity) {
    }

    @Override
    public Calendar now() {
        return Calendar.getInstance();
    }
}
