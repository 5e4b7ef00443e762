/*
 * Refreshes the input and output mapping structures of a page's transformation. refresh first
 * applies pending formulas on the UI thread, then runs a MappingStructureRefresher backed by the
 * project's transformation structure cache. A non-null result means success; a
 * MappingTreeStructureException counts as failure. In both cases updateTree queues work on the
 * event thread that removes all test data and then calls the whenDone hook. The page is saved only
 * after a successful refresh and only when savePageWhenDone is set.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.UiUtils;

public class TransformationPageRefresher {

	private final TransformationPage page;

	/**
	 * Both fields are volatile so values set on one thread are seen by refresh running on another.
	 */
	private volatile Logger logger = Logger.getAnonymousLogger();
	private volatile boolean savePageWhenDone;

	public TransformationPageRefresher(TransformationPage page) {
		this.page = Preconditions.checkNotNull(page, "page");
	}

	public final void setLogger(Logger logger) {
		this.logger = Preconditions.checkNotNull(logger, "logger");
	}

	public final void setSavePageWhenDone(boolean savePageWhenDone) {
		this.savePageWhenDone = savePageWhenDone;
	}

	public final void refresh() {
		applyCurrentFormulas();

		Transformation transformation = page.getObject();

		logger.info("Received request to refresh the structures for the transformation " +
			"\"" + transformation.getName() + "\"");

		MappingStructureRefresher refresher = createRefresher();

		try {
			MappingTreeStructure[] structures =
				refresher.refreshInputAndOuputStructures(transformation);
			// A null result from the refresher and a thrown MappingTreeStructureException both
			// lead to updateTree(false), so failure still clears test data and calls whenDone.
			boolean success = (structures != null);

			updateTree(success);

			if (success && savePageWhenDone) {
				savePage();
			}
		} catch (MappingTreeStructureException e) {
			updateTree(false);
		}
	}

	private void applyCurrentFormulas() {
		UiThreadSupplier.call(new Supplier<Void>() {

			@Override
			public Void get() {
				page.getTreeMapper().applyCurrentFormulas();
				return null;
			}
		});
	}

	private MappingStructureRefresher createRefresher() {
		MappingStructureRefresher refresher = new MappingStructureRefresher(page.getMappingStructureFactory());

		refresher.setCache(ProjectUtils.getManagedProject(page.getObject()).getTransformationMappingStructureCache());
		refresher.setLogger(logger);

		return refresher;
	}

	private void updateTree(final boolean success) {
		logger.info("The refresh process has completed. Success status = " + success);

		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				removeCurrentTestData();
				whenDone();
			}
		});
	}

	private void removeCurrentTestData() {
		page.getTreeDataService().removeAllTestData();
	}

	private void savePage() {
		// savePage is called after updateTree has queued its own task, so nesting two invokeLater
		// levels pushes the save behind that task; a clean page is not saved, and a failed save is
		// logged rather than thrown.
		UiUtils.nestedInvokeLater(2, new Runnable() {

			@Override
			public void run() {
				try {
					if (page.isDirty()) {
						page.save();
					}
				} catch (SaveEditorException e) {
					ErrorLog.log(TransformationPageRefresher.class, null, e);
				}
			}
		});
	}

	/**
	 * Runs on the event thread after all test data has been removed, on both success and failure.
	 */
	protected void whenDone() {
		// overridable hook
	}

	protected final TransformationPage getPage() {
		return page;
	}
}
