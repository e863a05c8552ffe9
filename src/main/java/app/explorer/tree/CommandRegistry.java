package app.explorer.tree;

/**
 * Visitor over the node kinds of the resource tree; a kind not handled is ignored.
 */
public interface CommandRegistry {
    default void handle(LocalResourcesNode node) {}
    default void handle(ShortcutItemNode node) {}
    default void handle(RepoConnectionsNode node) {}
    default void handle(LocalConnectionNode node) {}
    default void handle(QueryNode node) {}
    default void handle(QueryFolderNode node) {}
    default void handle(TaskGroupNode node) {}
    default void handle(TaskNode node) {}
    default void handle(ResourceNode node) {}
    default void handle(InvitesNode node) {}
    default void handle(QuickShareInvite node) {}
    default void handle(SharedFolderInvite node) {}
}
