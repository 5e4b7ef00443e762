package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;

import org.alrania.ui.UiProvider;

/**
 * A UI that gathers one value of type T. DataEntryUiDialog calls validate() on OK and reads
 * getEnteredValue() only after a valid OK.
 */
interface DataEntryUi<T> extends UiProvider {

    /**
     * Tries to validate the data as entered by the user. If the data cannot be validated,
     * an error result is returned.
     * @return the validation result
     */
    public EnteredDataValidation validate();

    /**
     * Returns the value that the user entered, or {@code absent} if there is no valid value.
     * @return the entered value, or {@code absent}
     */
    public Optional<T> getEnteredValue();

    /**
     * Gives focus to an invalid data entry component, if there is one. Typically used as
     * a response to data entry validation failing.
     */
    public void focusInvalidComonent();
}
