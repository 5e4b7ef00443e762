/*
 * Exposes one shared enum preference for the graph edge type, stored under the operation graph
 * page path with key "EdgeType" and defaulting to STRAIGHT_LINE; get() reads its current value.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EdgeType;

public final class EdgeTypePreference {

    /**
     * Built once during class initialization, so every caller shares the same preference object.
     */
    private static final EnumPreference<EdgeType> INSTANCE = createPref();

    public static EnumPreference<EdgeType> instance() {
        return INSTANCE;
    }

    public static EdgeType get() {
        return instance().get();
    }

    private static EnumPreference<EdgeType> createPref() {
        return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(OperationGraphPreferencesPage.PATH(), "EdgeType", EdgeType.STRAIGHT_LINE, EdgeType.class);
    }

    private EdgeTypePreference() {}
}
