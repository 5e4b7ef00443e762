/*
 * Details panel for a Target that plugs a TargetTopPanel into the generic locatable panel, rejects
 * input that has no location type, and writes the edited location back onto the target.
 */
package org.alrania.integration.client.ui.interchange.entity.target.page;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.entity.LocatablePanel;
import org.alrania.integration.client.ui.interchange.entity.LocatableTopPanel;
import org.alrania.integration.client.ui.interchange.entity.target.resources.TargetResources;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;

public class TargetPanel extends LocatablePanel {

    public TargetPanel(ApplicationWindow window, Target target, Action testConnectionAction) {
        super(window, target, SourceTarget.Target, testConnectionAction);
    }

    @Override
    protected LocatableTopPanel createTopPanel(Locatable locatable) {
        // Passes this panel so the top panel can forward type selections back to it.
        return new TargetTopPanel((Target) locatable, this);
    }

    @Override
    public Target getDisplayedObject() {
        return (Target) getLocatable();
    }

    protected void validate() throws IntegrationDataPanelException {
        // No selected type aborts with the localized "Target.TypeMissing" message.
        if (getTopPanel().getType() == null) {
            throw new IntegrationDataPanelException(
                TargetResources.getString("Target.TypeMissing"));
        }
    }

    protected void applyOtherPropertiesThanTheName()
        throws IntegrationDataPanelException {
        // applyLocation runs before getDisplayedLocation is read, so the target receives the
        // location as it stands after that step.
        applyLocation();

        final Target displayedTarget = getDisplayedObject();
        displayedTarget.setLocation(getDisplayedLocation());
    }
}
