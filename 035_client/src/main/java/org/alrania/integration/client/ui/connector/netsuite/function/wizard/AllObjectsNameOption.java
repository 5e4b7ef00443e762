/*
 * Labels a connector object by its name, followed by a space and its category prefix when it is a
 * NetSuite object with a non-empty category prefix.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.connector.wizard.NameOption;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

public final class AllObjectsNameOption implements NameOption {

    @Override
    @Nullable
    public String apply(@Nullable ConnectorObject object) {

        String name = object.getName();
        if (!(object instanceof NetSuiteConnectorObject)) {
            return name;
        }

        NetSuiteConnectorObject ns = (NetSuiteConnectorObject) object;
        String suffix = ns.getCategory().getPrefix();

        // An empty prefix returns the plain name with no trailing space. Objects of any other
        // class also get the plain name.
        if (suffix.isEmpty()) {
            return name;
        }
        else {
            return name + " " + suffix;
        }

    }

    @Override
    public String getLabel() {
        return "Name";
    }

}
