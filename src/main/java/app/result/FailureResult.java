package app.result;

import app.response.ApiResponse;

/** A VIANS lock answer: the request failed. */
public final class FailureResult extends ApiResponse {
}
