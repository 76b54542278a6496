package M8;

/**
 * What L2 task 7 (a target-user list reply stored as target type 4) reads: the client that decodes
 * the reply, the current user, the group-message manager and the school. No code of the tree
 * creates one yet.
 */
public final class TargetUserCallback {
    public Object apiClient;
    public Object currentUser;
    public Object groupMessageManager;
    public Object targetGroup;
}
