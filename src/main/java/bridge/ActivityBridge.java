/*
 * Adapts ActivityHelper to BridgeApi. Each of the three operations delegates to a helper built
 * from the given activity. It wraps either the helper's result or the exception's message in a
 * ResultHolder, so no exception from the helper reaches the caller.
 */
package bridge;

import android.app.Activity;

import app.report.ResultHolder;

import helper.ActivityHelper;

import status.StatusInfo;

import api.BridgeApi;

public class ActivityBridge implements BridgeApi {

    private final ActivityHelper settings;

    public ActivityBridge(Activity application) {
        settings = new ActivityHelper(application);
    }

    @Override
    public ResultHolder setEnabled(boolean allow) {
        try {
            boolean result = settings.setEnabled(allow);
            return new ResultHolder(result);
        } catch (Exception ex) {
            // The holder gets only the exception's message, and that message can be null, so
            // callers see the failure text but not the exception type.
            return new ResultHolder(ex.getMessage());
        }
    }

    @Override
    public ResultHolder getState() {
        try {
            StatusInfo report = settings.getState();
            return new ResultHolder(report);
        } catch (Exception ex) {
            return new ResultHolder(ex.getMessage());
        }
    }

    @Override
    public ResultHolder setState(StatusInfo status) {
        try {
            boolean result = settings.setState(status);
            return new ResultHolder(result);
        } catch (Exception ex) {
            return new ResultHolder(ex.getMessage());
        }
    }
}
