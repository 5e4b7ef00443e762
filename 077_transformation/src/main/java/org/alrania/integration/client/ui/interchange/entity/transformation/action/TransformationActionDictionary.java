/*
 * Holds the single ActionDictionary that the transformation actions pass to their superclass;
 * ActionDictionaries builds it from this class's annotations.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.application.ui.action.ActionDictionaries;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ActionIcons;
import org.alrania.application.ui.action.ActionStrings;

/**
 * Both bundles are named by full class name in plain strings, so renaming Strings or Icons means
 * changing these values by hand.
 */
@ActionStrings("org.alrania.integration.client.ui.interchange.entity.transformation.action.Strings")
@ActionIcons("org.alrania.integration.client.ui.interchange.entity.transformation.action.Icons")
public final class TransformationActionDictionary {

    public static final ActionDictionary DICTIONARY = ActionDictionaries.get(TransformationActionDictionary.class);

    private TransformationActionDictionary() {}
}
