/*
 * Opens the search-and-replace dialog for one entity type of the current project, chosen from the
 * command parameters. The joined parameters are matched against the project's supported types. The
 * chosen type's root folder and search metadata then configure the dialog, which gets the
 * persistor and opens over the application frame. No project, empty text or no match leaves the
 * command doing nothing.
 */
package org.alrania.integration.client.ui.interchange.cli;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaDataLookup;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.search.SearchAndReplaceDialog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.project.IntegrationProject;

public final class AdvancedSearchExecutor implements CommandExecutor {
    private final CurrentProjectService currentProject;
    private final SearchAndReplaceMetaDataLookup metaDataLookup;
    private final EntityPersistor persistor;

    public AdvancedSearchExecutor(CurrentProjectService currentProject,
            SearchAndReplaceMetaDataLookup metaDataLookup, EntityPersistor persistor) {
        this.currentProject = currentProject;
        this.metaDataLookup = metaDataLookup;
        this.persistor = persistor;
    }

    public void execute(String[] palams) throws CommandException {
        IntegrationProject project = currentProject.getProject();
        // A missing project is not reported as an error here; the command simply returns.
        if (project == null) {
            return;
        }
        RootFolder rootFolder = getRootFolder(project, palams);
        if (rootFolder != null) {
            openDialog(rootFolder);
        }
    }

    private RootFolder getRootFolder(IntegrationProject project, String[] params) {
        EntityType type = findMatchingType(project, params);
        return type == null ? null : project.getRootFolder(type);
    }

    private EntityType findMatchingType(IntegrationProject project, String[] params) {
        // Joining, trimming and lowercasing turn ["Foo", "Bars "] into "foo bars". Blank input
        // yields no type.
        String searchText = Joiner.on(" ").join(params).trim().toLowerCase();
        if (searchText.isEmpty()) {
            return null;
        }
        ImmutableList<EntityType> supportedEntityTypes = project.getSupportedEntityTypes();
        // Exact matches on display or plural name are tried across the whole list first, so a full
        // name wins even when an earlier type merely starts with it.
        for (EntityType type : supportedEntityTypes) {
            if (type.getDisplayName().equalsIgnoreCase(searchText)
                    || type.getPlural().equalsIgnoreCase(searchText)) {
                return type;
            }
        }
        // The prefix fallback returns the first type, in the project's order, whose display or
        // plural name begins with the text; ambiguity is not reported.
        for (EntityType type : supportedEntityTypes) {
            if (type.getDisplayName().toLowerCase().startsWith(searchText)
                    || type.getPlural().toLowerCase().startsWith(searchText)) {
                return type;
            }
        }
        return null;
    }

    private void openDialog(RootFolder rootFolder) {
        // The metadata is looked up by the folder's item type, which matches the type found above.
        SearchAndReplaceMetaData metaData = metaDataLookup.getTypeMetaData(rootFolder.getItemType());
        SearchAndReplaceDialog dialog = new SearchAndReplaceDialog(rootFolder, metaData);
        dialog.setPersistor(persistor);
        dialog.open(ApplicationUi.getAppWinFrame());
    }
}
