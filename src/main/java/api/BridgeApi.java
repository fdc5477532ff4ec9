/*
 * Three calls toggle, read or store a StatusInfo state, each returning a ResultHolder.
 */
package api;

import app.report.ResultHolder;

import status.StatusInfo;

public interface BridgeApi {
    ResultHolder setEnabled(boolean allow);

    ResultHolder getState();

    ResultHolder setState(StatusInfo status);
}
