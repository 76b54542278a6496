package app.response;

/** An answer of a VIANS lock to a request other than a door command. */
public abstract class ApiResponse {
}
