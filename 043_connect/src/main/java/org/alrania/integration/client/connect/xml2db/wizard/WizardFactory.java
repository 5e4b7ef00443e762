/*
 * Registers the XML-to-database connect wizard under its entity type and a display label. It opens
 * an XmlToDatabaseWizard on the selected operation.
 */
package org.alrania.integration.client.connect.xml2db.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.wizard.AbstractConnectWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;

public final class WizardFactory extends AbstractConnectWizardFactory {

	public WizardFactory() {
		super(EntityType.XmlToDatabaseConnect, "XML To Database");
	}

	@Override
	protected Wizard<Operation> createWizardImpl(
			EntityWizardContext context, Operation selectedEntity) {

		// The window and project explorer both come from the context.
		return new XmlToDatabaseWizard(context.getWindow(), selectedEntity, context.getProjectExplorer());
	}

}
