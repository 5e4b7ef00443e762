/*
 * Recognizes the text RaiseError( as its own token, and reports its lexeme without the trailing
 * bracket, so it reads RaiseError.
 */
package org.alrania.integration.client.ui.script.partition;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.Token;

class RaiseErrorToken extends OneOfToken implements Token {

    public RaiseErrorToken() {
        super(new String[]{"RaiseError("}, false);
    }

    @Override
    public String lexeme() {
        return StringUtils.removeEnd(super.lexeme(), "(");
    }
}
