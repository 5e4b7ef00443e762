/*
 * Creates a new target from the single active Source. It passes the source to a
 * SourceToTargetFactory built over the shared UiEntityFactory, and does this on the Swing event
 * thread rather than directly inside runOnObject.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.entity.SourceToTargetFactory;
import org.alrania.integration.data.entity.Source;

public final class ExportSourceToTargetAction extends
		AbstractSingleActiveObjectAction<Source> {

	public static final String ID = "action.ic.SourceToTarget";
	
	
	private final UiEntityFactory factory;
	
	
	public ExportSourceToTargetAction(
			ActiveObjectService activeObjectService,
			UiEntityFactory factory) {
		super(activeObjectService, ID, LocatableActionDictionary.DICTIONARY,
				Source.class);
		this.factory = factory;
		// This action enables itself at construction. The settings-export actions do not call
		// setEnabled.
		setEnabled(true);
	}

	
	@Override
	protected void runOnObject(final Source object) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				doExport(object);
			}
		});
	}
	
	
	private void doExport(Source source) {
		// A new transformer is built on each call; only the UiEntityFactory is shared between
		// calls.
		SourceToTargetFactory stf = new SourceToTargetFactory(factory);
		stf.doTransform(source);
	}
	
}
