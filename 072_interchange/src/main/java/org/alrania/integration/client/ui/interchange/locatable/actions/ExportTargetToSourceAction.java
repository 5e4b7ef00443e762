/*
 * Creates a new source from the single active Target. On the Swing event thread it feeds the
 * target to a TargetToSourceFactory wrapping the shared UiEntityFactory.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.entity.TargetToSourceFactory;
import org.alrania.integration.data.entity.Target;

public final class ExportTargetToSourceAction extends
		AbstractSingleActiveObjectAction<Target> {

	public static final String ID = "action.ic.TargetToSource";
	
	
	private final UiEntityFactory factory;
	
	
	public ExportTargetToSourceAction(
			ActiveObjectService activeObjectService,UiEntityFactory factory) {
		super(activeObjectService, ID, LocatableActionDictionary.DICTIONARY,
				Target.class);
		this.factory = factory;
		// Explicitly enabled at construction, like ExportSourceToTargetAction.
		setEnabled(true);
	}

	
	@Override
	protected void runOnObject(final Target target) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				doExport(target);
			}
		});
	}
	
	
	private void doExport(Target target) {
		// A fresh TargetToSourceFactory is built per invocation around the shared UiEntityFactory.
		TargetToSourceFactory ttsf = new TargetToSourceFactory(factory);
		ttsf.doTransform(target);
	}
	
}
