/*
 * Toolbar drop-down on an operation node that shows the schedule icon and opens the schedule menu
 * from the controller's menu provider. It is active whenever the operation has a schedule ID. Its
 * tooltip describes the Schedule object, and is null when the indicator is inactive or the
 * operation returns no Schedule.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Indicates the schedule associated with the operation and opens the schedule
 * menu.
 * 
 */
final class ScheduleIndicator extends OperationNodeToolBarDropDown {

    public ScheduleIndicator(AbstractOperationNodeUi ui) {
        super(ui);
        addProperty("schedule");
    }
    
    @Override
    protected JButton createButton() {
        Icon icon = EntityIcons.forType(EntityType.Schedule)
                               .getDefaultIcon(EntityIcons.Size.MEDIUM);
        return new KongaButton(icon).makeToolbarButton();
    }

    @Override
    protected JPopupMenu getPopupMenu(OperationNodeController controller) {
        return controller.getMenuProvider().getScheduleMenuFor(getNode());
    }

    @Override
    public String getToolTipText() {
        // Null is the result for an inactive indicator.
        String toolTip = null;
        if (isActive()) {
            toolTip = getToolTipWhenActive();
        }
        return toolTip;
    }

    private String getToolTipWhenActive() {
        Schedule schedule = getNode().getDataObject().getSchedule();
        // isActive looks only at the schedule ID, so the Schedule object itself is checked here
        // before it is passed to the tooltip factory.
        return schedule != null?
                ToolTipStringFactory.getToolTip(schedule) :
                null;
    }

    @Override
    protected boolean isActive() {
        return getNode().getDataObject()
                        .getScheduleId() != null;
    }
}
