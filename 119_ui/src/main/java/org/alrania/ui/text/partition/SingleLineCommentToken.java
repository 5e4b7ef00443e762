/*
 * Matches a line comment up to and including the newline, or to the end of input.
 */
package org.alrania.ui.text.partition;

public class SingleLineCommentToken extends StartEndBoundaryToken {

    public SingleLineCommentToken() {
        super("//", "\n");
    }
}
