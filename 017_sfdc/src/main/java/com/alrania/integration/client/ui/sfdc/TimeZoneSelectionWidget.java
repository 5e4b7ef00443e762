package com.alrania.integration.client.ui.sfdc;

import java.awt.event.FocusListener;

import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;

/**
 * Shared contract for the time zone drop-down and the filterable list, so either one can serve as
 * the time zone input.
 */
interface TimeZoneSelectionWidget extends UiProvider {

    /**
     * Sets the time zone id for this widget. If the list of time zones is still being populated, the id is
     * remembered and selected once population is done.
     */
    public abstract void setSelectedTimeZoneId(TimeZoneId timeZoneId);

    /**
     * The drop-down returns SERVER_LOCAL when no zone is selected. The list parses its current
     * text.
     */
    public abstract TimeZoneId getSelectedTimeZoneId();

    public abstract void addFocusListener(FocusListener listener);

    public abstract void setEnabled(boolean enable);

    public abstract void registerWithParent(InputPanel inputPanel);

}
