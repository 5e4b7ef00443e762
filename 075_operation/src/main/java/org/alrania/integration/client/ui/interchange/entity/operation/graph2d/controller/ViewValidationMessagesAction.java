/*
 * Provides a selection-driven action that pops up the validation messages of the entity behind a
 * selected graph node, in an overlay near that node. isEnabledFor resolves the entity and caches
 * its current validation result in a field, and run shows that cached result, so run depends on
 * isEnabledFor having been called for the same selection first. The overlay goes into the graph's
 * overlay container at the node's location.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.validation.EntityValidationResultDisplayerFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.SingleEntityValidationResult;
import org.alrania.ui.UiProvider;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.overlay.OverlayAbsolutePositioner;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class ViewValidationMessagesAction
extends AbstractSingleObjectSelectionAction<Object> {

	/**
	 * Public, so the same key stroke, built from VK_V through KeyUtils, is available outside this
	 * action.
	 */
	public static final KeyStroke ACCELERATOR = KeyUtils.getCtrlShiftDown(KeyEvent.VK_V);

	private final Graph2D graph;
	private EntityCollectionValidationResult result;

	public ViewValidationMessagesAction(Graph2D graph) {
		super(Object.class, Strings.get("ViewValidationMessages.Name"));
		this.graph = graph;
		putValue(SHORT_DESCRIPTION, Strings.get("ViewValidationMessages.ToolTip"));
		putValue(Action.ACCELERATOR_KEY, ACCELERATOR);
	}

	/**
	 * Starts with the given object as a one-element ordered selection, for use where the target is
	 * already known.
	 */
	public ViewValidationMessagesAction(Graph2D graph, Object selectedObject) {
		this(graph);
		setSelection(SelectionFactory.newOrderedSelection(selectedObject));
	}

	protected boolean isEnabledFor(Object selectedObject) {
		IntegrationEntity selectedEntity = getSelectedEntity(selectedObject);
		// Enabled only when an entity is found and its current validation result reports a
		// problem; an entity with no issues or a node without an entity leaves the action
		// disabled. The result is kept in the field for run.
		result = selectedEntity != null
					? new SingleEntityValidationResult(
							selectedEntity, selectedEntity.getCurrentValidationResult())
					: null;
		return result != null && !result.isEverythingOk();
	}

	protected void run(Object selectedObject, ActionEvent event) {
		// Nothing is shown when no result was cached, as happens when isEnabledFor found no
		// entity.
		if (result == null) {
			return;
		}

		UiProvider list = EntityValidationResultDisplayerFactory.newListDisplayer(result);

		OverlayDecorator overlay = new OverlayDecorator(list, Strings.get("ValidationMessages.Title"));
		// Blocking, 75% opaque and close-only; the fade-in follows the user's animation
		// preference.
		overlay.setBlocking(true);
		overlay.setAlpha(0.75f);
		overlay.setFadeIn(AnimationPreference.get());
		overlay.useCloseOnly();

		// Offset 10 pixels right and down from the node's top-left corner, so a node at (120, 40)
		// gets its overlay at (130, 50).
		Point selectedPoint = graph.getLayout().getBounds(selectedObject).getLocation();
		selectedPoint.x += 10;
		selectedPoint.y += 10;
		overlay.show(graph.getOverlayContainer(), new OverlayAbsolutePositioner(selectedPoint));
	}

	/**
	 * Maps the three supported node kinds to their entity; a pipeline activity node counts only
	 * when its content is itself an IntegrationEntity, and any other object yields null.
	 */
	private static IntegrationEntity getSelectedEntity(Object selectedObject) {
		if (selectedObject instanceof OperationWrapperNode) {
			return ((OperationWrapperNode)selectedObject).getDataObject().getActivity();
		}
		else if (selectedObject instanceof EmailWrapperNode) {
			return ((EmailWrapperNode)selectedObject).getDataObject().getActivity();
		}
		else if (selectedObject instanceof PipelineActivityNode) {
			Object content = ((PipelineActivityNode)selectedObject).getDataObject().getContent();
			if (content instanceof IntegrationEntity) {
				return (IntegrationEntity)content;
			}
		}

		return null;
	}

}
