/*
 * Callback that receives input-change events from a change source.
 */
package org.alrania.ui.input;

import java.util.EventListener;

public interface InputChangeListener extends EventListener
{
    void inputChanged(InputChangeEvent event);
}
