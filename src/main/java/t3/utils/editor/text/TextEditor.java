/*
 * Wraps an SWT StyledText in a fill-layout composite with its own context menu, and guards a set
 * of document offsets. A verify listener cancels any typed change whose range starts before an
 * offset and reaches it, while setDocumentText swaps the set out so that replacing the whole text
 * is not refused. The nested Viewer turns the widget's start/end selection into offset/length
 * pairs. Link regions get link underlines, and setTheme sets the colours and, when given a name, a
 * font that the editor creates, owns and disposes.
 */
package t3.utils.editor.text;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.Region;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.utils.editor.SyntaxType;
import t3.utils.gui.theming.Theme;

/**
 * A text editor on a StyledText. Document offsets are read-only boundaries no edit may cross; link
 * regions are underlined.
 */
public class TextEditor extends Composite {
    protected final Viewer viewer;
    protected final SyntaxType syntaxType;
    /**
     * Attached to the text widget, so a right click in the text opens it; callers fill it through
     * getContextMenu.
     */
    private final Menu contextMenu;
    /**
     * Always replaced rather than changed in place: setDocumentOffsets installs a copy and
     * setDocumentText swaps it briefly.
     */
    private Set<Integer> documentOffsets = new HashSet<>();
    /**
     * The font made by setTheme; null until a font name is given, and disposed when it is replaced
     * or the editor is disposed.
     */
    private Font font;

    public TextEditor(Composite parent, int style, SyntaxType syntaxType, int viewerStyle) {
        super(parent, style);
        this.syntaxType = syntaxType;
        setLayout(new FillLayout());
        viewer = new Viewer(new StyledText(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL));
        StyledText text = viewer.getTextWidget();
        contextMenu = new Menu(text);
        text.setMenu(contextMenu);
        // An edit over [start, end) is cancelled when it starts before an offset and ends at or
        // past it. With offset 10, deleting 8..10 is refused, while deleting 10..12 or inserting
        // at 10 (start = end = 10) goes through.
        text.addVerifyListener(e -> {
            for (int offset : documentOffsets) {
                if (e.start < offset && e.end >= offset) {
                    e.doit = false;
                    return;
                }
            }
        });
    }

    /** The text widget with the viewer operations the views use. */
    public static class Viewer {
        private final StyledText text;

        Viewer(StyledText text) {
            this.text = text;
        }

        public StyledText getTextWidget() {
            return text;
        }

        public int getTopIndex() {
            return text.getTopIndex();
        }

        public void setTopIndex(int index) {
            text.setTopIndex(index);
        }

        /** (offset, length) of the selection. */
        public org.eclipse.swt.graphics.Point getSelectedRange() {
            org.eclipse.swt.graphics.Point s = text.getSelection();
            // SWT reports the selection as (start, end); a selection from 5 to 9 becomes (5, 4).
            return new org.eclipse.swt.graphics.Point(s.x, s.y - s.x);
        }

        public void setSelectedRange(int offset, int length) {
            text.setSelection(offset, offset + length);
        }

        public void revealRange(int offset, int length) {
            // Only the offset is used: the caret moves there, collapsing any selection, and the
            // widget scrolls to show it.
            text.setSelection(offset);
            text.showSelection();
        }

        public void setEditable(boolean editable) {
            text.setEditable(editable);
        }
    }

    public Viewer getViewer() {
        return viewer;
    }

    public Menu getContextMenu() {
        return contextMenu;
    }

    public String getText() {
        return viewer.getTextWidget().getText();
    }

    /** Replaces the whole text; the read-only document offsets guard typing, not this. */
    public void setDocumentText(String text) {
        // StyledText.setText raises a verify event over the whole old text, which would reach any
        // offset inside it; with an empty set in place the listener refuses nothing, and the saved
        // set is put back afterwards.
        Set<Integer> offsets = documentOffsets;
        documentOffsets = new HashSet<>();
        viewer.getTextWidget().setText(text);
        documentOffsets = offsets;
    }

    /** @param keepSelection restore the selection after the text is replaced */
    public void setText(String text, boolean keepSelection) {
        // Read before the text changes, since replacing the text resets the widget's selection.
        org.eclipse.swt.graphics.Point selection = viewer.getSelectedRange();
        // Identical text is not written again, so the widget's content and styles stay as they
        // are; text must not be null.
        if (!text.equals(getText())) {
            setDocumentText(text);
        }
        // The old selection comes back only if it still fits: (5, 4) needs at least 9 characters,
        // so with new text of length 8 it is dropped.
        if (keepSelection && selection.x + selection.y <= text.length()) {
            viewer.setSelectedRange(selection.x, selection.y);
        }
    }

    public void setDocumentOffsets(Set offsets) {
        documentOffsets = new HashSet<>(offsets);
    }

    public void setLinkRegions(Map<Region, ?> regions) {
        StyledText text = viewer.getTextWidget();
        // Only the keys are read. A region ending past the current character count is skipped;
        // with 20 characters, (15, 5) is styled and (18, 5) is not.
        for (Region region : regions.keySet()) {
            if (region.getOffset() + region.getLength() <= text.getCharCount()) {
                // Null foreground and background leave the colours alone, so only the link
                // underline is added.
                StyleRange range = new StyleRange(region.getOffset(), region.getLength(), null, null);
                range.underline = true;
                range.underlineStyle = SWT.UNDERLINE_LINK;
                text.setStyleRange(range);
            }
        }
    }

    public void setTheme(Theme theme, String fontName) {
        if (fontName != null) {
            if (font != null) {
                // The previous font belongs to this editor and is disposed before a new one
                // replaces it.
                font.dispose();
            }
            // Keeps the height of the composite's current font, in normal style, so only the face
            // changes.
            FontData data = getFont().getFontData()[0];
            font = new Font(getDisplay(), fontName, data.getHeight(), SWT.NORMAL);
            viewer.getTextWidget().setFont(font);
        }
        applyTheme(theme);
    }

    public void applyTheme(Theme theme) {
        StyledText text = viewer.getTextWidget();
        text.setBackground(Theme.getColor("editor.background", text.getBackground()));
        text.setForeground(Theme.getColor("editor.foreground", text.getForeground()));
    }

    @Override
    public void dispose() {
        if (font != null) {
            font.dispose();
        }
        super.dispose();
    }
}
