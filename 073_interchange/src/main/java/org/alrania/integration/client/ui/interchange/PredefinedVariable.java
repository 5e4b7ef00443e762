/*
 * Names a predefined variable, turns it into a completion token, and uses '[' and ']' as its
 * markers.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.ui.text.contentassist.CompletionToken;

public interface PredefinedVariable
{
    char START_MARKER = '[', END_MARKER = ']';

    String getName();

    CompletionToken asCompletionToken(int position, int totalLength);
}
