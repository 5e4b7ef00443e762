/*
 * Asks the user, on the UI thread, how to resolve a clash between the chosen XSD file name and an
 * existing file on the server. The dialog offers renaming, with a name field bound to the shared
 * model, or overwriting. It returns CANCEL, NEW_NAME or OVERWRITE. The file name held when the
 * handler was created is kept, so overwriting restores it even after the user edited the field.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import com.google.common.base.Supplier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.ComponentEnabledBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;

/**
 * Class that handles file name conflicts.
 */
final class FileNameConflictHandler
{

    public static enum Resolution
    {
        CANCEL,
        NEW_NAME,
        OVERWRITE
    }

    private final XsdGeneratorModel model;
    /**
     * Captured once at construction, before the dialog can change the model's name.
     */
    private final String originalFileName;

    public FileNameConflictHandler(XsdGeneratorModel model)
    {
        originalFileName = model.getFileName();
        this.model = model;
    }

    public Resolution resolveConflict()
    {
        // The dialog is built and shown inside the supplier run on the UI thread, and its result
        // is passed back to the caller.
        return UiThreadSupplier.call(new Supplier<Resolution>()
        {
            @Override
            public Resolution get()
            {
                Ui ui = new Ui();
                KongaDialog dlg = createDialog(ui);
                // A null component centers the dialog on the screen.
                dlg.setLocationRelativeTo(null);
                dlg.setVisible(true);

                if (dlg.wasOkPressed()) {
                    if (ui.isOverwriteSelected()) {
                        // The name field is bound to the model, so a typed name is undone here to
                        // overwrite the file first named.
                        model.setFileName(originalFileName);
                        return Resolution.OVERWRITE;
                    } else {
                        // For a rename the model already holds the name typed in the bound field.
                        return Resolution.NEW_NAME;
                    }
                }
                // Reached when the dialog is cancelled or closed without continuing.
                return Resolution.CANCEL;
            }
        });
    }

    private KongaDialog createDialog(UiProvider ui)
    {
        KongaDialog dlg = new KongaDialog(UiUtils.getActiveWindow(), "File name conflict");
        dlg.standardLayout(ui, KongaDialog.CONTINUE_CANCEL);
        dlg.setContinueButtonAsDefault();
        dlg.setFocusedComponent(ui);

        // Continue is enabled only while the model's validSettings property is true, so an invalid
        // new name blocks it.
        new ComponentEnabledBinding(model, "validSettings", dlg.getContinueButton()).syncUi();

        return dlg;
    }

    private class Ui implements UiProvider
    {
        /**
         * Renaming is the option selected when the dialog opens.
         */
        private final JRadioButton renameOption = new KongaRadioButton("&Rename the file", true);
        private final JRadioButton overwriteOption = new KongaRadioButton("&Overwrite the existing file");
        private final FileNameField fileNameField = new FileNameField(Size.columns(30));

        public Ui()
        {
            ButtonUtils.makeMutuallyExclusive(new AbstractButton[] {renameOption, overwriteOption});
            // Binds the field to the model's filename property and fills the field from the model
            // at once.
            TextBinding.bind(model, "filename", fileNameField.getInputComponent()).syncUi();

            renameOption.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Choosing rename moves focus to the name field so a new name can be typed
                    // straight away.
                    fileNameField.requestFocus();
                }
            });
        }

        public boolean isOverwriteSelected()
        {
            return overwriteOption.isSelected();
        }

        @Override
        public void decorate(UiCanvas canvas)
        {
            OneColumnPanel panel = new OneColumnPanel();
            panel.setWeightX(1.0);
            panel.withInsets(0, 0, 10, 0);

            JLabel title = new JLabel("An XSD file with this name already exists on the server. What do you want to do?");
            title.setIcon(CommonIcons.WARNING_16);
            panel.add(title);

            panel.add(renameOption);
            // The extra left inset of 25 indents the name field under the rename option; the inset
            // is reset before the overwrite option.
            panel.withInsets(0, 25, 10, 0);
            panel.add(fileNameField.getInputComponent());
            panel.withInsets(0, 0, 10, 0);
            panel.add(overwriteOption);

            panel.decorate(canvas);
        }

        public void requestFocus()
        {
            fileNameField.requestFocus();
        }
    }
}
