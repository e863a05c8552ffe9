package t3.utils.components;

/**
 * What a tab descriptor creates: the content of a tab of the main window.
 */
public interface TabComponent {
}
