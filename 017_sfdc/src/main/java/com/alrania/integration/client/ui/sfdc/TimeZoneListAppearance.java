/*
 * Holds one list-item appearance that labels TimeZone items by their id and shows their display
 * name as a tooltip, and installs it into a list factory or as a combo box renderer.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Function;

import java.util.TimeZone;

import javax.swing.JComboBox;

import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListItemAppearance;

final class TimeZoneListAppearance {

    private final ListItemAppearance appearance = new ListItemAppearance()
            .withTextFunction(new TextFunction())
            .withToolTipFunction(new ToolTipFunction());

    public TimeZoneListAppearance() {}

    public ListItemAppearance get() {
        return appearance;
    }

    public void installIn(KongaListFactory listFactory) {
        appearance.configure(listFactory);
    }

    public void installIn(JComboBox comboBox) {
        comboBox.setRenderer(appearance.asCellRenderer());
    }

    private static class TextFunction implements Function<Object, String> {
        @Override
        public String apply(Object object) {
            // Items that are not TimeZones, such as a placeholder string, get null text from this
            // function.
            if (object instanceof TimeZone) {
                return ((TimeZone) object).getID();
            }
            return null;
        }
    }

    private static class ToolTipFunction implements Function<Object, String> {
        @Override
        public String apply(Object object) {
            // getDisplayName() gives the long name in the default locale, a fuller label than an
            // id such as "America/New_York".
            if (object instanceof TimeZone) {
                return ((TimeZone) object).getDisplayName();
            }
            return null;
        }
    }
}
