/*
 * Lets the user change the options of the active Operation, either through the graph controller of
 * an open operation page that shows it or, when no such page is open, through a standalone options
 * dialog. runOnObject defers to the Swing event queue, where openOptionsUi asks
 * OperationPageFinder to pick one page among the open editors. On the dialog path, accepted
 * options go to OptionsApplier, which is handed to KongaSwingWorker.runWhileWaiting, sets the new
 * options, saves the operation and restores the previous options if saving fails.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.actions;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorPredicates;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.client.ui.operation.options.OperationOptionsDialog;
import org.alrania.integration.client.ui.operation.options.OperationOptionsPanel;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SetOperationOptionsAction extends AbstractSingleActiveObjectAction<Operation> {
	private final ApplicationWindow appWin;
	private final EntityExplorerSupport projectBrowser;
	private final ProjectPersistor persistor;

	public SetOperationOptionsAction(ApplicationWindow appWin, EntityExplorerSupport projectBrowser, ProjectPersistor persistor) {
		super(SetOperationOptionsAction.class.getName(), appWin.getActiveObjectService(), "Options...", ClientIcons.getIcon("Options.16"), Operation.class);
		this.appWin = appWin;
		this.projectBrowser = projectBrowser;
		this.persistor = persistor;

		// Medium and large icons are stored as extra action values next to the 16-pixel icon given
		// to the superclass.
		putValue("KongaMediumIconKey", ClientIcons.getIcon("Options.24"));
		putValue("SwingLargeIconKey", ClientIcons.getIcon("Options.32"));
	}

	protected void runOnObject(final Operation op) {
		// The work is queued on the event thread because both branches open windows or editors.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				openOptionsUi(op);
			}
		});
	}
	private void openOptionsUi(Operation operation) {
		OperationPageFinder finder = new OperationPageFinder(appWin.getEditorService());
		OperationPage page = finder.findPage(operation);
		// With no open page showing the operation, a standalone dialog is used; otherwise editing
		// goes through the page's own graph controller.
		if (page == null) {
			showOptionsDialog(operation);
		}
		else {
			openOptionsFromPage(page, operation);
		}
	}
	private void showOptionsDialog(Operation operation) {
		OperationOptionsPanel dialogContents = new OperationOptionsPanel(operation, projectBrowser);
		// A null result leaves the operation untouched and nothing is saved.
		OperationOptions options = new OperationOptionsDialog(appWin.getFrame(), dialogContents).show();
		if (options != null) {
			applyOptions(operation, options);
		}
	}
	private void applyOptions(Operation operation, OperationOptions options) {
		// Saving is handed to KongaSwingWorker.runWhileWaiting with the window instead of being
		// called directly here.
		KongaSwingWorker.runWhileWaiting(new OptionsApplier(operation, options), appWin);
	}
	private void openOptionsFromPage(OperationPage page, Operation operation) {
		// The page is opened before its controller shows the options UI; findPage only returns
		// pages whose model has a node for this operation, so the node lookup on the next line
		// finds one.
		appWin.getEditorService().openEditor(page);
		page.getGraphController().openOptionsUi(page.getGraph().getModel().getOperationNode(operation));
	}

	private final class OptionsApplier implements Runnable {
		private final Operation op;
		private final OperationOptions oldOptions;
		private final OperationOptions newOptions;

		public OptionsApplier(Operation op, OperationOptions newOptions) {
			this.op = op;
			// The current options are captured here, before run replaces them, so that a failed
			// save can put them back.
			oldOptions = op.getOperationOptions();
			this.newOptions = newOptions;
		}

		public void run() {
			try {
				op.setOperationOptions(newOptions);
				persistor.save(op);
			}
			catch (InterchangeSavingException e) {
				// Rolling back keeps the in-memory operation matching what was last stored; the
				// failure is reported through ErrorLog, not thrown.
				op.setOperationOptions(oldOptions);
				ErrorLog.attention(getClass(), "The new options could not be saved.", e);
			}
		}
	}

	/**
	 * Picks a single page when the same operation appears in several open operation pages.
	 */
	private static final class OperationPageFinder {
		private final EditorService editors;

		public OperationPageFinder(EditorService editors) {
			this.editors = editors;
		}

		/**
		 * Returns any operation page that displays the operation.
		 * @param operation the operation
		 * @return operation page, or {@code null} if operation isn't
		 * being displayed in an operation page
		 */
		public OperationPage findPage(Operation operation) {
			List<OperationPage> pages = findAllMatchingPages(operation);

			if (pages.isEmpty()) {
				return null;
			}

			OperationPage onlyMatch = getOnlyMatch(pages);
			if (onlyMatch != null) {
				return onlyMatch;
			}

			// With several matches, dirty pages are preferred; for example three matches with
			// exactly one dirty returns that dirty page.
			List<OperationPage> result = KongaListUtils.filter(pages, (Predicate) EditorPredicates.DIRTY);
			onlyMatch = getOnlyMatch(result);
			if (onlyMatch != null) {
				return onlyMatch;
			}

			// Reaching here means zero or at least two dirty pages: with zero, the search falls
			// back to all matches; with two or more, it stays among the dirty ones.
			if (result.size() <= 1) {
				result = pages; // all are clean
			}

			// Next comes a page whose own object is this operation, compared by identity, over
			// pages that only contain a node for it.
			OperationPage exact = exactPage(operation, result);
			if (exact != null) {
				return exact;
			}

			// Then the first of the candidates in the editor service's navigation order; result is
			// non-empty here, so get(0) is a safe last resort.
			OperationPage lastVisited = lastVisited(result);
			if (lastVisited != null) {
				return lastVisited;
			}

			return result.get(0);
		}

		/**
		 * Returns list of all open operation pages that display the given operation
		 * @param operation the operation
		 * @return list of operation pages
		 */
		private List<OperationPage> findAllMatchingPages(Operation operation) {
			List<OperationPage> result = Lists.newArrayList();
			for (Editor editor : editors.getOpenEditors()) {
				if (editor instanceof OperationPage) {
					OperationPage page = (OperationPage) editor;
					// A page matches whenever its graph model has a node for the operation,
					// whether or not the page's own object is that operation.
					if (page.getGraph().getModel().getOperationNode(operation) != null) {
						result.add(page);
					}
				}
			}
			return result;
		}
		private OperationPage getOnlyMatch(List<OperationPage> result) {
			return result.size() == 1 ? result.get(0) : null;
		}
		private OperationPage exactPage(Operation operation, List<OperationPage> result) {
			for (OperationPage page : result) {
				if (page.getObject() == operation) {
					return page;
				}
			}
			return null;
		}
		private OperationPage lastVisited(List<OperationPage> result) {
			for (Editor editor : editors.getNavigationOrder()) {
				// contains uses equals on the pages, and only editors already in the candidate
				// list are cast.
				if (result.contains(editor)) {
					return (OperationPage) editor;
				}
			}
			return null;
		}
	}
}
