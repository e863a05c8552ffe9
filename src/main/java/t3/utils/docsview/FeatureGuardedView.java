package t3.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import app.utils.AppContext;
import app.utils.EvalContext;
import app.utils.Feature;
import app.utils.ToolDefinition;

/**
 * Base class for views that require a specific feature.
 * 
 * <p>This class provides feature-guarded versions of DocumentView methods,
 * checking feature availability before executing operations.</p>
 */
public abstract class FeatureGuardedView extends DocumentView {
	
	/**
	 * When this is null the view requires no feature, and every guarded method behaves like
	 * DocumentView.
	 */
	private final Feature appFeature;
	
	/**
	 * Creates a new guarded view for the specified feature.
	 * 
	 * @param parent the parent composite
	 * @param style the SWT style
	 * @param toolDefinition the tool definition
	 * @param requiredFeature the feature required to use this view
	 */
	protected FeatureGuardedView(Composite parent, int style,
			ToolDefinition toolDefinition, Feature requiredFeature) {
		super(parent, style, toolDefinition);
		this.appFeature = requiredFeature;
	}
	
	/**
	 * Creates a new guarded view with custom EvalContext.
	 * 
	 * @param parent the parent composite
	 * @param style the SWT style
	 * @param toolDefinition the tool definition
	 * @param documentContext the document evaluation context
	 * @param requiredFeature the feature required to use this view
	 */
	protected FeatureGuardedView(Composite parent, int style,
			ToolDefinition toolDefinition, EvalContext documentContext, Feature requiredFeature) {
		super(parent, style, toolDefinition, documentContext);
		this.appFeature = requiredFeature;
	}
	
	/**
	 * Checks if the feature is currently available, using the shell of this view.
	 * 
	 * @return true if feature is available
	 */
	protected boolean isFeatureAvailable() {
		// The check runs on every call and the result is never cached, so a feature that becomes
		// available or is withdrawn while the view is open takes effect on the next action.
		if (this.appFeature == null) {
			return true; // No feature required
		}
		// This passes this view's shell, so it needs a live widget. Use hasFeatureAccess where no
		// shell should be involved.
		return AppContext.requireFeature(this.getShell(), this.appFeature);
	}
	
	/**
	 * Checks if the feature is available without involving the shell.
	 * 
	 * @return true if feature is available
	 */
	protected boolean hasFeatureAccess() {
		if (this.appFeature == null) {
			return true;
		}
		// This checks the feature without the shell, so it can be used where the view's widgets
		// are not needed.
		return AppContext.hasFeature(this.appFeature);
	}
	
	@Override
	protected int execute(int serverVersion, int functionRequirement) {
		// When the feature is unavailable this returns 0 instead of the super result, so callers
		// must treat 0 as "nothing executed".
		if (this.isFeatureAvailable()) {
			return super.execute(serverVersion, functionRequirement);
		}
		return 0;
	}
	
	/**
	 * Each guarded override below silently skips the operation when the feature is unavailable.
	 * Methods that are not overridden here stay ungated.
	 */
	@Override
	public void reload(int style, int x) {
		if (this.isFeatureAvailable()) {
			super.reload(style, x);
		}
	}
	
	@Override
	protected void update(boolean readOnly) {
		if (this.isFeatureAvailable()) {
			super.update(readOnly);
		}
	}
	
	@Override
	public void refresh() {
		if (this.isFeatureAvailable()) {
			super.refresh();
		}
	}
	
	@Override
	public void insertDocument() {
		if (this.isFeatureAvailable()) {
			super.insertDocument();
		}
	}
	
	@Override
	public void refreshDocument() {
		if (this.isFeatureAvailable()) {
			super.refreshDocument();
		}
	}
	
	@Override
	public void removeDocument() {
		if (this.isFeatureAvailable()) {
			super.removeDocument();
		}
	}
	
	@Override
	public void editValue() {
		if (this.isFeatureAvailable()) {
			super.editValue();
		}
	}
	
	@Override
	public void followReference() {
		if (this.isFeatureAvailable()) {
			super.followReference();
		}
	}
	
	@Override
	public void openUpdateDialog(boolean allowNew) {
		if (this.isFeatureAvailable()) {
			super.openUpdateDialog(allowNew);
		}
	}
	
	@Override
	public void openRemoveDialog(boolean fn) {
		if (this.isFeatureAvailable()) {
			super.openRemoveDialog(fn);
		}
	}
	
	@Override
	public void applyChanges(boolean changed) {
		if (this.isFeatureAvailable()) {
			super.applyChanges(changed);
		}
	}
	
	@Override
	public void renameField() {
		if (this.isFeatureAvailable()) {
			super.renameField();
		}
	}
	
	@Override
	public void addField() {
		if (this.isFeatureAvailable()) {
			super.addField();
		}
	}
	
	@Override
	public void editField() {
		if (this.isFeatureAvailable()) {
			super.editField();
		}
	}
	
	@Override
	public void removeField() {
		if (this.isFeatureAvailable()) {
			super.removeField();
		}
	}
	
	@Override
	public void removeMultipleDocuments() {
		if (this.isFeatureAvailable()) {
			super.removeMultipleDocuments();
		}
	}
	
	@Override
	public void importDocuments() {
		if (this.isFeatureAvailable()) {
			super.importDocuments();
		}
	}
	
	@Override
	public void exportDocuments() {
		if (this.isFeatureAvailable()) {
			super.exportDocuments();
		}
	}
	
	@Override
	public void viewDocument() {
		if (this.isFeatureAvailable()) {
			super.viewDocument();
		}
	}
	
	@Override
	public void editDocument() {
		if (this.isFeatureAvailable()) {
			super.editDocument();
		}
	}
	
	@Override
	public void duplicateDocument() {
		if (this.isFeatureAvailable()) {
			super.duplicateDocument();
		}
	}
	
	@Override
	public void pasteDocuments() {
		if (this.isFeatureAvailable()) {
			super.pasteDocuments();
		}
	}
}
