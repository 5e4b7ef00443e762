/*
 * Callback receiving the options a panel reports when its selection changes.
 */
package org.alrania.ui.util.option;

import java.util.EventListener;

public interface SelectedOptionListener extends EventListener
{
    void selectionChanged(Option[] selected);
}
