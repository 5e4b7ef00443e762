/*
 * Pairs a label with a tree selector so the user can pick the source or target entity of an
 * operation, and optionally create a new one. The restrictions object supplies the tree's filter
 * and creation callback at construction. The page lays the pair out in a two- or N-column grid and
 * registers the selector as an input field. It calls validate before saving, and then
 * applyToOperation writes the selection into the operation and returns the entities that changed.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Objects;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.OperationSourceChanger;
import org.alrania.integration.data.entity.operation.OperationTargetChanger;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Labeled tree widget that lets the user select a source or target among
 * the entities known to the explorer.
 * <p>
 * The widget can let the user create a new entity if the restrictions
 * object provides a callback for it.
 */
public final class EditableLink<E extends IntegrationEntity> implements
		LinkToImplementingObject {

	/**
	 * Constructs an instance with no selection.
	 */
	public static <E extends IntegrationEntity> EditableLink<E> emptyLink(
			EntityExplorerSupport explorer,
			Class<E> selectableClass,
			EntityType entityType,
			EditableLinkRestrictions restrictions,
			String labelText){
		// Passes the class and entity type explicitly, because with no selection there is nothing
		// to derive them from.
		return new EditableLink<E>(explorer, null /* none selected */, selectableClass, entityType, restrictions, labelText);
	}

	/**
	 * Derives the selectable class and entity type from the selection, so the selection must not
	 * be null; emptyLink covers the case with nothing selected. The cast is unchecked because
	 * getClass does not return a Class<E>.
	 */
	@SuppressWarnings("unchecked")
	public EditableLink(EntityExplorerSupport explorer, E selection,
			EditableLinkRestrictions restrictions,
			String labelText) {
		this(explorer, selection, (Class<E>) selection.getClass(), selection.getEntityType(), restrictions, labelText);
	}

	private EditableLink(EntityExplorerSupport explorer, E selection,
			Class<E> selectableClass,
			EntityType entityType,
			EditableLinkRestrictions restrictions,
			String labelText){
		// Only Source and Target are accepted here; applyToOperation picks its branch from this
		// same type.
		assert ((entityType == EntityType.Source) || (entityType == EntityType.Target));
		this.explorer = explorer;
		this.entityType = entityType;

		Icon icon = EntityIcons.forType(entityType).getDefaultIcon(EntityIcons.Size.SMALL);
		label = new JLabel(labelText, icon, JLabel.LEADING);
		selector = new TreeWidget<E>(explorer, entityType, selectableClass, restrictions.getFilter());
		selector.setNewEntityCallback(restrictions.getNewEntityCallback());
		selector.setSelectedEntity(selection);
	}

	/** See superclass. */
	@Override
	public void dispose() {
		selector.dispose();
	}

	/** See superclass. */
	@Override
	public void layoutIn(TwoColumnLayout layout) {
		// The selector's first two layout components sit side by side with 5 between them, so the
		// link takes a single row in the two-column layout.
		JComponent[] comps = selector.getLayoutComponents(false);

		final JPanel treePanel = Horizontal.box()
				.nonOpaque().addAllWithSpace(5, comps[0], comps[1]).container();

		layout.addRow(label, treePanel);
	}

	/** See superclass. */
	@Override
	public void layoutIn(NColumnPanel panel) {
		JComponent[] comps = selector.getLayoutComponents(false);
		// Here the label and both components each get their own column.
		panel.addRow(label, comps[0], comps[1]);
	}

	/** See superclass. */
	@Override
	public List<IntegrationEntity> applyToOperation(Operation operation) {
		IntegrationEntity selection = selector.getSelectedEntity();

		// The cast follows the entity type, so the tree must only offer entities of that kind; the
		// changer returns the entities it modified.
		if (entityType == EntityType.Source)
			return new OperationSourceChanger(operation).setSource((Source) selection);
		return new OperationTargetChanger(operation).setTarget((Target) selection);
	}

	@Override
	public void registerAsChangeSource(InputPanel inputs) {
		inputs.addInputField(selector.asInputField(entityType.getDisplayName()));
	}

	/** See superclass. */
	@Override
	public void validate() throws IntegrationDataPanelException {
		IntegrationEntity selection = selector.getSelectedEntity();
		// An empty selection passes validation.
		if (selection == null)
			return;
		// If the selected entity is open in an editor with unsaved changes, that editor is saved
		// before the page's own save goes on.
		Editor page = explorer.findOpenPage(selection);
		if ((page != null) && page.isDirty()) {
			try {
				page.save(); // may throw
			} catch (SaveEditorException e) {
				explorer.openPageFor(selection); // help the user notice the problem
				// Only the save failure's message is kept, rethrown as a panel error for the page
				// to report.
				throw new IntegrationDataPanelException(e.getMessage());
			}
		}
	}

	@Override
	public String toString() {
		IntegrationEntity selection = selector.getSelectedEntity();
		return Objects.toStringHelper(this)
				.add("type", entityType)
				.add("selected", selection == null ? "[none]" : selection.getName())
				.toString();
	}

	private final EntityExplorerSupport explorer;
	private final EntityType entityType;
	private final JLabel label;
	private final TreeWidget<E> selector;

}
