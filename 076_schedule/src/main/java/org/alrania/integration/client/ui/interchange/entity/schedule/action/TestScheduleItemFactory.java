/*
 * Builds a popup menu item for the given action, passing Schedule.class to the base factory.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.action;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Schedule;

public final class TestScheduleItemFactory extends SingleItemPopupMenuFactory {

    public TestScheduleItemFactory(Action action) {
        super(action, Schedule.class);
    }
}
