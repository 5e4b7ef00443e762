/*
 * Toolbar drop-down for an operation that implements a Salesforce partner wizard. Constructing it
 * for any other operation fails with IllegalArgumentException. It is always active. Its icon and
 * tooltip come from the connect type of the operation's activity, and clicking it opens the wizard
 * menu from the controller's menu provider.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.base.Preconditions;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Indicates the availability of a Salesforce wizard associated with the
 * operation.
 * 
 */
final class SfdcWizardIndicator extends OperationNodeToolBarDropDown {

    public SfdcWizardIndicator(AbstractOperationNodeUi ui) {
        super(ui);
        // Checked in the constructor, so an indicator object never exists for an operation without
        // the wizard.
        Preconditions.checkArgument(
                getOperation().isImplementingSalesforcePartnerWizard(),
                "The operation does not implement a Salesforce Wizard");
    }

    @Override
    protected boolean isActive() {
        return true;
    }

    @Override
    public String getToolTipText() {
        // Example: a connect type whose display name is X gives "Implements a X Wizard. Click to
        // access.".
        return "Implements a " + getWizardType().getDisplayName() + " Wizard. Click to access.";
    }

    private EntityType getWizardType() {
        return getNode().getDataObject()
                        .getActivity()
                        .getConnectType();
    }

    @Override
    protected JPopupMenu getPopupMenu(OperationNodeController controller) {
        return controller.getMenuProvider().getSfdcWizardMenuFor(getNode());
    }

    @Override
    protected JButton createButton() {
        Icon icon =

                EntityIcons.forType(getWizardType())
                        .getDefaultIcon(EntityIcons.Size.MEDIUM);
        return new KongaButton(icon).makeToolbarButton();
    }
}
