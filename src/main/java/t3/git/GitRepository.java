package t3.git;

/**
 * A git repository shown in a resource tree. This program has no git integration, so nothing
 * implements it; the tree only asks whether a node is one.
 */
public interface GitRepository {
}
