/*
 * Builds and shows the search-and-replace dialog over every item found recursively under a root
 * folder. The constructors assemble the property list, with a name property first when requested.
 * open turns each property into a search field through the factory, drops those that get no field,
 * and wraps the fields and the candidate items in a search panel. If no property yields a field,
 * an error alert is shown and no dialog opens. Replace is enabled only if a non-null persistor was
 * set before open.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.Lists;

import java.awt.Window;
import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.entity.search.NameProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.ui.dialog.KongaDialog;

public final class SearchAndReplaceDialog {

    private final Folder root;
    private final List<SearchableProperty> properties;
    private EntityPersistor persistor;

    public SearchAndReplaceDialog(Folder root, SearchAndReplaceMetaData metaData) {
        this(root, metaData.getSearchableProperties(), metaData.includeName());
    }

    public SearchAndReplaceDialog(Folder root, List<? extends SearchableProperty> propertiesList, boolean includeName) {
        this.root = root;
        // The name property goes first, and SearchFieldsPanel lays out its rows in list order, so
        // the name row heads the panel.
        this.properties = Lists.newArrayList();
        if (includeName) {
            properties.add(new NameProperty());
        }
        properties.addAll(propertiesList);
    }

    public void setPersistor(EntityPersistor persistor) {
        this.persistor = persistor;
    }

    public void open(Window owner) {
        EntitySearchPanel searchUi = createSearchUi();
        // A null panel means the alert has already been shown, so nothing more is opened.
        if (searchUi != null) {
            KongaDialog dialog = createDialog(owner, searchUi);
            dialog.setVisible(true);
        }
    }

    private EntitySearchPanel createSearchUi() {
        SearchFieldsPanel fields = createSearchFieldsPanel();
        if (fields == null) {
            return null;
        }
        // The candidate list is taken once, when the dialog opens. The raw cast requires every
        // item to be an IntegrationEntity.
        List<IntegrationEntity> candidates = (List) root.getAllItemsRecursively();
        EntitySearchPanel searchPanel = new EntitySearchPanel(candidates, fields);
        if (persistor != null) {
            searchPanel.enableReplace(persistor);
        }
        return searchPanel;
    }

    private SearchFieldsPanel createSearchFieldsPanel() {
        List<PropertySearchField> searchFields = Lists.newArrayList();
        for (SearchableProperty property : properties) {
            PropertySearchField searchField = PropertySearchFieldFactory.createField(property);
            if (searchField != null) {
                searchFields.add(searchField);
            }
        }
        // Properties whose type the factory can't handle yield null and are skipped. Only when
        // none is left does the user get this alert instead of an empty dialog.
        if (searchFields.isEmpty()) {
            /* display message for not yet supported types */
            Alert.error("This functionality is not quite ready yet.", "Not Yet Supported");
            return null;
        }
        return new SearchFieldsPanel(searchFields);
    }

    private KongaDialog createDialog(Window owner, EntitySearchPanel searchUi) {
        KongaDialog dialog = new WizardStyleDialog(owner, "Search & Replace", searchUi, KongaDialog.CLOSE_ONLY, false);
        dialog.manageLocation(SearchAndReplaceAction.class);
        return dialog;
    }

}
