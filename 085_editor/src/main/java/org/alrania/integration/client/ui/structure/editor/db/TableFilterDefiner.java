/*
 * Filter bar for the table browser, with a name pattern field and check boxes for tables, views
 * and system tables. Any change to the text, the search rule or a box rebuilds two filters. The
 * model gets a TableSearchFilter made of an SQL-like pattern and a set of types. The receiver gets
 * a ListFilter that filters already loaded items in memory. System tables start unchecked and the
 * other two start checked.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.AbstractButton;

import org.alrania.application.ui.search.string.DefaultStringSearchRule;
import org.alrania.application.ui.search.string.StringSearchModel;
import org.alrania.application.ui.search.string.StringSearchModelDefiner;
import org.alrania.application.ui.search.string.StringSearchModelListener;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.DatabaseView;
import org.alrania.integration.database.info.SystemTable;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.string.StringMatcher;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class TableFilterDefiner implements UiProvider {

    private final TableSelectionModel model;

    private final StringSearchModelDefiner nameSearchUi;

    private final TypeSelector tableSelector = new TypeSelector("Tables", DatabaseTable.class);

    private final TypeSelector viewSelector = new TypeSelector("Views", DatabaseView.class);

    private final TypeSelector systemTableSelector = new TypeSelector(
            "System Tables", SystemTable.class);

    /**
     * The ampersand marks the mnemonic character of the label.
     */
    private final KongaLabel label = KongaLabel.withMnemonic("&Filter search (optional):");

    private ActionListener fieldlistener;

    /**
     * Starts as a receiver that does nothing, so filters can be applied before
     * setListFilterReceiver is called.
     */
    private Receiver<ListFilter> listFilterReceiver = NoReceiver.create();

    public TableFilterDefiner(TableSelectionModel model) {
        this.model = model;

        // TypeSelector boxes start selected, so only this one has to be turned off.
        systemTableSelector.setSelected(false);

        nameSearchUi = createNameSearchUi();

        // One handler serves all three boxes, so any check change rebuilds both filters.
        ButtonUtils.addActionListener(
                new CheckHandler(), new AbstractButton[] {tableSelector, viewSelector, systemTableSelector});
    }

    private StringSearchModelDefiner createNameSearchUi() {
        // ListMatcher lets the user type the SQL wildcard % while matching is done with *.
        StringSearchRule rule = new DefaultStringSearchRule(new ListMatcher(), "");
        StringSearchModelDefiner result = new StringSearchModelDefiner(rule);
        result.setCaption("");
        result.setTextWhenEmpty("Name filter (% = any string)");
        result.setExternalLabel(label);
        // An empty field then lets every name pass the in-memory filter.
        result.setEmptyStringMatchesEverything(true);
        result.setToolTip("For example: order% to download only those tables/views "
                + "that start with \"order\"");

        // Both a new search rule and an edited search string re-apply the filters at once.
        result.getSearchModel().addModelListener(new StringSearchModelListener() {
            @Override
            public void searchRuleChanged(StringSearchModel model, StringSearchRule rule) {
                applyNewFilter();
            }

            @Override
            public void searchStringChanged(StringSearchModel model, String text) {
                applyNewFilter();
            }
        });
        return result;
    }

    public void setListFilterReceiver(Receiver<ListFilter> listFilterReceiver) {
        this.listFilterReceiver = listFilterReceiver;
    }

    /**
     * The previous listener is removed first, so at most one is attached; passing null just
     * removes it.
     */
    public void setFieldListener(ActionListener listener) {
        if (fieldlistener != null) {
            nameSearchUi.removeActionListener(fieldlistener);
        }
        fieldlistener = listener;
        if (listener != null) {
            nameSearchUi.addActionListener(listener);
        }
    }

    public void setEnabled(boolean enabled) {
        nameSearchUi.setEnabled(enabled);
        tableSelector.setEnabled(enabled);
        viewSelector.setEnabled(enabled);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder builder = BoxBuilder.horizontal();

        builder.addAllWithSpace(10,
                label, nameSearchUi, tableSelector, viewSelector, systemTableSelector);

        canvas.display(InvisiblePanel.of(builder));
    }

    @Override
    public void requestFocus() {
        nameSearchUi.requestFocus();
    }

    private class CheckHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            applyNewFilter();
        }
    }

    private void applyNewFilter() {
        // The model is updated before the receiver is notified.
        model.setSearchFilter(getDefinedFilter());

        // ListFilterImpl keeps no copy of the settings; every test reads the boxes and the search
        // field as they are at that moment.
        ListFilter uiFilter = new ListFilterImpl();

        listFilterReceiver.handle(uiFilter);
    }

    private TableSearchFilter getDefinedFilter() {
        // Starts empty and gains one type per checked box; with all boxes unchecked an empty set
        // is passed on.
        EnumSet<DatabaseObjectType> types = EnumSet.noneOf(DatabaseObjectType.class);

        if (tableSelector.isSelected()) {
            types.add(DatabaseObjectType.TABLE);
        }
        if (viewSelector.isSelected()) {
            types.add(DatabaseObjectType.VIEW);
        }
        if (systemTableSelector.isSelected()) {
            types.add(DatabaseObjectType.SYSTEM_TABLE);
        }
        String sqlSearchString = getSqlSearchString();

        return new TableSearchFilter(sqlSearchString, types);
    }

    /**
     * Star is rewritten to % and a trailing % is added only when no wildcard is present: "order"
     * becomes "order%", "ord*" becomes "ord%", "a?c" stays "a?c", and an empty field becomes "%".
     */
    private String getSqlSearchString() {
        String result = nameSearchUi.getSearchModel().getSearchString().trim();

        result = result.replace('*', '%');
        if (! result.contains("%") && ! result.contains("?")) {
            result = result + "%";
        }
        return result;
    }

    private class ListFilterImpl implements ListFilter {

        @Override
        public boolean test(Object obj) {
            // Items that are not DatabaseObjects always pass.
            return (obj instanceof DatabaseObject)? test((DatabaseObject) obj) : true;
        }

        private boolean test(DatabaseObject object) {
            // Each selector can only reject objects of its own type, so the three combine with
            // AND, and the name must also match the search model.
            return tableSelector.test(object) && viewSelector.test(object)
                    && systemTableSelector.test(object)
                    && nameSearchUi.getSearchModel().test(object.getName());
        }
    }

    private static class TypeSelector extends KongaCheckBox {

        private final Class<? extends DatabaseObject> typeClass;

        TypeSelector(String label, Class<? extends DatabaseObject> typeClass) {
            super(label, true);
            this.typeClass = typeClass;
        }

        public boolean test(DatabaseObject object) {
            // An object of another type passes, so an unchecked box hides only its own kind.
            return typeClass.isInstance(object)? isSelected() : true;
        }
    }

    private static final class ListMatcher implements StringMatcher {

        private final StringMatcher worker = new WildcardStringMatcher(false);

        @Override
        public boolean matches(String pattern, String value) {
            // The pattern is translated from % to * so the same text works for the server pattern
            // and for this in-memory match: "order%" is matched as "order*".
            pattern = pattern.replace('%', '*');

            return worker.matches(pattern, value);
        }
    }

}
