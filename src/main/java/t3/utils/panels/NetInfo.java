package t3.utils.panels;

/**
 * The connection context a panel component is created for.
 */
public interface NetInfo {
}
