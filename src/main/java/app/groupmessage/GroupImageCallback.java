package app.groupmessage;

/**
 * The activity hosting ChatImageFragment; the fragment checks for it when attached, and the
 * caption send finishes it with the photo's result.
 */
public interface GroupImageCallback {
}
