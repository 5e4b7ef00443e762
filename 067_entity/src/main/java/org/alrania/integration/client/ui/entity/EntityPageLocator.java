package org.alrania.integration.client.ui.entity;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Looks up pages without opening new ones.
 */
public interface EntityPageLocator {

    /**
     * Returns the page for {@code entity}, or {@code null} if no
     * page is currently open.
     */
    Editor findOpenPage(IntegrationEntity entity);
}
