/*
 * Matches a single opening or closing round bracket as a grouping token.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.Token;

class GroupingToken extends OneOfToken implements Token {

    public GroupingToken() {
        super(new String[]{"(", ")"}, true);
    }
}
