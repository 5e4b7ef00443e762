/*
 * Callback that shows a given ExpressionSource in the user interface.
 */
package org.alrania.integration.client.ui.de.global;

import org.alrania.integration.data.script.ExpressionSource;

public interface ExpressionSourceDisplayer {
    void display(ExpressionSource source);
}
