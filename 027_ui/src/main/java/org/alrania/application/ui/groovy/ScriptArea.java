/*
 * Wraps a monospaced multi-line text area that holds a script and adds package-name completion,
 * automatic tab indentation and import insertion. Indentation comes from two actions that share
 * one IndentLevelCalculator. Enter inserts a newline, then one tab per unclosed brace before the
 * caret. Typing '}' on an otherwise blank line rewrites that line's leading whitespace to the new,
 * smaller depth. insertImport prepends an import line unless the leading block of import lines
 * already holds it.
 */
package org.alrania.application.ui.groovy;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.widget.text.KongaTextArea;

final class ScriptArea implements UiProvider {

    private final KongaTextArea textArea;


    public ScriptArea() {
        textArea = createTextArea();
        installAutoCompletion();
        installAutoIndent();
    }

    private KongaTextArea createTextArea() {
        final KongaTextArea area = new KongaTextArea(20, 100);
        area.setLineWrap(false);
        TextStyles.DefaultMonoSpaced.makeOver(new JTextComponent[] {area});
        area.setLabel("&Script:");
        // A tab size of 2 keeps the tab-only indents inserted below narrow.
        area.setTabSize(2);
        return area;
    }

    private void installAutoCompletion() {
        final CompletionContext completionContext = PackageNameCompletionContextBuilder.buildForEditor();
        final AutoCompleterFactory factory = AutoCompleterFactory.codeEditorFactory();
        factory.setGrabFocus(false);
        factory.createAutoCompleter(completionContext).install(textArea);
    }

    private void installAutoIndent() {
        final IndentLevelCalculator indentCalculator = new IndentLevelCalculator();
        // Replacing the editor's insert-break action makes every Enter handled through the action
        // map get auto indentation.
        textArea.getActionMap().put(DefaultEditorKit.insertBreakAction, new NewLineAction(indentCalculator));
        // Bound through the keymap to the typed '}' key stroke, so only that character starts the
        // closing-block re-indent.
        textArea.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke('}'), new ClosingBlockAction(indentCalculator));
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        textArea.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        textArea.requestFocusInWindow();
    }

    public String getScript() {
        // Trimmed, so leading blank lines and trailing whitespace are dropped; containsImport
        // relies on this to begin at the first non-blank line.
        return textArea.getText().trim();
    }

    public void insertImport(final String packageName) {
        final String importLine = "import " + packageName;
        if (!containsImport(importLine)) {
            // Inserted at offset 0, so the new import sits above any existing imports and code.
            textArea.insert(importLine + "\n", 0);
            requestFocus();
        }
    }

    /**
     * Checks only the leading run of lines that start with "import " and stops at the first line
     * that does not. Example: looking for "import b" in "import a\nimport b\nprintln 1" returns
     * true, but in "println 1\nimport b" it returns false.
     */
    private boolean containsImport(final String importLine) {
        for (final String line : getScript().split("\\n")) {
            if (line.trim().equals(importLine)) {
                return true;
            } else if (!line.startsWith("import ")) {
                break;
            }
        }

        return false;
    }
    public void setExecuteAction(final Action action) {
        // Hands the action to ActionKeyBinding so it can be triggered from inside the text area.
        ActionKeyBinding.install(action, textArea);
    }

    public void setEnabled(final boolean enabled) {
        textArea.setEnabled(enabled);
    }


    private final class NewLineAction extends DefaultEditorKit.InsertBreakAction {

        private final IndentLevelCalculator indentLevelCalculator;

        public NewLineAction(final IndentLevelCalculator indentLevelCalculator) {
            this.indentLevelCalculator = indentLevelCalculator;
        }

        @Override
        public void actionPerformed(final ActionEvent ev) {
            // The newline is inserted first, so the caret is already at the start of the new line
            // when the depth is measured.
            super.actionPerformed(ev);
            indent();
        }

        private void indent() {
            final int caretPosition = textArea.getCaretPosition();
            // Depth counts braces from the document start up to the caret, and -1 means no indent
            // is added. Example: a caret after "def f() {\nif (x) {\n" gives 2, so two tabs are
            // inserted.
            final int indentLevel = indentLevelCalculator.getIndentAtPosition(textArea.getDocument(), caretPosition);
            if (indentLevel >= 0) {
                final StringBuilder indentText = new StringBuilder();
                for (int i = 0; i < indentLevel; ++i) {
                    indentText.append("\t");
                }
                textArea.insert(indentText.toString(), caretPosition);
            }
        }
    }

    private final class ClosingBlockAction extends DefaultEditorKit.DefaultKeyTypedAction {

        private final IndentLevelCalculator indentLevelCalculator;

        public ClosingBlockAction(final IndentLevelCalculator indentLevelCalculator) {
            this.indentLevelCalculator = indentLevelCalculator;
        }

        @Override
        public void actionPerformed(final ActionEvent ev) {
            // The default typed action inserts the character first, so the '}' is already in the
            // document and is counted in the depth below.
            super.actionPerformed(ev);
            // This action receives other typed characters too; only '}' triggers the re-indent.
            if ("}".equals(ev.getActionCommand())) {
                indent();
            }
        }

        private void indent() {
            try {
                final int caretPosition = textArea.getCaretPosition();
                // Row start comes from the caret's row so the line's leading text can be inspected
                // and replaced.
                final int rowNumber = DocumentUtils.getRowNumber(textArea, caretPosition);
                final int rowStart = DocumentUtils.getRowStart(textArea, rowNumber);
                if (isPreceededByWhitespaceOnly(caretPosition, rowStart)) {
                    final int indentLevel = indentLevelCalculator.getIndentAtPosition(textArea.getDocument(), caretPosition);
                    if (indentLevel >= 0) {
                        replaceStartOfLineWithLevelsOfIndent(caretPosition, rowStart, indentLevel);
                    }
                }
            } catch (final BadLocationException ex) {
                // "}" was already inserted; leave the document as it is.
            }
        }

        private boolean isPreceededByWhitespaceOnly(final int caretPosition,
                                                    final int rowStart) throws BadLocationException {
            final Segment segment = new Segment();
            final AbstractDocument doc = (AbstractDocument) textArea.getDocument();
            // Reads from the row start up to the just-typed '}' at caretPosition - 1, without
            // including it; an empty range counts as whitespace only.
            doc.getText(rowStart, caretPosition - rowStart - 1, segment);

            for (int i = segment.offset; i < segment.getEndIndex(); ++i) {
                final char c = segment.array[i];
                if ((c != ' ') && (c != '\t')) {
                    return false;
                }
            }

            return true;
        }

        private void replaceStartOfLineWithLevelsOfIndent(final int caretPosition,
                                                          final int rowStart,
                                                          final int indentLevel) {
            final StringBuilder indentText = new StringBuilder();
            for (int i = 0; i < indentLevel; ++i) {
                indentText.append("\t");
            }
            // Replaces everything before the '}' on this line and leaves the brace in place.
            // Example: the inner closing line "\t\t}" inside two open blocks is at depth 1 after
            // the brace, so it becomes "\t}".
            textArea.replaceRange(indentText.toString(), rowStart, caretPosition - 1);
        }
    }
}
