/*
 * The permission groups that requestPermissions knows how to map to Android permission strings.
 */
package app.model;

public enum PermissionType {
    STORAGE,
    CAMERA,
    AUDIO
}
