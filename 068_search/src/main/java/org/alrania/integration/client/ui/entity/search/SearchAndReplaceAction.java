/*
 * Popup action that opens the search-and-replace dialog for one selected Folder. It is enabled
 * only when the metadata for the folder's item type has properties. Running it defers building the
 * dialog to the Swing event queue, where it looks the metadata up again and passes the persistor
 * along.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.EventQueue;
import java.awt.Window;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaDataLookup;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.persist.EntityPersistor;

public final class SearchAndReplaceAction extends AbstractSingleActiveObjectAction<Folder> {

    private final Window owner;
    private final SearchAndReplaceMetaDataLookup metaDataLookup;
    /**
     * Not final because it is set after construction; if it is still null when the action runs,
     * the dialog offers search only.
     */
    private EntityPersistor persistor;

    public SearchAndReplaceAction(String resource, Window owner, ActiveObjectService aos, SearchAndReplaceMetaDataLookup metaDataLookup) {
        super(resource, aos, "Advanced Search...", null, Folder.class);
        this.owner = owner;
        this.metaDataLookup = metaDataLookup;
    }

    public void setPersistor(EntityPersistor persistor) {
        this.persistor = persistor;
    }

    @Override
    protected boolean isEnabledFor(Folder activeObject) {
        SearchAndReplaceMetaData metaData = metaDataLookup.getTypeMetaData(activeObject.getItemType());
        return metaData.hasProperties();
    }

    @Override
    protected void runOnObject(Folder root) {
        // The dialog is built on the event queue, so it uses whatever persistor is set at that
        // moment.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                SearchAndReplaceMetaData metaData = metaDataLookup.getTypeMetaData(root.getItemType());
                SearchAndReplaceDialog dialog = new SearchAndReplaceDialog(root, metaData);
                dialog.setPersistor(persistor);
                dialog.open(owner);
            }
        });
    }

}
