package t3.git;

/**
 * A git repository root in the resource tree, with the number of items it holds (see GitRepository).
 */
public interface MaskingConfiguration extends GitRepository {
    int getItemCount();
}
