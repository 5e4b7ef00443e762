/*
 * Runs a search-and-replace over the items matching the current advanced search. startReplace
 * opens a dialog where the user enters a new value and picks items; the Replace action starts
 * Worker, which records a ReplaceMemento, sets and saves the value on each selected item and
 * reports progress to ReplaceUi through ReplaceMonitor. On success a confirmation dialog offers
 * Undo, which restores the memento through UndoWorker, or Close; both end in done(), which reruns
 * the search and closes the replace dialog.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntityTableSelector;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;

final class ReplaceServiceImpl implements ReplaceService {

	private final AdvancedEntitySearchModel model;
	private final EntityPersistor persistor;
	private final Action searchAction;

	/**
	 * Set by startReplace; Worker and getOldValueString read it to know what was searched for.
	 */
	private PropertySearchField searchField;
	/**
	 * Set just before the dialog is shown and cleared after setVisible returns; done() disposes it
	 * only while it is set.
	 */
	private KongaDialog dialog;

	public ReplaceServiceImpl(AdvancedEntitySearchModel model, EntityPersistor persistor, Action searchAction) {
		this.model = model;
		this.persistor = persistor;
		this.searchAction = searchAction;
	}

	@Override
	public void startReplace(PropertySearchField searchField) {
		// Fails with IllegalArgumentException before any state changes when the property is not
		// replaceable; with no matching items an error alert is shown and no dialog opens.
		checkField(searchField);
		this.searchField = searchField;
		List<IntegrationEntity> items = model.getMatchingItems();
		if (items.isEmpty()) {
			Alert.error("No project items match the current search.", "Nothing to replace");
			return;
		}

		ReplaceUi ui = new ReplaceUi(searchField, items);
		dialog = new WizardStyleDialog(UiUtils.getActiveWindow(), "Replace", ui, KongaDialog.CLOSE_ONLY, true);
		// The dialog serves as the wait service, so WaitLocks taken through startWait come from
		// it.
		ui.setWaitService(dialog);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog = null;
	}

	private static void checkField(PropertySearchField field) {
		Preconditions.checkArgument(field.getProperty() instanceof ReplaceableProperty, "field does not represent a replaceable property.");
	}

	private class ReplaceUi implements UiProvider, ReplaceMonitor {

		private final ReplaceableProperty property;
		private final ReplaceField replaceField;
		private final ReplaceAction replaceAction;
		private final EntityTableSelector<IntegrationEntity> itemSelector;
		private final JLabel statusLabel;

		@SuppressWarnings("unchecked")
		public ReplaceUi(PropertySearchField searchField, List<IntegrationEntity> items) {
			property = (ReplaceableProperty) searchField.getProperty();
			replaceField = PropertySearchFieldFactory.createReplaceField(property);
			// For a Boolean search the replace value is preset to the opposite, e.g. searching for
			// true proposes false, since replacing with the same value would change nothing.
			if (searchField instanceof BooleanPropertySearchField) {
				boolean searchValue = (Boolean) searchField.getValue();
				boolean replaceValue = !searchValue;
				replaceField.setValue(replaceValue);
			}
			replaceAction = new ReplaceAction(this);
			replaceField.setReplaceAction(replaceAction);
			itemSelector = new EntityTableSelector<IntegrationEntity>(items, IntegrationEntity.class);
			itemSelector.setSelectionMode(EntitySelector.SelectionMode.MULTIPLE);
			// Every matching item starts selected, so pressing Replace at once changes all of
			// them.
			itemSelector.setSelectionState(true);
			statusLabel = new JLabel(" ");
		}

		/**
		 * Stays WaitService.NONE until startReplace installs the dialog.
		 */
		private WaitService waitService = WaitService.NONE;

		@Override
		public WaitLock startWait() {
			return waitService.startWait();
		}

		public void setWaitService(WaitService service) {
			waitService = service;
		}

		@Override
		public void replaced(List<IntegrationEntity> items) {
			// Called with batches of published items; only the last of each batch is shown. Paths
			// over 50 characters keep their last 50 behind an ellipsis, e.g. a 70-character path
			// shows as 53 characters.
			int size = items.size();
			if (size > 0) {
				// Display the path of the last replaced item
				IntegrationEntity lastItem = items.get(size - 1);
				String path = new EntityPath(lastItem, false).toString();
				if (path.length() > 50) {
					path = "..." + path.substring(path.length() - 50);
				}
				statusLabel.setText("Replaced: " + path);
			}
		}

		@Override
		public void allItemsProcessed() {
			statusLabel.setText(" ");
		}

		@Override
		public void done() {
			// Run the search again.
			ActionUtils.run(searchAction, this, "search");
			if (dialog != null) {
				dialog.dispose();
			}
		}

		@Override
		public void decorate(UiCanvas canvas) {
			BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
			builder.north(layoutFields()).center(layoutSelector()).south(statusLabel);
			builder.decorate(canvas);
		}

		private JComponent layoutFields() {
			TwoColumnPanel result = TwoColumnPanel.forFormEntry(10, 5);
			result.addRow(TextStyles.AdminHintBold.makeLabel(replaceField.getProperty().getName()));

			String oldValueRepresentation = getOldValueString();
			result.addRow(new JLabel("Old value:"), new JLabel(oldValueRepresentation));

			JLabel replaceValueLabel = new JLabel("Replace value:");
			// Two-row fields add a second row with an empty label column under the top row.
			if (replaceField instanceof TwoRowSearchField) {
				TwoRowSearchField twoRowField = (TwoRowSearchField) replaceField;
				result.addRow(replaceValueLabel, twoRowField.getTopRow());
				result.addRow(null, twoRowField.getBottomRow());
			}
			else {
				result.addRow(new UiProviderAdapter(replaceValueLabel), replaceField);
			}
			result.addRow(new KongaButton(replaceAction), null);
			return result.container();
		}

		private String getOldValueString() {
			Object value = searchField.getValue();
			if (value instanceof String) {
				// Strings are shown as the search options represent them, not as the raw field
				// value.
				return model.getOptions().getOldValueRepresentation((String) value);
			}
			if (Boolean.TRUE.equals(value)) {
				return "Yes";
			}
			if (Boolean.FALSE.equals(value)) {
				return "No";
			}
			if (value instanceof Password) {
				// Avoid accidental display of passwords.
				return "[not shown]";
			}
			return value == null? "" : value.toString();
		}

		private JComponent layoutSelector() {
			BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 2);
			builder.north("Items to replace:").center(itemSelector);
			return builder.container();
		}

		@Override
		public void requestFocus() {
			replaceField.requestFocus();
		}

		private class ReplaceAction extends AbstractAction {

			private final ReplaceMonitor monitor;

			public ReplaceAction(ReplaceMonitor monitor) {
				super("Replace");
				this.monitor = monitor;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// Deferred so that pending events are handled before the selection is read.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public void run() {
						// Only the items checked in the selector at this moment are replaced.
						List<IntegrationEntity> items = itemSelector.getSelectedEntities();
						new Worker(property, items, monitor).execute();
					}
				});
			}
		}

		private class Worker extends KongaSwingWorker<ReplaceMemento, IntegrationEntity> {

			private final ReplaceableProperty property;
			private final Collection<IntegrationEntity> items;
			private final ReplaceMonitor monitor;
			/**
			 * Assigned on the worker thread in doInBackground and read later in finished(), hence
			 * volatile.
			 */
			private volatile WaitLock waitLock;

			public Worker(ReplaceableProperty property, Collection<IntegrationEntity> items, ReplaceMonitor monitor) {
				this.property = property;
				this.items = items;
				this.monitor = monitor;
			}

			@Override
			protected ReplaceMemento doInBackground() throws Exception {
				waitLock = monitor.startWait();
				// Taken before the first change, so it holds the pre-replace values of all
				// selected items, including any whose save later fails.
				ReplaceMemento memento = new ReplaceMemento(persistor, property, items);
				Replacer replacer = Replacer.getReplacer(searchField, model.getOptions());
				// Read once before the loop, so every item receives the same value.
				Object replaceValue = Utils.getValue(replaceField);
				for (IntegrationEntity item : items) {
					replacer.doReplace(item, replaceValue);
					try {
						persistor.save(item);
						// Only saved items are published, so the status line never names an item
						// whose save failed.
						publish(item);
					}
					catch (InterchangeSavingException e) {
						// TODO: how should the failure be communicated/dealt with? Log attention (as below) or
						// display an error message? Or an option to reveal the exception details?
						ErrorLog.attention(ReplaceServiceImpl.class, null, e);
					}
				}
				return memento;
			}

			protected void process(List<IntegrationEntity> items) {
				monitor.replaced(items);
			}

			/**
			 * Releases the lock taken in doInBackground and clears the status line.
			 */
			protected void finished() {
				monitor.allItemsProcessed();
				waitLock.release();
			}

			@Override
			protected void onSuccess(ReplaceMemento memento) {
				// Opens the Undo/Close confirmation only when doInBackground returned normally.
				new ConfirmationDialog(memento, monitor).open();
			}
		}
	}

	/**
	 * Confirmation shown after a replace; its dialog field is set only during open, and the layout
	 * and button listeners rely on it.
	 */
	private static class ConfirmationDialog {

		private final ReplaceMemento memento;
		private final ReplaceMonitor monitor;

		private KongaDialog dialog;

		public ConfirmationDialog(ReplaceMemento memento, ReplaceMonitor monitor) {
			this.memento = memento;
			this.monitor = monitor;
		}

		public void open() {
			dialog = new KongaDialog(UiUtils.getActiveWindow(), "Replace Done");
			BorderLayoutBuilder layout = layout();
			dialog.standardLayout(layout, null);
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			dialog = null;
		}

		/**
		 * Runs inside open after dialog is assigned; it needs the dialog for the focused component
		 * and the close button.
		 */
		private BorderLayoutBuilder layout() {
			BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
			builder.north("The values have been replaced.");
			JButton undoButton = createUndoButton();
			JButton closeButton = createCloseButton();
			dialog.setFocusedComponent(closeButton);
			BoxBuilder buttonPanel = BoxBuilder.horizontal();
			buttonPanel.add(undoButton).glue().add(closeButton);
			builder.south(buttonPanel);
			builder.withBorder(Empty.border(10));
			return builder;
		}

		private JButton createUndoButton() {
			JButton undoButton = new JButton("Undo");
			undoButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The undo worker is started before the dialog is disposed; its completion
					// calls done(), so Undo also reruns the search and closes the replace dialog.
					startUndo();
					dialog.dispose();
				}
			});
			return undoButton;
		}

		private JButton createCloseButton() {
			JButton closeButton = dialog.createCloseButton();
			closeButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Close ends the flow without undo: the search reruns and the replace dialog
					// is closed.
					monitor.done();
				}
			});
			return closeButton;
		}

		private void startUndo() {
			// The lock is taken here on the calling thread and handed to UndoWorker, which
			// releases it after calling done().
			WaitLock waitLock = monitor.startWait();
			new UndoWorker(memento, monitor, waitLock).execute();
		}
	}

	private static class UndoWorker extends KongaSwingWorker<Void, Void> {

		private final ReplaceMemento memento;
		private final ReplaceMonitor monitor;
		private final WaitLock waitLock;

		public UndoWorker(ReplaceMemento memento, ReplaceMonitor monitor, WaitLock waitLock) {
			this.memento = memento;
			this.monitor = monitor;
			this.waitLock = waitLock;
		}

		@Override
		protected Void doInBackground() throws Exception {
			memento.restore();
			return null;
		}

		protected void finished() {
			monitor.done();
			waitLock.release();
		}
	}

	/**
	 * Callbacks through which the workers and dialogs report to ReplaceUi without holding it
	 * directly.
	 */
	private interface ReplaceMonitor {

		WaitLock startWait();

		void replaced(List<IntegrationEntity> items);

		void allItemsProcessed();

		void done();
	}
}
