/*
 * Holds the error icon and a blank icon of the same size, so every text block in the viewer gets
 * an equally wide icon column.
 */
package org.alrania.application.ui.viewer.error;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.Empty;

final class Icons
{
    static final Icon ERROR_ICON = CommonIcons.ERROR_24;
    static final Icon EMPTY_ICON = Empty.iconOfSameSize(ERROR_ICON);

    private Icons()
    {
        // avoid instantiation
    }
}
