/*
 * The right-hand panel of the console: a package field above a list of common imports. The list's
 * default action, triggered by double-click, inserts each selected import's full path into the
 * shared ScriptArea and then returns focus to the list. setCommonImports sorts the entries by
 * simple name, ignoring case, and installs the new model on the event dispatch thread.
 */
package org.alrania.application.ui.groovy;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListUtils;

final class ImportsArea implements UiProvider {

    private final KongaList commonImportsList;

    private final IndividualPackageField packageField;

    private final ScriptArea scriptArea;

    public ImportsArea(ScriptArea scriptArea) {
        this.scriptArea = scriptArea;

        commonImportsList = createCommonImportsList();
        packageField = new IndividualPackageField(scriptArea);
    }

    private KongaList createCommonImportsList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        // The ampersand marks the mnemonic letter, which gives the label the "i" mnemonic.
        factory.setLabel(KongaLabel.withMnemonic("Common &imports (double-click to insert):"));
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");

        KongaList list = factory.newList();
        list.setDefaultAction(new InsertCommonImportsActions());
        return list;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Vertical.borderLayout()
                .of(packageField, commonImportsList)
                .withGap(10)
                .withEmptyBorder(3)
                .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        commonImportsList.requestFocus();
    }

    public void setCommonImports(final List<CommonImport> commonImports) {
        // The caller's list is sorted in place using CommonImport.compareTo, so the caller sees
        // the new order. An unmodifiable list makes this throw UnsupportedOperationException.
        Collections.sort(commonImports);

        // The model is built on the calling thread; only the setModel swap is queued onto the
        // event dispatch thread.
        final DefaultListModel listModel = ListUtils.createModel(commonImports);
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                commonImportsList.setModel(listModel);
            }
        });
    }

    public void setEnabled(boolean b) {
        commonImportsList.setEnabled(b);
        packageField.setEnabled(b);
    }

    private final class InsertCommonImportsActions extends AbstractSingleTypeSelectionAction<CommonImport> {

        public InsertCommonImportsActions() {
            super(CommonImport.class, "Insert Selected Imports");
        }

        /**
         * Each selected entry is passed to insertImport in selection order.
         */
        @Override
        protected void run(List<CommonImport> selection) {
            for (CommonImport entry : selection) {
                insertImport(entry);
            }
            // Focus goes back to the list after inserting, so further imports can be chosen
            // without clicking it again.
            ImportsArea.this.requestFocus();
        }

        private void insertImport(CommonImport entry) {
            scriptArea.insertImport(entry.getPath());
        }
    }
}
