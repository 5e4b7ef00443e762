/*
 * Supplies the small (16) and medium (24) icons for the test-schedule action as a resource bundle.
 * The table is built once when the class is initialized, and getContents returns that same array.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.action;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.integration.client.ui.icons.ClientIcons;

public class ScheduleActionIcons extends ListResourceBundle {

    private static final Object[][] contents = new Object[][]{

        { ActionDictionaryKeys.smallIcon("action.ic.TestSchedule"),
            ClientIcons.getIcon("TestSchedule.16") },

        { ActionDictionaryKeys.mediumIcon("action.ic.TestSchedule"),
          ClientIcons.getIcon("TestSchedule.24") },
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
