/*
 * A UI provider for an error log view whose live updates are switched on and off with setDynamic.
 */
package org.alrania.application.ui.viewer.error.log;

import org.alrania.ui.UiProvider;

public interface ErrorLogDisplayer extends UiProvider {

    void setDynamic(final boolean dynamic);
}
