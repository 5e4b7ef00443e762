/*
 * Holds display names and tooltips for the three web service call actions, keyed through
 * ActionDictionaryKeys.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;

public final class Strings extends ListResourceBundle {

    /**
     * Keys are built from each action's ID constant, so an ID can change without breaking the
     * lookup. A new action needs both a name and a tooltip pair here.
     */
    private static final Object[][] contents = {
        {
            ActionDictionaryKeys.name(CreateRequestTransformationAction.ID),
            "Create Request Transformation..."
        },
        {
            ActionDictionaryKeys.tooltip(CreateRequestTransformationAction.ID),
            "Create a request transformation for this Web Service Call"
        },

        {
            ActionDictionaryKeys.name(CreateResponseTransformationAction.ID),
            "Create Response Transformation..."
        },
        {
            ActionDictionaryKeys.tooltip(CreateResponseTransformationAction.ID),
            "Create a response transformation for this Web Service Call"
        },

        {
            ActionDictionaryKeys.name(GenerateSoapSchemasAction.ID),
            "Generate Request and Response XSD..."
        },
        {
            ActionDictionaryKeys.tooltip(GenerateSoapSchemasAction.ID),
            "Generate XML schemas representing the request and response"
        }
    };

    @Override
    protected Object[][] getContents() {
        // Returns the shared array itself rather than a copy.
        return contents;
    }
}
