/*
 * Creates an entity of an umbrella type by first asking the user which of its encompassed types to
 * create, then passing a request for that type to another factory. The question is asked through a
 * TypeSelector handed to UiThreadSupplier.call; it shows a dialog of radio buttons, one per
 * encompassed type. A null result means the dialog was cancelled, and then neither the worker nor
 * the callback is invoked.
 */
package org.alrania.integration.client.ui.connector.operation;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.RadioButtonGroupPanel;

/**
 * Reusable implementation of a UI entity factory for umbrella types, that needs
 * to first let the user select an encompassed type of the umbrella and then
 * uses another factory to create the entity.
 */
public final class UmbrellaFunctionFactory implements UiEntityFactory {

	/**
	 * The only type this factory accepts; its encompassed types become the dialog options.
	 */
	private final EntityType umbrellaType;
	/**
	 * Receives the request after it has been retargeted to the chosen concrete type.
	 */
	private final UiEntityFactory worker;
	
	public UmbrellaFunctionFactory(EntityType umbrellaType, UiEntityFactory worker) {
		this.umbrellaType = checkNotNull(umbrellaType, "umbrellaType");
		// Fails fast so that a factory is never built for a type with no encompassed types to
		// offer.
		checkArgument(umbrellaType.isUmbrellaType(), umbrellaType.name() + " is not an umbrella type");
		this.worker = checkNotNull(worker, "worker");
	}

	@Override
	public void createEntity(EntityType type, UiEntityFactoryCallback callback) {
		// Wraps the type in a default request so both entry points share the selection path below.
		createEntity(Request.defaultRequest(type), callback);
	}

	@Override
	public void createEntity(Request request, UiEntityFactoryCallback callback) {
		// Only checked when assertions are enabled; otherwise a request for another type still
		// shows the umbrella's choices.
		assert request.getEntityType() == umbrellaType;
		EntityType selected = selectType();
		// Null means the user cancelled, so nothing is created and the callback is never called.
		if (selected != null) {
			request = request.forType(selected);
			worker.createEntity(request, callback);
		}
	}

	private EntityType selectType() {
		// The selector gets the umbrella's encompassed types and returns the chosen one, or null.
		return UiThreadSupplier.call(new TypeSelector(umbrellaType.getEncompassedTypes()));
	}

	private static class TypeSelector implements Supplier<EntityType> {

		private final ImmutableSet<EntityType> types;

		public TypeSelector(ImmutableSet<EntityType> types) {
			this.types = types;
		}

		@Override
		public EntityType get() {
			RadioButtonGroupPanel<EntityType> panel = new RadioButtonGroupPanel<EntityType>();
			WizardStyleDialog dialog = createDialog(createUi(panel));
			dialog.setVisible(true);
			// The panel's selection is read only after setVisible returns and only if OK was
			// pressed; any other way of closing yields null.
			return dialog.wasOkPressed() ? panel.getSelection() : null;
		}

		private UiProvider createUi(RadioButtonGroupPanel<EntityType> panel) {
			// Only the first option is preselected: for types A, B, C in set order, A gets true
			// and B and C false, so OK always has a choice when the set is not empty.
			boolean defaultSelection = true;
			for (EntityType type : types) {
				panel.addOption(type, type.getDisplayName(), defaultSelection);
				defaultSelection = false;
			}
			return panel.getUi(null, RadioButtonGroupPanel.Layout.ONE_COLUMN);
		}

		private WizardStyleDialog createDialog(UiProvider ui) {
			JFrame frame = ApplicationUi.getAppWinFrame();
			JComponent content = WizardStyleDialog.wrapUi(ui);
			WizardStyleDialog dialog = new WizardStyleDialog(frame, "Select Function Type", content, KongaDialog.CONTINUE_CANCEL, true);
			dialog.setFocusedComponent(ui);
			dialog.setResizable(false);
			dialog.manageLocation(getClass());
			// Pressing Enter triggers Continue, which accepts the preselected type.
			dialog.setContinueButtonAsDefault();
			return dialog;
		}
	}
}
