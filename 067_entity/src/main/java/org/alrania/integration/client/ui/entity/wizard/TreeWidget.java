/*
 * Presents the entities of one type from the project tree as a combo box that can be filtered, and
 * lets the user pick one or create a new one. The constructor builds a filtered tree model that
 * DynamicTreeModelUpdater keeps in step with the project, wraps it in a ComboModelImpl, and
 * registers ComboRebuilder for tree and modification events. rebuild() swaps in a fresh combo
 * model with the SelectionDispatcher blocked, then fires one event if the selection changed.
 * Entities outside the project can be added and are watched for changes and deletion. Selection
 * changes reach outside listeners and the tool-tip installer through the dispatcher, and dispose()
 * detaches the project and item listeners.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.tree.TreeModel;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.tree.DynamicTreeModelUpdater;
import org.alrania.integration.client.ui.entity.tree.EntityTreeFilter;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityListDecorRenderer;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.lang.Intervals;
import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionDispatcher;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.combobox.AbstractTreeComboBoxModel;
import org.alrania.ui.widget.combobox.DefaultTreeComboBoxRenderer;
import org.alrania.ui.widget.combobox.TreeComboBox;
import org.alrania.ui.widget.combobox.TreeComboBoxSelectionControl;
import org.alrania.ui.widget.label.LabelUtils;
import org.alrania.ui.widget.list.ActionListRenderer;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Selection widget for entities of class T, combining the combo box, its label and an edit button
 * that acts on the current selection.
 */
public final class TreeWidget<T extends IntegrationEntity>
implements SelectionWidget<T>
{
	private final IntegrationEntityTreeModel treeModel;
	private final EntityExplorerSupport explorer;
	private final Class<T> entityClass;

	private final SelectionAction editAction;
	private final Action createNewAction;
	private final JButton editButton;

	/**
	 * Consulted by accepts(), getSelectedEntity() and the combo model when deciding which items
	 * count as valid; setFilter() replaces it and never leaves it null.
	 */
	private EntityFilter filter = EntityFilter.ACCEPT_ALL;

	/**
	 * The DynamicTreeModelUpdater, held only so that dispose() can stop it updating the tree
	 * model.
	 */
	private final Disposable uninstaller;

	/**
	 * Optional outside callback that NewItemCallback forwards to before and after a new entity is
	 * inserted into the project.
	 */
	private Optional<UiEntityFactoryCallback> newItemHandler = Optional.absent();

	/**
	 * Not final because rebuild() replaces it with a new instance; the renderer and the combo box
	 * must always be pointed at the same instance.
	 */
	private ComboModelImpl comboModel;
	private final TreeComboBox comboBox;
	private final DefaultTreeComboBoxRenderer renderer;
	private final JLabel comboLabel;

	private final ProjectPropertyChangeSupport modificationListener;
	/**
	 * Entities shown on top of the project items, in the order they were added; the set makes a
	 * repeated add a no-op.
	 */
	private final LinkedHashSet<IntegrationEntity> nonProjectItems;
	private final ComboRebuilder rebuilder;
	private final NonProjectItemDeleteListener nonProjectItemDeleteListener;

	private boolean editAutomaticallyOnSelection;
	private AutoEditorListener autoEditorListener;

	/**
	 * When set, the combo model starts with the NONE entry and NONE becomes the empty selection
	 * instead of PROMPT.
	 */
	private boolean includeNoneItem;

	private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();

	/**
	 * PROMPT and NONE are compared by identity in isSelectable(), so only these constants are
	 * recognised as the empty entries.
	 */
	private static final String PROMPT = "Select or Create New...";
	private static final String NONE = "None";

	public TreeWidget(final EntityExplorerSupport explorer,
	                  final EntityType entityType,
	                  final Class<T> entityClass,
	                  final EntityFilter filter)
	{
		this(explorer, entityType, entityClass, filter, Request.Source.OTHER);
	}

	/**
	 * The steps run in dependency order: the tree model and its filter first, then the combo model
	 * built on it, then the renderer that reads that model, and finally the listeners that call
	 * rebuild().
	 */
	public TreeWidget(final EntityExplorerSupport explorer,
	                  final EntityType entityType,
	                  final Class<T> entityClass,
	                  final EntityFilter filter,
	                  final Request.Source source)
	{
		this.explorer = explorer;
		this.entityClass = entityClass;
		// A null filter is stored as accept-all, so later filter.apply calls never meet null.
		this.filter = filter != null ? filter : EntityFilter.ACCEPT_ALL;

		nonProjectItems = Sets.<IntegrationEntity>newLinkedHashSet();
		nonProjectItemDeleteListener = new NonProjectItemDeleteListener();

		treeModel = ProjectTreeFragmentCreator.createTreeModel(explorer.getProject(), entityType);
		treeModel.setFilter(createTreeFilter(filter));

		uninstaller = new DynamicTreeModelUpdater(explorer.getProject(), entityType, treeModel);

		editAction = explorer.getEditSelectedEntityAction(entityType);
		createNewAction = explorer.getCreateNewEntityAction(entityType, source, new NewItemCallback());
		comboModel = new ComboModelImpl(treeModel, false);
		comboBox = new TreeComboBox(comboModel);
		comboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXxXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		comboBox.setMaximumRowCount(Intervals.valueWithin(comboModel.getSize(), 8, 20));
		TreeComboBoxSelectionControl.install(comboBox);

		renderer = new DefaultTreeComboBoxRenderer(comboModel, new RendererDelegate());
		comboBox.setRenderer(renderer);
		rebuilder = new ComboRebuilder();

		modificationListener = new ProjectPropertyChangeSupport(explorer.getProject(), entityType, false);
		// Modification of any project entity of this type reaches ComboRebuilder.propertyChange,
		// which decides on the event thread whether to rebuild.
		modificationListener.addPropertyChangeListener("IntegrationEntity#MofidiedAt", rebuilder);
		// Structural tree changes also go to ComboRebuilder, which rebuilds or just repaints.
		treeModel.addTreeModelListener(rebuilder);

		editAction.setSelectionSource(comboBox);
		comboLabel = new JLabel();
		comboLabel.setLabelFor(comboBox);

		editButton = new KongaButton(editAction);
		// Registers both the list-selection path and the Enter key path that run the create-new
		// action.
		CreateNewActionTrigger.install(comboBox, createNewAction);

		comboBox.addSelectionListener(selectionDispatcher);

		// Tool-tip installer uses notification from the selection
		// dispatcher above to call getSelectedEntity().  That
		// method needs to be updated before that happens so the
		// dispatcher should be notified after.
		selectionDispatcher.addListener(new ToolTipInstaller());
	}

	/**
	 * A null entity filter gives a null tree filter, which leaves the tree model unfiltered.
	 */
	private static KongaTreeFilter createTreeFilter(final EntityFilter filter)
	{
		return filter != null ? new EntityTreeFilter(filter) : null;
	}

	/**
	 * Detaches the project listener, stops the tree updater and removes this widget's listeners
	 * from every non-project item.
	 */
	@Override
	public void dispose()
	{
		modificationListener.dispose();
		uninstaller.dispose();

		for (final IntegrationEntity entity : nonProjectItems) {
			stopListeningToNonProjectItem(entity);
		}
	}

	/**
	 * Undoes both registrations made in addNonProjectItem().
	 */
	private void stopListeningToNonProjectItem(final IntegrationEntity entity)
	{
		entity.removePropertyChangeListener("IntegrationEntity#MofidiedAt", rebuilder);
		entity.removePropertyChangeListener("Deleted", nonProjectItemDeleteListener);
	}

	@Override
	public void decorate(final UiCanvas cavas)
	{
		new BorderLayoutBuilder(10, 1)
			.north(comboLabel)
			.center(comboBox)
			.east(getEditButtonRepresentation())
			.decorate(cavas);
	}

	private JComponent getEditButtonRepresentation()
	{
		// Place a blank label instead of the edit button when it is
		// not needed.  This is so that the combo-box width does not
		// change when the "auto edit on selection" option is set.
		return editAutomaticallyOnSelection ? new JLabel(" ") : editButton;
	}

	/**
	 * Components are returned in a fixed order (label, combo, edit representation), and
	 * layoutWithLabelInTwoColumns() depends on those indexes.
	 */
	public JComponent[] getLayoutComponents(final boolean withLabel)
	{
		final JComponent editButtonRepresentation = getEditButtonRepresentation();

		return withLabel ?
			new JComponent[] { comboLabel, comboBox, editButtonRepresentation } :
			new JComponent[] { comboBox, editButtonRepresentation };
	}

	public void layoutWithLabelInTwoColumns(final TwoColumnLayout layout)
	{
		final JComponent[] layoutComponents = getLayoutComponents(true);

		// The label goes in the first column; the combo and edit button share the second with a
		// 5-pixel gap.
		layout.addRow(
			layoutComponents[0],
			Horizontal.box().addAllWithSpace(5, layoutComponents[1], layoutComponents[2]).container());
	}

	public JLabel getLabel()
	{
		return comboLabel;
	}

	@Override
	public void requestFocus()
	{
		comboBox.requestFocusInWindow();
	}

	/**
	 * The edit button stays disabled while its action is disabled, even when the widget is
	 * enabled.
	 */
	public void setEnabled(final boolean isEnabled)
	{
		comboLabel.setEnabled(isEnabled);
		comboBox.setEnabled(isEnabled);
		editButton.setEnabled(isEnabled && editAction.isEnabled());
	}

	/**
	 * Setting the current value again does nothing. Turning the option on also schedules an edit
	 * at once if an entity is already selected; turning it off only detaches the listener.
	 */
	public void setEditAutomaticallyOnSelection(final boolean editAutomaticallyOnSelection)
	{
		if (editAutomaticallyOnSelection == this.editAutomaticallyOnSelection) {
			return;
		}
		this.editAutomaticallyOnSelection = editAutomaticallyOnSelection;

		if (editAutomaticallyOnSelection) {
			autoEditorListener = new AutoEditorListener();
			comboBox.addActionListener(autoEditorListener);

			if (getSelectedEntity() != null) {
				autoEditorListener.scheduleEdit();
			}
		}
		else {
			comboBox.removeActionListener(autoEditorListener);
			autoEditorListener = null;
		}
	}

	/**
	 * The NONE entry is only inserted while a combo model is being built, so a change needs a
	 * rebuild to appear.
	 */
	public void setIncludeNoneItem(final boolean includeNoneItem)
	{
		if (this.includeNoneItem == includeNoneItem) {
			return;
		}
		this.includeNoneItem = includeNoneItem;
		rebuild();
	}

	@Override
	public void setFilter(final EntityFilter filter)
	{
		this.filter = filter == null ? EntityFilters.ACCEPTS_ALL : filter;
		treeModel.setFilter(createTreeFilter(filter));
		// The tree filter is rebuilt from the argument, so passing null leaves the tree unfiltered
		// while the stored filter becomes accept-all.
		rebuild();
	}

	private void rebuild()
	{
		// Blocking keeps the model swap and the reselection from sending intermediate selection
		// events to listeners.
		selectionDispatcher.setBlocked(true);

		final Object selectedItem = comboModel.getSelectedItem();

		// A fresh model is built, not patched, so it picks up current tree contents, non-project
		// items and the NONE setting.
		comboModel = new ComboModelImpl(treeModel, includeNoneItem);
		renderer.setModel(comboModel);
		comboBox.setModel(comboModel);

		final Object itemToSelectAfterRebuild = getItemToSelectAfterRebuild(selectedItem);
		comboModel.setSelectedItem(itemToSelectAfterRebuild);

		selectionDispatcher.setBlocked(false);

		// Listeners hear about the rebuild only when the selection moved. For example, if the
		// selected entity was removed from the tree, the previous item is no longer found, PROMPT
		// or NONE is selected instead, and one event is fired.
		if (itemToSelectAfterRebuild != selectedItem) {
			final SelectionChangedEvent event = new SelectionChangedEvent(comboBox, comboBox.getSelection());
			selectionDispatcher.selectionChanged(event);
		}
	}

	/**
	 * Items are matched by reference, so an entity that is now represented by a different object
	 * falls back to the empty selection.
	 */
	private Object getItemToSelectAfterRebuild(final Object item)
	{
		for (int i = 0; i < comboModel.getSize(); i++) {
			if (comboModel.getElementAt(i) == item) {
				return item;
			}
		}
		return getNullSelection();
	}

	private Object getNullSelection()
	{
		return includeNoneItem ? NONE : PROMPT;
	}

	/**
	 * Accepts only instances of the widget's entity class that the current filter also accepts.
	 */
	@Override
	public boolean accepts(final IntegrationEntity entity)
	{
		return entityClass.isInstance(entity) && filter.apply(entity);
	}

	@Override
	public void addSelectionListener(final SelectionListener listener)
	{
		selectionDispatcher.addListener(listener);
	}

	@Override
	public void removeSelectionListener(final SelectionListener listener)
	{
		selectionDispatcher.removeListener(listener);
	}

	/**
	 * Returns null for the prompt, NONE, the create-new action, a separator or an entity the
	 * filter now rejects.
	 */
	@Override
	public T getSelectedEntity()
	{
		final Object selectedItem = comboBox.getSelectedItem();

		// Only an item of the entity class that the filter still
		// accepts counts as a selected entity.
		if (entityClass.isInstance(selectedItem) && filter.apply((IntegrationEntity) selectedItem)) {
			return entityClass.cast(selectedItem);
		}
		else {
			return null;
		}
	}

	@Override
	public void installUndoRedo(final UndoRedoInstaller undoRedoInstaller)
	{
		undoRedoInstaller.install(comboBox);
	}

	@Override
	public void setNewEntityCallback(final UiEntityFactoryCallback callback)
	{
		this.newItemHandler = Optional.of(callback);
	}

	public void clearSelection()
	{
		final Object nullSelection = getNullSelection();

		// Selecting PROMPT or NONE goes through the combo model rather than the combo box setter.
		comboBox.getModel().setSelectedItem(nullSelection);
	}

	@Override
	public void setSelectedEntity(final IntegrationEntityId id)
	{
		// An id the project lookup cannot resolve clears the selection to PROMPT or NONE.
		Object entity = explorer.getProject().getItemLookup().getEntity(id);
		if (entity == null) {
			entity = getNullSelection();
		}
		comboBox.setSelectedItem(entity);
	}

	/**
	 * The entity is passed straight to the combo box without checking its class or the filter.
	 */
	public void setSelectedEntity(final IntegrationEntity entity)
	{
		comboBox.setSelectedItem(entity);
	}

	@Override
	public void setSelectorLabel(final String mnemonicStringPattern)
	{
		// Turns the pattern into the label text and mnemonic through the application's mnemonic
		// factory.
		final MnemonicString mnemonicString = ApplicationResources.MNEMONIC_FACTORY.fromString(mnemonicStringPattern);

		LabelUtils.applyMnemonics(comboLabel, mnemonicString);
	}

	/**
	 * Adds an item that is not part of the project to the combo-box,
	 * listening to it for modification and deletion.
	 *
	 * @param entity the non-project item
	 */
	public void addNonProjectItem(final IntegrationEntity entity)
	{
		// Listeners are registered and the combo rebuilt only the first time an entity is added.
		if (nonProjectItems.add(entity)) {
			entity.addPropertyChangeListener("IntegrationEntity#MofidiedAt", rebuilder);
			entity.addPropertyChangeListener("Deleted", nonProjectItemDeleteListener);

			rebuild();
		}
	}

	/**
	 * Selects a combo-box item if there is only one valid item
	 * available.  Note that 'None' and 'Select or Create...' options
	 * are excluded from the count.
	 */
	public void selectOnlyAvailableItem()
	{
		if (comboModel.isOnlyOneItemAvailable()) {
			// Runs only when exactly one entity passes isAcceptedProjectItem(), so zero or several
			// candidates leave the selection alone.
			comboModel.selectFirstAvailableItem();
		}
	}

	/**
	 * Returns an input field backed by this combo-box.
	 * @param stringRepresentation
	 * @return input field backed by the combo-box
	 */
	public InputField asInputField(final String stringRepresentation)
	{
		return new ComboBoxInputField(stringRepresentation, comboBox);
	}

	/**
	 * Removes a non-project item from the combo once that item reports that it was deleted.
	 */
	private final class NonProjectItemDeleteListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange(final PropertyChangeEvent event)
		{
			assert "Deleted".equals(event.getPropertyName());

			final IntegrationEntity item = (IntegrationEntity) event.getSource();

			// Removal and rebuild are queued on the event thread, whatever thread raised the
			// deletion.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeNonProjectItem(item);
				}
			});
		}

		private void removeNonProjectItem(final IntegrationEntity entity)
		{
			// An item already removed is ignored, so listeners are not removed twice and no extra
			// rebuild happens.
			if (nonProjectItems.remove(entity)) {
				stopListeningToNonProjectItem(entity);
				rebuild();
			}
		}
	}

	/**
	 * Keeps the combo in step with the project: modifications may rebuild it, inserted, removed or
	 * restructured nodes always rebuild it, and changed nodes only repaint it.
	 */
	private final class ComboRebuilder implements TreeModelListener, PropertyChangeListener
	{
		@Override
		public void propertyChange(final PropertyChangeEvent event)
		{
			assert "IntegrationEntity#MofidiedAt".equals(event.getPropertyName());
			// Modification events from entities of other classes are ignored.
			if (!entityClass.isInstance(event.getSource())) {
				return;
			}
			final IntegrationEntity item = (IntegrationEntity) event.getSource();

			// The decision is made later on the event thread, so it uses the selection and filter
			// as they are then.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					if (needsRebuild()) {
						rebuild();
					}
				}

				// Example: the selected entity is modified and still passes the filter, so nothing
				// is rebuilt; if another entity is modified, or the selected one now fails the
				// filter, the combo is rebuilt.
				private boolean needsRebuild()
				{
					// Rebuild is not needed if the changed item is the current
					// selection and the entity filter still accepts it.
					return item != getSelectedEntity() || !filter.apply(item);
				}
			});
		}

		@Override
		public void treeNodesChanged(final TreeModelEvent e)
		{
			// Node contents changed but the same objects remain, so a repaint is enough to show
			// new text.
			comboBox.repaint();
		}

		@Override
		public void treeNodesInserted(final TreeModelEvent e)
		{
			rebuild();
		}

		@Override
		public void treeNodesRemoved(final TreeModelEvent e)
		{
			rebuild();
		}

		@Override
		public void treeStructureChanged(final TreeModelEvent e)
		{
			rebuild();
		}
	}

	/**
	 * Combo model built from the tree. The constructor gives the order NONE (if wanted), the
	 * create-new action, a separator (if there were other items), the non-project items in
	 * insertion order, then the items the base model already held.
	 */
	@SuppressWarnings("serial")
	private final class ComboModelImpl extends AbstractTreeComboBoxModel
	{
		public ComboModelImpl(final TreeModel sourceModel, final boolean includeNoneItem)
		{
			super(sourceModel, false);

			insertNonProjectItems();
			insertCreateNewAction();
			includeNoneItem(includeNoneItem);
			// PROMPT is selected without ever being inserted into the list, so the box shows the
			// prompt text until something else is chosen.
			setSelectedItem(PROMPT);
		}

		private void insertNonProjectItems()
		{
			// Inserting from index 0 upwards keeps the non-project items ahead of the tree items
			// and in their insertion order.
			int index = 0;
			for (final IntegrationEntity entity : nonProjectItems) {
				insertItemAt(entity, index++);
			}
		}

		/**
		 * The create-new action goes at the top of the list. If there
		 * were already items in the combo-box, a separator follows it.
		 */
		private void insertCreateNewAction()
		{
			// The count is taken before the action is inserted, so an empty model gets the action
			// but no separator.
			final boolean hasItems = getSize() > 0;

			insertItemAt(createNewAction, 0);

			if (hasItems) {
				insertItemAt(new JSeparator(), 1);
			}
		}

		private void includeNoneItem(final boolean includeNoneItem)
		{
			if (includeNoneItem) {
				insertItemAt(NONE, 0);
			}
		}

		/**
		 * Maps a tree node to the entity it holds; nodes without an entity map to null.
		 */
		protected Object getModelObject(final Object value)
		{
			if (value instanceof KongaTreeNode) {
				final Object userObject = ((KongaTreeNode) value).getUserObject();

				if (userObject instanceof IntegrationEntity) {
					return userObject;
				}
			}
			return null;
		}

		/**
		 * PROMPT and NONE are matched by identity, entities must pass the class and filter checks,
		 * and separators are never selectable.
		 */
		public boolean isSelectable(final Object value)
		{
			return value == PROMPT
				|| value == NONE
				|| isAcceptedProjectItem(value)
				// Actions are only selectable while the popup is visible.
				|| comboBox.isPopupVisible() && value instanceof Action;
		}

		private boolean isAcceptedProjectItem(final Object value)
		{
			return entityClass.isInstance(value) && filter.apply((IntegrationEntity) value);
		}

		/**
		 * Scans items and stops at the second accepted one. For example, items [action, separator,
		 * A] give true, [A, B] give false at B, and none gives false.
		 */
		public boolean isOnlyOneItemAvailable()
		{
			boolean found = false;

			for (int i = 0; i < getSize(); i++) {
				if (isAcceptedProjectItem(getElementAt(i))) {
					if (found) {
						return false;
					} else {
						found = true;
					}
				}
			}

			return found;
		}
	}

	/**
	 * Factory callback for the create-new action: it forwards to the outside handler if one is
	 * set, then selects the new entity and opens its page.
	 */
	private final class NewItemCallback implements UiEntityFactoryCallback, PropertyChangeListener
	{
		/**
		 * The most recently created entity; this callback listens to it until its first
		 * modification or its deletion.
		 */
		private IntegrationEntity createdItem;

		@Override
		public Result preProjectInsertion(final IntegrationEntity entity, final Folder newEntityDestinationFolder)
		{
			if (newItemHandler.isPresent()) {
				return newItemHandler.get().preProjectInsertion(entity, newEntityDestinationFolder);
			}
			// Without an outside handler, creation continues into the folder that was proposed.
			return Result.continueProcess(newEntityDestinationFolder);
		}

		@Override
		public void postProjectInsertion(final IntegrationEntity entity)
		{
			if (newItemHandler.isPresent()) {
				newItemHandler.get().postProjectInsertion(entity);
			}
			updateUi(entity);
		}

		private void updateUi(final IntegrationEntity entity)
		{
			// Runs on the event thread and replaces listening on any earlier created item with
			// listening on the new one.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					if (createdItem != null) {
						createdItem.removePropertyChangeListener(NewItemCallback.this);
					}

					createdItem = entity;
					createdItem.addPropertyChangeListener(NewItemCallback.this);

					selectNewItemAndForceChangeEvent(entity);
					explorer.openPageFor(entity);
				}

				private void selectNewItemAndForceChangeEvent(final IntegrationEntity entity)
				{
					assert !selectionDispatcher.isBlocked()
						: "The SelectionDispatcher should not be blocked at this point.";

					// The selection is set and then an event carrying the new entity is sent
					// explicitly, so listeners hear of the new entity on this path too.
					comboBox.setSelectedItem(entity);

					final OrderedSelection selection = SelectionFactory.newOrderedSelection(entity);
					final SelectionChangedEvent event = new SelectionChangedEvent(comboBox, selection);
					selectionDispatcher.selectionChanged(event);
				}
			});
		}

		/**
		 * Only modification and deletion of the created item matter; any other property change
		 * keeps the listener in place.
		 */
		@Override
		public void propertyChange(final PropertyChangeEvent evt)
		{
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					final String propertyName = evt.getPropertyName();

					if ("IntegrationEntity#MofidiedAt".equals(propertyName)) {
						// Listening stops on the first modification, so the reselection below
						// happens only once per created item.
						createdItem.removePropertyChangeListener(NewItemCallback.this);

						// Re-select the created item once the events already
						// queued have been processed.
						EventQueue.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								comboBox.setSelectedItem(createdItem);
							}
						});
					}
					else if ("Deleted".equals(propertyName)) {
						// A deleted item is only unhooked, not reselected.
						createdItem.removePropertyChangeListener(NewItemCallback.this);
					}
				}
			});
		}
	}

	/**
	 * Opens the editor for an entity chosen in the combo. A new selection schedules an edit after
	 * a short delay; a repeat action on the entity already recorded runs the edit at once.
	 */
	private final class AutoEditorListener implements ActionListener
	{
		/**
		 * Pending delayed edit, cancelled by every later action event.
		 */
		private DelayedJob job;
		/**
		 * Entity recorded by the last action event whose edit has not run yet; cleared when the
		 * edit runs.
		 */
		private IntegrationEntity displayedEntity;

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Cancelling first means that quickly moving from A to B drops A's pending edit and
			// keeps only B's.
			if (job != null) {
				job.cancel();
			}

			final IntegrationEntity selectedEntity = getSelectedEntity();
			if (selectedEntity == null) {
				return;
			}

			// Example: A is chosen and an edit is scheduled; a second action on A before 250 ms
			// cancels the job, runs the edit now and clears the record.
			if (selectedEntity == displayedEntity) {
				ActionUtils.run(editAction, this, "edit");
				displayedEntity = null;
				return;
			}
			displayedEntity = selectedEntity;

			// A transient entity is recorded without scheduling, so only a repeat action on it
			// opens the editor.
			if (selectedEntity.isTransient()) {
				// Don't schedule an edit for a transient entity.
				return;
			}

			scheduleEdit();
		}

		public void scheduleEdit()
		{
			// Runs the edit action after 250 ms with the command "edit", then clears the recorded
			// entity.
			job = DelayedJob.createAndSchedule(250, new Runnable()
			{
				@Override
				public void run()
				{
					ActionUtils.run(editAction, this, "edit");
					displayedEntity = null;
				}
			});
		}
	}

	/**
	 * Shows the selected entity's tool tip on the combo box; a null text removes the tool tip when
	 * no entity is selected.
	 */
	private class ToolTipInstaller implements SelectionListener
	{
		public void selectionChanged(final SelectionChangedEvent event)
		{
			final IntegrationEntity selectedEntity = getSelectedEntity();

			final String toolTip = selectedEntity == null ? null : ToolTipStringFactory.getToolTip(selectedEntity);

			comboBox.setToolTipText(toolTip);
		}
	}

	/**
	 * Chooses the cell renderer by item kind: actions get the italic bold action renderer,
	 * separators get one shared separator component, and everything else, including PROMPT and
	 * NONE, goes to the entity renderer.
	 */
	private static class RendererDelegate
	implements ListCellRenderer
	{
		private final IntegrationEntityListDecorRenderer itemRenderer = new IntegrationEntityListDecorRenderer();
		private final ActionListRenderer actionRenderer = ActionListRenderer.withItalicAndBoldFont();

		private final Component separatorRenderer = new JSeparator();

		@Override
		public Component getListCellRendererComponent(final JList list,
		                                              final Object value,
		                                              final int index,
		                                              final boolean isSelected,
		                                              final boolean cellHasFocus)
		{
			if (value instanceof Action) {
				return actionRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
			if (value instanceof JSeparator) {
				return separatorRenderer;
			}
			return itemRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Runs the create-new action in two ways: when the action is left selected after the popup
	 * closes, or when Enter is pressed while it is selected.
	 */
	private static class CreateNewActionTrigger
	{
		public static void install(final TreeComboBox comboBox, final Action createNew)
		{
			comboBox.addActionListener(new SelectionListener(createNew));
			ActionKeyBinding.install(new EnterAction(createNew), comboBox);
		}

		private static class SelectionListener implements ActionListener
		{
			private final Action createNew;

			public SelectionListener(final Action createNew)
			{
				this.createNew = createNew;
			}

			/**
			 * Nothing happens while the popup is open, so moving through the list over the action
			 * does not run it; once the popup has closed with the action selected, it runs.
			 */
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Deferred so that the popup visibility is checked after the
				// events already queued have been processed.
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						final JComboBox comboBox = (JComboBox) e.getSource();

						if (comboBox.isPopupVisible()) {
							return;
						}
						if (comboBox.getSelectedItem() == createNew) {
							createNew.actionPerformed(e);
						}
					}
				});
			}
		}

		/**
		 * Enter key binding: it runs the create-new action if that is selected, otherwise commits
		 * the highlighted list entry when the popup is open, or passes Enter on to the window when
		 * it is closed.
		 */
		private static class EnterAction extends AbstractAction
		{
			private final Action createNew;

			public EnterAction(final Action createNew)
			{
				this.createNew = createNew;
				putValue(ACCELERATOR_KEY, KeyUtils.ENTER);
			}

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				final TreeComboBox comboBox = (TreeComboBox) event.getSource();
				if (comboBox.getSelectedItem() == createNew) {
					createNew.actionPerformed(event);
					// The popup is closed after the action runs so the list does not stay open
					// over what the action opens.
					comboBox.setPopupVisible(false);
				}
				else {
					processSelection(event, comboBox);
				}
			}

			private void processSelection(final ActionEvent event, final TreeComboBox comboBox)
			{
				if (comboBox.isPopupVisible()) {
					applyListSelection(comboBox);
					comboBox.setPopupVisible(false);
				}
				else {
					triggerRootPaneActionIfPresent(event, comboBox);
				}
			}

			/**
			 * Reaches the popup list through the basic UI's first accessible child; under other
			 * UIs, or when the highlighted entry is not selectable (such as a separator), the
			 * selection is left unchanged.
			 */
			private void applyListSelection(final TreeComboBox comboBox)
			{
				final ComboBoxUI ui = comboBox.getUI();
				if (ui instanceof BasicComboBoxUI) {
					final Accessible popup = ((BasicComboBoxUI) ui).getAccessibleChild(comboBox, 0);
					if (popup instanceof ComboPopup) {
						final Object selectedValue = ((ComboPopup) popup).getList().getSelectedValue();

						if (selectedValue != null && comboBox.isSelectable(selectedValue)) {
							comboBox.setSelectedItem(selectedValue);
						}
					}
				}
			}

			/**
			 * Passes the enter key on to the action that the root pane binds
			 * to it, such as the default button.
			 */
			private void triggerRootPaneActionIfPresent(final ActionEvent event, final TreeComboBox comboBox)
			{
				// Looks up the root pane's window-level binding for plain Enter and, if there is
				// one, runs its action.
				final JRootPane rootPane = SwingUtilities.getRootPane(comboBox);

				if (rootPane != null) {
					final InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
					final ActionMap actionMap = rootPane.getActionMap();

					if (inputMap != null && actionMap != null) {
						final Object actionKey = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
						if (actionKey != null) {
							final Action action = actionMap.get(actionKey);
							if (action != null) {
								// The forwarded event names the root pane as its source but copies
								// the id, command, time and modifiers of the key event.
								action.actionPerformed(new ActionEvent(
									rootPane, event.getID(), event.getActionCommand(), event.getWhen(), event.getModifiers()));
							}
						}
					}
				}
			}
		}
	}
}
