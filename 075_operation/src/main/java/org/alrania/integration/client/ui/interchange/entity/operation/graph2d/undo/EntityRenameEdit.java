/*
 * Records a rename of one integration entity for undo and redo. The constructor captures the
 * entity's id, its project lookup and its current name, so it must run before the rename is
 * applied. Undo and redo look the entity up again by id and rename it to the old or new name
 * through its UI companion.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.project.ProjectUtils;

public final class EntityRenameEdit extends AbstractUndoableEdit {

	private final IntegrationEntityId entityId;
	private final IntegrationEntityLookup entityLookup;
	private final String oldName;
	private final String newName;

	public EntityRenameEdit(IntegrationEntity entity, String newName) {
		this.entityId = entity.getID();
		this.entityLookup = ProjectUtils.getLookup(entity);
		this.oldName = entity.getName();
		this.newName = newName;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		setName(this.newName);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		setName(this.oldName);
	}

	@Override
	public String getPresentationName() {
		return GraphResources.format("EntityNameEdit", this.entityId.getEntityType());
	}

	/**
	 * If the lookup no longer returns an entity for the id, an error alert is shown and no name
	 * changes.
	 */
	private void setName(String name) {
		IntegrationEntity entity = this.entityLookup.getEntity(this.entityId);
		if (entity != null) {
			UiCompanion.of(entity).rename(name);
		} else {
			Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
		}
	}
}
