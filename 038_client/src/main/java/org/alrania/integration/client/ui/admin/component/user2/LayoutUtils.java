/*
 * Shared layout helpers for the detail viewers: a form-style two-column panel, and a text field of
 * width 30 that selects all its text when focused.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

final class LayoutUtils {

    public static final int DETAIL_FIELD_WIDTH = 30;

    public static TwoColumnPanel getDetailsViewerLayout() {
        return TwoColumnPanel.forFormEntry();
    }

    public static KongaTextField getDetailField() {
        KongaTextField field = new KongaTextField(DETAIL_FIELD_WIDTH);
        field.setSelectAllWhenFocused(true);
        return field;
    }

    private LayoutUtils() {
    }
}
