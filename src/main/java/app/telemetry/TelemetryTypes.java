/*
 * Defines the client telemetry error type and an array holding it.
 */
package app.telemetry;

import app.common.ApiError;

public abstract class TelemetryTypes {
    public static final ApiError clientTelemetry = new ApiError("CLIENT_TELEMETRY");

    public static final ApiError[] allTypes = {clientTelemetry};
}
