/*
 * Pairs a Record with the UserInfo it concerns and a label that can be changed later. The static
 * getters read target and label from the instance passed in.
 */
package app.groupmessage;

import app.model.Record;
import app.model.UserInfo;

public final class SelectionInfo {
    public final Record context;
    public final UserInfo target;
    public String label;

    public SelectionInfo(Record record, UserInfo userInfo, String str) {
        this.context = record;
        this.target = userInfo;
        this.label = str;
    }

    public static UserInfo getTarget(SelectionInfo selectionInfo) {
        return selectionInfo.target;
    }

    public static String getLabel(SelectionInfo selectionInfo) {
        return selectionInfo.label;
    }
}
