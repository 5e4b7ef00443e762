/*
 * Filter over connector objects that accepts only NetSuite objects of one fixed category and gives
 * that category a readable label for display.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.connector.wizard.ObjectTypeFilter;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;

public final class NetSuiteObjectTypeFilter implements ObjectTypeFilter {

    private final NetSuiteConnectorObjectCategory type;

    public static NetSuiteObjectTypeFilter of(NetSuiteConnectorObjectCategory type) {
        return new NetSuiteObjectTypeFilter(type);
    }

    public NetSuiteObjectTypeFilter(NetSuiteConnectorObjectCategory type) {
        // The category must be non-null, which the switch in getName depends on.
        this.type = Preconditions.checkNotNull(type);
    }

    @Override
    public boolean apply(ConnectorObject object) {
        // Null objects fail fast; non-NetSuite objects are rejected rather than cast.
        Preconditions.checkNotNull(object);

        if (object instanceof NetSuiteConnectorObject) {
            NetSuiteConnectorObject nsobject = (NetSuiteConnectorObject) object;
            // Categories are compared by identity, as enum constants.
            return nsobject.getCategory() == type;
        }
        return false;
    }

    @Override
    public String getName() {
        switch (type) {
        case StandardObject:
            return "Standard Objects";
        case CustomObject:
            return "Custom Objects";
        case ItemSearchObject:
            return "Item Search Objects";
        case TranSearchObject:
            return "Transaction Search Objects";
        default:
            // Any category without a label here throws, naming the unhandled category.
            throw new AssertionError(type.name());
        }
    }

}
