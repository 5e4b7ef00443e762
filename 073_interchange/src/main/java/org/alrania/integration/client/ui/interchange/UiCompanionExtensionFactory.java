/*
 * Creates UiCompanion extension objects for integration entities. Each one pairs an entity with
 * its type's EntityConfig and with the shared content viewer manager and page displayer. Each Impl
 * delegates page opening and lookup to the page displayer, renaming to the config's renamer, and
 * tree selection to the current content viewer. These calls are routed through the UI-thread
 * helpers.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import org.alrania.application.extension.ExtensionObjectFactory;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.UiUtils;

final class UiCompanionExtensionFactory implements ExtensionObjectFactory {
	private final EntityConfigRegistry entityConfigs;
	private final ProjectContentViewerManager contentViewers;
	private final EntityPageDisplayer pageDisplayer;

	public UiCompanionExtensionFactory(
		EntityConfigRegistry entityConfigs,
		ProjectContentViewerManager contentViewers,
		EntityPageDisplayer pageDisplayer) {

		this.entityConfigs = entityConfigs;
		this.contentViewers = contentViewers;
		this.pageDisplayer = pageDisplayer;
	}

	/**
	 * Advertises UiCompanion as the only extension type, matching the single case handled below.
	 */
	public Class[] getExtensionTypes() {
		return new Class[] { UiCompanion.class };
	}

	public Object getExtensionObject(Object object, Class expectedClass) {
		if (UiCompanion.class.equals(expectedClass)) {
			// The object must be an IntegrationEntity whenever a UiCompanion is requested, or the
			// cast throws ClassCastException. Any other expected class yields null.
			IntegrationEntity entity = (IntegrationEntity)object;
			EntityConfig entityConfig = entityConfigs.getEntityConfig(entity.getEntityType());

			// A new Impl is created on every request; companions are not cached per entity.
			return new Impl(entity, entityConfig, contentViewers, pageDisplayer);
		}

		return null;
	}

	private static class Impl extends UiCompanion {
		private final IntegrationEntity entity;
		private final EntityConfig config;
		private final ProjectContentViewerManager contentViewers;
		private final EntityPageDisplayer pageDisplayer;

		public Impl(
			IntegrationEntity entity,
			EntityConfig config,
			ProjectContentViewerManager contentViewers,
			EntityPageDisplayer pageDisplayer) {

			this.entity = entity;
			this.config = config;
			this.contentViewers = contentViewers;
			this.pageDisplayer = pageDisplayer;
		}

		public boolean canOpenPage() { return true; }

		@Override
		public Editor openPage() {
			// Runs the displayer call through UiThreadSupplier and returns the editor it yields.
			return UiThreadSupplier.call(new Supplier<Editor>() {
				@Override
				public Editor get() { return pageDisplayer.openPage(entity); }
			});
		}

		public Editor findOpenPage() {
			return UiThreadSupplier.call(new Supplier<Editor>() {
				@Override
				public Editor get() { return pageDisplayer.findOpenPage(entity); }
			});
		}

		public boolean rename(String newName) {
			// Returns whatever boolean the config's renamer reports for this entity.
			return config.getRenamer().setNewName(entity, newName);
		}

		@Override
		public void displayInTree() {
			// This call MUST run on the event thread
			UiUtils.runOnEventThread(new Runnable() {
				@Override
				public void run() {
					contentViewers.getViewer().selectEntity(entity);
				}
			});
		}
	}
}
