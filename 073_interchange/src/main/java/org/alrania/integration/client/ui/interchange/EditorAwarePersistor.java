package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.ui.UiThreadSupplier;

/**
 * If the entity being saved is associated with an open editor,
 * the editor is committed and saved (if dirty).
 * If the editor is dirty, the interchange is then written to disk.
 * <p>
 * If the editor is not open (or not dirty), the interchange is written to disk only if
 * saveToDiskEvenIfNotDirty is true (the default, see {@link #setSaveToDiskEvenIfNotDirty}).
 */
public final class EditorAwarePersistor implements ProjectPersistor {

	private final EntityPageLocator pageLocator;
	private final ProjectPersistor saveWorker;
	private boolean saveToDiskEvenIfNotDirty;
	/**
	 * Volatile because it is written on the UI thread in savePageIfOpen and read on the saving
	 * thread.
	 */
	private volatile boolean writeToDisk;

	public EditorAwarePersistor(EntityPageLocator pageLocator, ProjectPersistor saveWorker) {
		this.pageLocator = pageLocator;
		this.saveWorker = saveWorker;

		saveToDiskEvenIfNotDirty = true;
	}

	public void setSaveToDiskEvenIfNotDirty(boolean saveToDiskEvenIfNotDirty) {
		this.saveToDiskEvenIfNotDirty = saveToDiskEvenIfNotDirty;
	}

	public void save(final IntegrationEntity entity) throws InterchangeSavingException {
		// Reset on every call. savePageIfOpen lowers it when no dirty editor is open and
		// saveToDiskEvenIfNotDirty is false.
		writeToDisk = true;
		final SaveEditorException e = savePageIfOpen(entity);
		if (e != null) {
			// When the editor fails to save, nothing is written to disk.
			throw new InterchangeSavingException(e.getMessage(), e);
		}
		if (writeToDisk) {
			saveWorker.save(entity);
		}
	}

	private SaveEditorException savePageIfOpen(final IntegrationEntity entity) {
		// Editor access happens on the UI thread. get() cannot throw the checked
		// SaveEditorException, so it returns the exception instead.
		return UiThreadSupplier.call(new Supplier<SaveEditorException>() {
			public SaveEditorException get() {
				final Editor editor = getEditor();
				if (editor != null && editor.isDirty()) {
					try {
						editor.save();
					} catch (SaveEditorException e) {
						return e;
					}
				} else {
					writeToDisk = saveToDiskEvenIfNotDirty;
				}
				return null;
			}

			private Editor getEditor() {
				return pageLocator.findOpenPage(entity);
			}
		});
	}

	@Override public void saveProjectRelations() throws InterchangeSavingException {
		saveWorker.saveProjectRelations();
	}
}
