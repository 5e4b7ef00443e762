/*
 * Entity link that reports itself as not strong and whose dependant must be a ScriptedLinkSource.
 */
package org.alrania.integration.data.entity.script;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.link.AbstractEntityLink;

public final class ScriptedLink extends AbstractEntityLink {

    public ScriptedLink(IntegrationEntity mainObject, IntegrationEntity dependantObject) {

        super(mainObject, dependantObject);

        // Rejecting other dependants here is what lets getLinkSource cast without checking.
        if (!(dependantObject instanceof ScriptedLinkSource))
            throw new IllegalArgumentException("dependant must be a ScriptedLinkSource");
    }

    @Override
    public boolean isStrong() {
        return false;
    }

    public ScriptedLinkSource getLinkSource() {
        return (ScriptedLinkSource) getDependantObject();
    }
}
