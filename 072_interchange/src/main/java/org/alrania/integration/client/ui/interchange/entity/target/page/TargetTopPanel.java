/*
 * Top panel of a target details panel that supplies the target-specific missing-type message and
 * forwards each type selection to its owning TargetPanel.
 */
package org.alrania.integration.client.ui.interchange.entity.target.page;

import org.alrania.integration.client.ui.interchange.entity.LocatableTopPanel;
import org.alrania.integration.client.ui.interchange.entity.target.resources.TargetResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;

final class TargetTopPanel extends LocatableTopPanel {
    private TargetPanel targetPanel;

    public TargetTopPanel(Target target, TargetPanel targetPanel) {
        super(target, SourceTarget.Target);
        this.targetPanel = targetPanel;
    }

    @Override
    protected String getMissingTypeErrorMessage() {
        // Same resource key that TargetPanel.validate uses, so both report the same text.
        return TargetResources.getString("Target.TypeMissing");
    }

    @Override
    protected void handleTypeSelection(DataLocationType type) {
        targetPanel.onLocationTypeSelected(type);
    }
}
