package app.result;

import app.response.ApiResponse;

/** A VIANS lock answer: the request is still running. */
public final class PendingResult extends ApiResponse {
}
