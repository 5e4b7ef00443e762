package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Predicate;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.selection.SelectionWidget;

/**
 * An interface for all the different types of widget
 * which can be used to select a Salesforce object.
 */
public interface ObjectSelectionWidget extends UiProvider, SelectionWidget {

    /**
     * Define the default action of the widget.
     * @param action the action to take.
     */
    void setDefaultAction(SelectionAction action);

    /**
     * Apply an additional {@link Predicate} against
     * the filtered list.
     * @param filter the name filter to apply.
     */
    void setNameFilter(Predicate<? super SObjectSchema> filter);
}
