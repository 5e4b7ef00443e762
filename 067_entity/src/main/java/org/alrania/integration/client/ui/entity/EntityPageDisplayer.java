package org.alrania.integration.client.ui.entity;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A locator that can also open pages.
 */
public interface EntityPageDisplayer extends EntityPageLocator {

    /**
     * Opens and returns a page for {@code entity}.
     */
    Editor openPage(IntegrationEntity entity);
}
