/*
 * Provides a labelled single-line field where the user types a package name, with drop-down
 * completion over the package names returned by Package.getPackages(). Pressing Enter passes the
 * trimmed name to the shared ScriptArea, which adds an import line at the top of the script. The
 * field is shown through decorate and takes the enabled state its owner sets.
 */
package org.alrania.application.ui.groovy;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.widget.text.KongaTextField;

final class IndividualPackageField implements UiProvider {

    private final KongaTextField packageField;
    private final ScriptArea scriptArea;


    public IndividualPackageField(final ScriptArea scriptArea) {
        this.scriptArea = scriptArea;
        packageField = createPackageField();
        installAutoCompletion();
    }

    private KongaTextField createPackageField() {
        final KongaTextField pkgField = new KongaTextField();
        pkgField.addActionListener(new InsertPackageFromFieldAction());
        pkgField.setLabel("Import &package (ENTER to insert):");
        // Selecting all text on focus lets the user type over the previous package name instead of
        // appending to it.
        pkgField.setSelectAllWhenFocused(true);
        return pkgField;
    }

    private void installAutoCompletion() {
        // Completion works from a sorted list captured at this point, so packages that appear
        // later are not offered.
        final CompletionContext completionContext = PackageNameCompletionContextBuilder.buildForField();
        final AutoCompleterFactory factory = AutoCompleterFactory.dropDownFactory();
        // The completion drop-down is told not to take focus, so the caret stays in the field
        // while suggestions are shown.
        factory.setGrabFocus(false);
        factory.createAutoCompleter(completionContext).install(packageField);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        packageField.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        packageField.requestFocusInWindow();
    }

    public void setEnabled(final boolean enabled) {
        packageField.setEnabled(enabled);
    }


    private final class InsertPackageFromFieldAction extends AbstractAction {
        @Override
        public void actionPerformed(final ActionEvent ev) {
            final String pkgName = packageField.getText().trim();
            // Blank input is ignored, so Enter on an empty or all-space field changes nothing.
            if (!pkgName.isEmpty()) {
                scriptArea.insertImport(pkgName);
            }
        }
    }
}
