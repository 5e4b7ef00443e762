/*
 * Configures how document entities behave in the UI. The constructor registers the Document entity
 * type together with the search-and-replace metadata and the search-values collector for text
 * documents. The two overrides build an editing page and a tooltip for a given entity. Both
 * overrides cast the entity to TextDocument, so they accept only text documents.
 */
package org.alrania.integration.client.ui.interchange.entity.document;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TextDocumentConfig extends AbstractEntityConfig {

    public TextDocumentConfig() {
        super(EntityType.Document);
        setSearchAndReplaceMetaData(new TextDocumentSearchAndReplaceProperties());
        setSearchValuesCollector(new TextDocumentSearchValuesCollector());
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The page is built against the project returned by getProject at the time the page is
        // created.
        IntegrationProject project = getProject();
        return new TextDocumentPage(project, (TextDocument) entity);
    }

    @Override
    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
        return new TextDocumentToolTip((TextDocument) entity);
    }
}
