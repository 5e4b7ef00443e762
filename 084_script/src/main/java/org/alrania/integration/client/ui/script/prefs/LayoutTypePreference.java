/*
 * Declares the enum preference that picks the script builder layout, with key Layout under
 * Script/UI and default TABS. get replaces a stored layout that reports itself unsupported with
 * the default, which create asserts is supported.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;

public final class LayoutTypePreference {

    public static final EnumPreference<LayoutType> INSTANCE;
    
    static {
        INSTANCE = create();
    }
    
    public static LayoutType get() {
        LayoutType layout = INSTANCE.get();
        // A value saved earlier may not be supported here; for example, a stored unsupported
        // layout is swapped for the default, TABS.
        if (!layout.isSupported()) {
            layout = INSTANCE.getDefaultValue();
        }
        return layout;
    }

    private static EnumPreference<LayoutType> create() {
        String[] path = { "Script", "UI" };
        String key = "Layout";
        LayoutType defaultValue = LayoutType.TABS;
        assert defaultValue.isSupported();
        return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
                path,
                key,
                defaultValue,
                LayoutType.class
                );
    }

    private LayoutTypePreference() { }
}
