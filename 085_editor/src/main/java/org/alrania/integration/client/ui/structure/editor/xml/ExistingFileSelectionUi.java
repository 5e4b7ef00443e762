/*
 * Builds the Swing panel for picking a structure file that already exists on the server: a folder
 * combo box above a filterable, single-selection file list. Both widgets are bound to a
 * StructureFileSelectionModel. Choosing a folder sets the model's selected folder, the model
 * refills its available files, and the list shows them sorted by path and filtered by display
 * name. The JSON and XML variants differ only in how file names are rendered and in the empty-list
 * text. A refresh action set before decorate adds a button beside the folder selector, and it also
 * gets a key binding on the list.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.Comparator;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.string.StringMatchers;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.property.SingleSelectionBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.list.FilteredKongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.StringMatcherListFilterFunction;

final class ExistingFileSelectionUi implements UiProvider, Focusable {

    public static ExistingFileSelectionUi forXml(StructureFileSelectionModel model) {
        return new ExistingFileSelectionUi(model, false);
    }

    public static ExistingFileSelectionUi forJson(StructureFileSelectionModel model) {
        return new ExistingFileSelectionUi(model, true);
    }

    /**
     * This initializer runs before the constructor body, so the combo box exists when bindToModel
     * binds it.
     */
    private final KongaComboBox folderSelector = createFolderSelector();
    private final FilteredKongaList list;
    private Action refreshAction;

    /**
     * list must be assigned before bindToModel, which binds both widgets to the model.
     */
    private ExistingFileSelectionUi(StructureFileSelectionModel model, boolean inputJSON) {
        list = createList(inputJSON);
        bindToModel(model, inputJSON);
    }

    private static KongaComboBox createFolderSelector() {
        KongaComboBox c = new KongaComboBox();
        // Only the length of the prototype string matters: it fixes the combo box's preferred
        // width and is not added as an item.
        c.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        c.setRenderer(new FolderRenderer());
        c.setMaximumRowCount(16);
        return c;
    }

    private static FilteredKongaList createList(boolean inputJSON) {
        final KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
        listFactory.setCellRenderer(new FileRenderer(inputJSON));
        // The list is four rows tall, and the filter field is built below it.
        listFactory.setVisibleRowCount(4);
        listFactory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

        return FilteredKongaList.builder(listFactory)
                .withFilterFunction(getListFilterFunction())
                .withFilterLabelStyle(WizardStyleSheet.SMALL_CAPTION_STYLE)
                .buildWithFilterBelow();
    }

    private void bindToModel(StructureFileSelectionModel model, boolean inputJSON){
        ComboBoxBinding folderBinding = new ComboBoxBinding(folderSelector,
                model.getFoldersProperty(),
                model.getSelectedFolderProperty());

        ListBinding fileListBinding = new ListBinding(
                model.getAvailableFilesProperty(), list);
        // The binding feeds the list's filtered model, so the items pass through the text typed
        // into the filter field.
        fileListBinding.setUseFilteredModel(true);
        // Files are sorted by full path, ignoring case, so "b/x.xsd" comes after "A/y.xsd".
        fileListBinding.setListOrder(new Comparator<ServerFile>() {
            @Override
            public int compare(ServerFile file1, ServerFile file2) {
                return file1
                        .getFilePath()
                        .compareToIgnoreCase(file2.getFilePath());
            }
        });
        // This placeholder row is shown when the model has no files, for example "(No JSON
        // structures available)".
        fileListBinding.setItemWhenEmpty(String.format("(No %s structures available)", inputJSON ? "JSON" : "XML"));

        // Keeps the list's single selection and the model's selected file in step, typed as
        // ServerFile.
        SingleSelectionBinding selectedFileBinding =
            new SingleSelectionBinding(model.getSelectedFileProperty(),
                    list, ServerFile.class);

        Bindings b = new Bindings(folderBinding, fileListBinding, selectedFileBinding);
        // Pushes the model's current values into the widgets once, so they start out matching the
        // model.
        b.syncUi();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder builder = Horizontal.box().add(folderSelector);
        // The refresh button appears only if setRefreshAction was called before decorate. A later
        // call still adds the key binding but no button.
        if (refreshAction != null) {
            builder.glue().add(Horizontal.Align.east(refreshAction));
        }
        CaptionLayout.of(builder, list).decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Selects the first file when nothing is selected, so keyboard focus lands on a usable
        // row.
        if (list.getSelection().isEmpty()) {
            list.selectFirst();
        }
        list.requestFocus();
    }

    public void setRefreshAction(Action a) {
        this.refreshAction = a;
        // The action's accelerator key is bound on the list under the name "refresh", so the
        // shortcut works while the list has focus.
        list.addKeyBinding((KeyStroke) a.getValue(Action.ACCELERATOR_KEY), "refresh", a);
    }

    public void setDefaultAction(SelectionAction a) {
        list.setDefaultAction(a);
    }

    public void addFocusListener(FocusListener l) {
        list.addFocusListener(l);
    }

    public void removeFocusListener(FocusListener l) {
        list.removeFocusListener(l);
    }

    /**
     * Builds the list's filter. Typed text matches any file whose display name contains it,
     * ignoring case, so "ord" matches "Orders.xsd". Items that are not ServerFile map to null.
     */
    private static Function<String, ListFilter> getListFilterFunction() {
        Function<Object, String> valueFunction = new Function<Object, String>() {
            @Nullable
            @Override
            public String apply(@Nullable Object item) {
                if (item instanceof ServerFile) {
                    return ((ServerFile)item).getDisplayName();
                }
                return null;
            }
        };

        // The raw cast adapts the returned function to the declared Function<String, ListFilter>
        // type.
        return (Function) StringMatcherListFilterFunction.of(StringMatchers.CONTAINS_IGNORE_CASE, valueFunction);
    }

    /**
     * Renders file entries: the display name for XML, and for JSON a name cut out of the server
     * file name.
     */
    private static class FileRenderer extends DefaultListCellRenderer {

        private final boolean inputJSON;

        public FileRenderer(boolean inputJSON) {
            this.inputJSON = inputJSON;
        }

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof ServerFile) {
                configureFor((ServerFile) value);
            }

            // A selected row that does not have cell focus is drawn black on light gray instead of
            // in the look-and-feel's colors.
            if (isSelected && !cellHasFocus) {
                setForeground(Color.BLACK);
                setBackground(Color.LIGHT_GRAY);
            }

            // The same label is returned for every cell, so each call must set all of its text and
            // colors again.
            return this;
        }

        /**
         * For JSON, the text is the part of the name after "alrania.json." and before the last
         * dot. For example, "alrania.json.orders.v2.xsd" shows as "orders.v2". A name without
         * that prefix shows as empty text.
         */
        private void configureFor(ServerFile serverFile) {
            String text;
            if (inputJSON) {
                // Extract readable name from corresponding file on server: the part after
                // "alrania.json." up to the last dot
                text = StringUtils.substringAfter(serverFile.getName(), "alrania.json.");
                text = StringUtils.substringBeforeLast(text, ".");
            } else {
                text = serverFile.getDisplayName();
            }

            setText(text);
        }

    }

    /**
     * Shows each folder by its name, with its description as the tooltip.
     */
    private static class FolderRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof ServerFileFolder) {
                ServerFileFolder folder = (ServerFileFolder) value;
                setText(folder.getName());
                // An empty description becomes null, which turns the tooltip off instead of
                // showing an empty one.
                setToolTipText(Strings.emptyToNull(folder.getDescription()));
            }

            return this;
        }

    }

}
