/*
 * A required text field for a file-share path, which shows example text while it is empty. In
 * debug mode on Windows it adds an action that opens the typed path as a local folder, bound to a
 * key and placed in the context menu. Auto-completion from a string history can be installed
 * afterwards and is released in dispose.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import com.google.common.base.Preconditions;

import java.io.File;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.application.DebugMode;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.application.ui.window.action.OpenLocalFolderAction;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

public final class FileSharePathInputField extends DefaultNonEmptyTextInputField
{

    private static class GoToLocationAction extends OpenLocalFolderAction
    {

        protected File getFolderToOpen()
        {
            String path = getPath();
            // Empty text gives null. For example, "   " trims to "" and yields null, while
            // \\server\share becomes a File for that path.
            return !StringUtils.isNotEmpty(path) ? null : new File(path);
        }

        private void updateEnabledState()
        {
            setEnabled(!getPath().isEmpty());
        }

        private String getPath()
        {
            return field.getText().trim();
        }

        private final KongaTextField field;

        public GoToLocationAction(KongaTextField field)
        {
            super(GoToLocationAction.class.getName(), LocationResources.getString("FileShare.Path.Explore"), null);
            this.field = field;
            // The listener re-evaluates the enabled state on each content change. Typing into an
            // empty field enables the action, and clearing the field disables it.
            field.getDocument().addDocumentListener(new DocumentContentChangeListener() {

                public void contentChanged(DocumentEvent documentevent)
                {
                    updateEnabledState();
                }
            });
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(LocationResources.getString("FileShare.Path.Explore.Key")));
            // This call sets the starting state from the text already in the field, since the
            // listener only fires on later changes.
            updateEnabledState();
        }
    }


    public FileSharePathInputField(String name, String label, int columns)
    {
        super(name, createInputComponent(columns), label);
        setTextWhenEmpty(LocationResources.getString("FileShare.Path.Example"));
        installOpenFolderAction();
    }

    public void installAutoCompletion(StringValueHistory history)
    {
        Preconditions.checkNotNull(history, "history");
        // The created support is kept in a field so that dispose can release it.
        autoCompleteSupport = new TextFieldCompletionSupport(this, history);
    }

    public void dispose()
    {
        // The field is null when installAutoCompletion was never called, for instance when the
        // factory found no cache.
        if(autoCompleteSupport != null)
            autoCompleteSupport.dispose();
        super.dispose();
    }

    private void installOpenFolderAction()
    {
        if(DebugMode.IS_ENABLED && SystemUtils.IS_OS_WINDOWS)
        {
            // The cast holds because createInputComponent always builds a KongaTextField.
            KongaTextField field = (KongaTextField)getInputComponent();
            GoToLocationAction action = new GoToLocationAction(field);
            KeyBindingInstaller kbInstaller = new KeyBindingInstaller(getInputComponent());
            kbInstaller.addBinding(null, "open", action);
            kbInstaller.install();
            field.addActionToContextMenu(action);
            field.addActionToContextMenu(null);
        }
    }

    private static JTextField createInputComponent(int columns)
    {
        return new KongaTextField(columns);
    }
    private TokenListCompletionSupport autoCompleteSupport;

}
