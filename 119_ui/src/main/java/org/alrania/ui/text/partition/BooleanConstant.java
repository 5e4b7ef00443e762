/*
 * Matches true or false in any letter case, only as a whole word.
 */
package org.alrania.ui.text.partition;

public class BooleanConstant extends OneOfToken implements Token {

    public BooleanConstant() {
        super(new String[] { "true", "false" }, false, true);
    }
}
