package app.model;

import task.TaskCallback;

/** DismissTask's constructor that no app code calls (left out). */
class DismissTaskLibrary {
    static class DismissTask {
        int action;

    public DismissTask(TaskCallback taskCallback) {
        this.action = 1;
    }
    }
}
