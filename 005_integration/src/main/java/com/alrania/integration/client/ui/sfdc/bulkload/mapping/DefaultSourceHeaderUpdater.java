/*
 * Lets the user edit a source header as one comma-separated line in a dialog, optionally filling
 * that line from the header of a chosen .csv or .txt file. getSourceHeader joins the given header
 * with commas into the text field, shows the dialog with OK enabled only while the field is not
 * empty, and after OK splits the edited text on commas. Otherwise it returns the header it was
 * given. The Browse button picks a file, reads its header on a background worker, and writes the
 * trimmed result back into the same field, where the user can still edit it before pressing OK.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.alrania.integration.client.ui.sfdc.wizard.LocalFileBrowser;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.collections.Collections2;
import org.alrania.integration.client.ui.entity.LastLocalFile;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Size;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public final class DefaultSourceHeaderUpdater implements SourceHeaderUpdater {

    /**
     * One text field is shared by every dialog and by the Browse action; getSourceHeader
     * overwrites its value on each call.
     */
    private final DefaultNonEmptyTextInputField manualEditor = new DefaultNonEmptyTextInputField("Header",
            new KongaTextField(Size.columns(30)));
    /**
     * Used only to find the dialog's owner window; when it is null, the application frame owns the
     * dialog.
     */
    private Component invoker;

    public DefaultSourceHeaderUpdater() {
        // Auto trim applies to the whole line; the parts split on commas are not trimmed. For
        // example, "a , b" yields "a " and " b".
        manualEditor.setAutoTrim(true);
        ((KongaTextField) manualEditor.getInputComponent()).setLabel("&Header:");
    }

    public void setInvoker(Component invoker) {
        this.invoker = invoker;
    }

    @Override
    public List<String> getSourceHeader(List<String> header) {
        // Example: the header [Id, Name] is shown as the text Id,Name.
        manualEditor.setValue(Collections2.join(header, ","));

        KongaDialog dialog = createDialog();
        // A new dialog and enabling binding are made on each call, and the binding is disposed as
        // soon as setVisible returns.
        Disposable disposable = NonEmptyTextEnablerCondition.enableComponentWhenFieldNotEmpty(dialog.getOKButton(),
                manualEditor.getInputComponent());
        dialog.setVisible(true);
        disposable.dispose();

        if (dialog.wasOkPressed()) {
            // String.split drops trailing empty parts, so "a,b," gives [a, b], while "a,,b" keeps
            // an empty middle entry. Arrays.asList returns a fixed-size list.
            return Arrays.asList(manualEditor.getValue().split(","));
        }
        // Without OK, the same list object comes back, so callers comparing by equality see no
        // change.
        return header;
    }


    private KongaDialog createDialog() {
        KongaDialog dialog = new KongaDialog(getDialogOwner(), "Edit Source Header");
        dialog.standardLayout(createLayout(), KongaDialog.OK_CANCEL);
        dialog.manageLocation(getClass());
        dialog.setOkButtonAsDefault();
        dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
        return dialog;
    }

    private Window getDialogOwner() {
        if (invoker != null) {
            // getWindowAncestor returns null when the invoker is not inside a window.
            return SwingUtilities.getWindowAncestor(invoker);
        }
        else {
            return ApplicationUi.getAppWinFrame();
        }
    }

    private JComponent createLayout() {
        OneColumnPanel panel = new OneColumnPanel();
        panel.setWeightX(1.0).setFill(GridBagLayoutPanel.Fill.HORIZONTAL).withInsets(0, 0, 10, 0);
        panel.add("Change the header by hand, or select and read the header from a file.");
        panel.add(((KongaTextField) manualEditor.getInputComponent()).asUiProvider());
        panel.add(InvisiblePanel.of(new BrowseAction()));
        return panel.container();
    }

    private class BrowseAction extends AbstractAction {

        public BrowseAction() {
            super(ApplicationResources.getString("Browse.Action"));
            putValue(SHORT_DESCRIPTION, "Select and read the header from a file.");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The file chooser is opened on a later event, after the button's own event has been
            // handled.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    Object source = e.getSource();
                    Component component;
                    // The chooser is anchored on the pressed component when the event carries one,
                    // otherwise on the header text field.
                    if (source instanceof Component) {
                        component = (Component) source;
                    }
                    else {
                        component = manualEditor.getInputComponent();
                    }

                    browse(component);
                }
            });
        }

        private void browse(Component component) {
            FileChooser chooser = new DefaultFileChooser(ApplicationFileChooserFactory.getFactory());
            LastLocalFile file = LocalFileBrowser.lastSourceFile();
            File fileToOpen = chooser.getFileToOpen(
                    component,
                    new SuffixFileChooserFilter(new String[] {".csv", ".txt"}),
                    file.getRecentFileStore());

            // When no file is chosen, the header field keeps its current text.
            if (fileToOpen != null) {
                extractHeader(fileToOpen);
            }
        }

        private void extractHeader(File file) {
            // The header is read by SourceFileHeaderExtractor through a swing worker; the receiver
            // puts the trimmed line into the editor, and nothing is applied until OK is pressed.
            Computation<String> computation = Computation.create(new SourceFileHeaderExtractor(file), new Receiver<String>() {

                @Override
                public void handle(String header) {
                    manualEditor.setValue(header.trim());
                }
            });

            // Failures from the extraction go to the error log at ATTENTION level, tagged with
            // this class.
            computation.swingWorkerBuilder()
                    .withErrorLog(ErrorLevel.ATTENTION, DefaultSourceHeaderUpdater.class)
                    .buildAndExecute();
        }
    }
}
