/*
 * Gives the web service call actions their shared action dictionary, built from the Strings and
 * Icons bundles named in the annotations.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import org.alrania.application.ui.action.ActionDictionaries;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ActionIcons;
import org.alrania.application.ui.action.ActionStrings;

/**
 * Both bundle names are fully qualified class names and must match the Strings and Icons classes
 * in this package.
 */
@ActionStrings("org.alrania.integration.client.ui.interchange.entity.webservice.action.Strings")
@ActionIcons("org.alrania.integration.client.ui.interchange.entity.webservice.action.Icons")
public final class WebServiceCallActionDictionary {

    /**
     * Built once when the class loads; WebServiceCallAction passes it to every action it
     * constructs.
     */
    public static final ActionDictionary DICTIONARY =
            ActionDictionaries.get(WebServiceCallActionDictionary.class, null);

    private WebServiceCallActionDictionary() {}
}
