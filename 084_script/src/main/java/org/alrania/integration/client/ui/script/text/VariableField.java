/*
 * Builds a single-line script entry field on a custom text pane. The pane gets a monospaced font,
 * script syntax highlighting, drop-down auto-completion, a standard text-field border and drop
 * support for data element templates. Newlines are kept out in two ways: Enter is unbound, and
 * newline characters are stripped from inserted text. asInputField wraps the pane in a validating
 * input field. Its check parses the text with whichever parser is set at validation time, if any,
 * and reports the last error found.
 */
package org.alrania.integration.client.ui.script.text;

import com.google.common.base.Predicate;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.Document;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.data.script.ScriptStatus;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.highlight.SyntaxHighlightDocument;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextComponentWithIconSupport;
import org.alrania.ui.widget.text.KongaTextPane;

/**
 * Single-line field for entering a variable, with syntax highlighting and
 * auto-completion.
 */
public final class VariableField implements UiProvider {

    /**
     * The custom Field instance, created once and shared by every input-field wrapper made from
     * this object.
     */
    private final KongaTextPane field;
    private ExpressionParser parser;

    public VariableField() {
        // The default context offers no suggestions at any position and refuses every deletion.
        this(new CompletionContext() {

            @Override
            public CompletionToken[] getAvailableTokens(Document document, int position) {
                return new CompletionToken[0];
            }

            @Override
            public boolean delete(CompletionToken token) {
                return false;
            }
        });
    }

    public VariableField(CompletionContext completionContext) {
        field = new Field();
        configureField(completionContext);
    }

    /**
     * Every step configures the same pane. Highlighting works on the pane's own document, which
     * Field creates as a ScriptDocument.
     */
    private void configureField(CompletionContext completionContext) {
        installFont();
        installSyntaxHighlighting();
        installAutoCompletion(completionContext);
        installBorder();
        unbindEnter();

        field.disableTabs();

        // Dropped data element templates are handed to the drop handler together with the "$%s"
        // pattern.
        DeTemplateTransferSupport.installDropHandler(field, "$%s");
    }

    private void installFont() {
        Font font = TextStyles.LargeMonoSpaced.getFont();
        field.setFont(font);
    }

    private void installSyntaxHighlighting() {
        // The cast relies on the document that Field creates. The partitioner is attached to that
        // document and is not kept in a field here.
        new ScriptPartitioner(false).setDocument((SyntaxHighlightDocument) field.getDocument());
    }

    private void installAutoCompletion(CompletionContext completionContext) {
        DropDownAutoCompleter autoCompleter = (DropDownAutoCompleter) AutoCompleterFactory
                .dropDownFactory().createAutoCompleter(completionContext);
        // Typed keys are judged by TypingFilter, which accepts only separators, underscores,
        // letters and digits.
        autoCompleter.setTypingFilter(new TypingFilter());
        autoCompleter.install(field);
    }

    private void installBorder() {
        // A fresh JTextField supplies the border, so the pane is framed like a plain text field.
        Border border = new JTextField().getBorder();
        field.setBorder(border);
    }

    private void unbindEnter() {
        // Mapping Enter to an action key with no bound action makes the pane ignore Enter instead
        // of inserting a line break.
        field.getInputMap().put(KeyUtils.ENTER, "none");
    }

    public void setParser(ExpressionParser parser) {
        this.parser = parser;
    }

    public String getText() {
        // Leading and trailing whitespace is removed, so a field holding only spaces reads as
        // empty.
        return field.getText().trim();
    }

    public void setText(String text) {
        field.setText(text);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(field);
    }

    @Override
    public void requestFocus() {
        field.requestFocusInWindow();
    }

    public void bindAction(Action action) {
        ActionKeyBinding.install(action, field);
    }

    /**
     * The label text without its mnemonic marker is also used as the tooltip.
     */
    public TextInputField2 asInputField(String label, boolean mandatory) {
        MnemonicString mnemonicString = UiResourceBundle.MNEMONIC_FACTORY.fromString(label);
        String tooltip = mnemonicString.getText();
        JLabel l = new KongaLabel(mnemonicString);
        return new InputFieldImpl(tooltip, l, mandatory);
    }

    private class InputFieldImpl extends TextInputField2 {

        private final boolean required;
        /**
         * Set by each isInputValid call and read back by getInvalidMessage, so validation must run
         * before the message is asked for.
         */
        private String errorMessage;

        public InputFieldImpl(String tooltip, JLabel label, boolean required) {
            super(tooltip, VariableField.this.field, label);
            this.required = required;
        }

        @Override
        public boolean isInputValid(String input) {
            // The required-field message is stored even for optional fields, where empty input
            // still counts as valid.
            if (input.isEmpty()) {
                errorMessage = "This is a required field. You must provide a value.";
                return !required;
            }

            if (parser != null) {
                // The input is wrapped by ScriptConstants.wrapInTags before parsing. Only the
                // INVALID state fails; every other state passes.
                String expression = ScriptConstants.wrapInTags(input, false);

                ScriptStatus status = parser.parse(expression).getStatus();
                if (status.getState() == ScriptStatus.State.INVALID) {
                    errorMessage = status.getMessage();
                    return false;
                }
            }

            errorMessage = null;
            return true;
        }

        @Override
        public String getInvalidMessage(String input) {
            // The input argument is ignored; the result is whatever the last isInputValid call
            // stored, or null after a pass.
            return errorMessage;
        }
    }

    /**
     * Exchanges icons with wrapped actual icon
     */
    private static class Field extends KongaTextPane implements KongaTextComponentWithIconSupport {
        private final KongaTextComponentWithIconSupport.Wrapper iconWrapper = new KongaTextComponentWithIconSupport.Wrapper(this);

        public Field() {
            super(new ScriptDocument());
        }

        @Override
        public void replaceSelection(String content) {
            // Removes every newline from pasted or inserted text so it stays on one line. For
            // example, a, newline, b becomes ab.
            super.replaceSelection(content.replaceAll("\\n", ""));
        }

        @Override
        public void setIcon(Icon icon) {
            Icon oldIcon = iconWrapper.getIcon();
            // The property change event fires only when the wrapper reports that the icon actually
            // changed.
            if (iconWrapper.setIcon(icon)) {
                firePropertyChange("icon", oldIcon, icon);
            }
        }

        @Override
        public Icon getIcon() {
            return iconWrapper.getIcon();
        }
    }

    private static final class TypingFilter implements Predicate<KeyEvent> {

        @Override
        public boolean apply(KeyEvent ke) {
            char c = ke.getKeyChar();
            // True only for path separators, the underscore, letters and digits; any other
            // character returns false.
            return PathSeparator.isSeparator(c) || (c == '_') || Character.isLetterOrDigit(c);
        }
    }
}
