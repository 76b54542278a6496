package app.model;

/**
 * A module's access right for a student (a row of module_access_right); status 1 opens the
 * module. The callers read the name and the status under two names each.
 */
public final class ServiceStatus {
    public final String moduleName;
    public final String key;
    public final String name;
    public final int status;
    public final int recordStatus;
    public final int state;
    public final int appStudentId;

    public ServiceStatus(String moduleName, int status, int appStudentId) {
        this.moduleName = this.key = this.name = moduleName;
        this.status = this.recordStatus = this.state = status;
        this.appStudentId = appStudentId;
    }
}
