/*
 * Creates an editor history point for an integration entity page.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;

public interface HistoryPointFactory {

    EditorHistoryPoint createHistoryPoint(IntegrationEntityPage page);
}
