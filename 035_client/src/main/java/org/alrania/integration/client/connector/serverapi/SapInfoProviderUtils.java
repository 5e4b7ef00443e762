/*
 * Builds the object path used to browse SAP functions.
 */
package org.alrania.integration.client.connector.serverapi;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class SapInfoProviderUtils {

    /**
     * The type always comes first. For IDOC, a category is required and comes next, while other
     * types ignore subApplication even if it is given. The function is appended only when
     * non-null. For example, (IDOC, cat, null) gives [IDOC, cat], and an IDOC type with no
     * category throws IllegalArgumentException.
     */
    public static List<ConnectorObject> toPath(SapFunction.FunctionType type, @Nullable ConnectorObject subApplication, @Nullable ConnectorObject function) {
        List<ConnectorObject> path = Lists.newArrayList();
        path.add(type);
        if (type == SapFunction.FunctionType.IDOC) {
            if (subApplication == null) {
                throw new IllegalArgumentException("Must provide a category when asking for IDOC functions.");
            }
            path.add(subApplication);
        }
        if (function != null) {
            path.add(function);
        }
        return path;
    }

    private SapInfoProviderUtils() {
    }

}
