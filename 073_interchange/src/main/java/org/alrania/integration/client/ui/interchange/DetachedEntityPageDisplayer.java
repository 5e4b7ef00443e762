/*
 * Finds and opens entity editors as detached windows. An open editor is matched to its entity by
 * identity. openPage reuses that editor or builds a new page from the factory configured for the
 * entity's type. Both methods hold one shared lock.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.client.ui.interchange.entity.EntityPageFactory;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class DetachedEntityPageDisplayer implements EntityPageDisplayer {

	private final EntityConfigLookup entityConfigLookup;
	private final EditorService editorService;
	private final Object lock = new Object();

	public DetachedEntityPageDisplayer(
			EntityConfigLookup entityConfigLookup, EditorService editorService) {
		this.entityConfigLookup = entityConfigLookup;
		this.editorService = editorService;
	}

	public Editor findOpenPage(IntegrationEntity item) {
		synchronized (lock) {
			for (Editor editor : editorService.getOpenEditors()) {
				// Compares with ==, so an equal but distinct entity object does not match.
				if (editor instanceof IntegrationEntityPage
						&& ((IntegrationEntityPage) editor).getObject() == item) {
					return editor;
				}
			}
			return null;
		}
	}

	public Editor openPage(IntegrationEntity item) {
		synchronized (lock) {
			// The nested synchronized call works because Java monitors are reentrant, and
			// openEditorDetached runs for a reused editor too.
			Editor editor = findOpenPage(item);
			if (editor == null) {
				editor = getPageFactory(item).createPage(item);
			}
			editorService.openEditorDetached(editor);
			return editor;
		}
	}

	private EntityPageFactory getPageFactory(IntegrationEntity entity) {
		return entityConfigLookup.getEntityConfig(entity.getEntityType()).getPageFactory();
	}
}
