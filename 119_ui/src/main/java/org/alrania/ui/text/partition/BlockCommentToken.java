/*
 * Matches a block comment from its opening marker to the closing one, or to the end of input.
 */
package org.alrania.ui.text.partition;

public class BlockCommentToken extends StartEndBoundaryToken {

    public BlockCommentToken() {
        super("/*", "*/");
    }
}
