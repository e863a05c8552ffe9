package t3.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import t3.utils.editor.SyntaxType;
import t3.utils.editor.text.TextEditor;

/**
 * The JSON view's editor: editable only while the view is not read-only.
 */
class DocumentTextEditor extends TextEditor {

    DocumentTextEditor(Composite parent, MaskingConfiguration configuration, int style, SyntaxType syntaxType,
                       int viewerStyle) {
        super(parent, style, syntaxType, viewerStyle);
        viewer.setEditable(!configuration.isReadOnly());
    }
}
