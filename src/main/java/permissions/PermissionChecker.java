/*
 * Runs the access helper's check and wraps its boolean answer in a ResultHolder. If the check
 * throws, the holder carries the exception's message instead.
 */
package permissions;

import android.app.Activity;

import access.AccessHelper;
import app.report.ResultHolder;
import checks.CheckAction;

public class PermissionChecker implements CheckAction {
    private final AccessHelper helper;

    public PermissionChecker(Activity activity) {
        // One helper is built per checker from the given activity and reused by every execute
        // call.
        this.helper = new AccessHelper(activity);
    }

    @Override
    public ResultHolder execute() {
        try {
            return new ResultHolder(Boolean.valueOf(this.helper.check()));
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
