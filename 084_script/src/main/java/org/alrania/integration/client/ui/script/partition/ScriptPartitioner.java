/*
 * Splits a syntax-highlighted script document into token partitions and answers editor questions
 * about a position: whether completion, bracket matching or context help apply, whether a global
 * data element is there, and which function name sits there. setDocument links the document and
 * the inner Worker both ways. Every query goes through the Worker's partition list, whose tokens
 * are compared by identity with the shared Tokens constants. The Worker limits how much text is
 * rescanned after an edit, and treats edits involving quotes or backslashes specially because they
 * can move where string literals end.
 */
package org.alrania.integration.client.ui.script.partition;

import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.highlight.SyntaxHighlightDocument;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.text.partition.TextPartitioner.Partition;
import org.alrania.ui.text.partition.Token;
import org.alrania.ui.text.partition.TokenScanner;

public final class ScriptPartitioner {

    private final ScriptTokenScanner scanner;
    /**
     * Owns the partition list; every position query, refresh and getFirst call is delegated to it.
     */
    private final TextPartitioner worker;
    /**
     * Kept only so getFunctionNameAt can read text; it stays null until setDocument is given a
     * document.
     */
    private SyntaxHighlightDocument document;

    public ScriptPartitioner() {
        this(true);
    }

    /**
     * With isWithinTransTag false the scanner treats the whole text as script, without needing
     * trans tags.
     */
    public ScriptPartitioner(boolean isWithinTransTag) {
        scanner = new ScriptTokenScanner(isWithinTransTag);
        worker = new Worker(scanner);
    }

    public void setDocument(SyntaxHighlightDocument document) {
        this.document = document;
        // The document gets its partitioner before the worker gets the document; a null document
        // skips that step but is still passed on to the worker.
        if (document != null) {
            document.setPartitioner(worker);
        }
        worker.setDocument(document);
    }

    public void refresh() {
        worker.refresh();
    }

    public TextPartitioner.Partition getPartitionAt(int position) {
        return worker.getPartitionAt(position);
    }

    /**
     * Returns <code>true</code> if the position is in an available region of the code.
     * A position marked as non-available would be in a comment, string literal, or other region of the
     * code where code completion is generally not desired.
     *
     * @param position position in the document, see {@link javax.swing.text.Document}
     * @return <code>true</code> if the position is in an available region for code completion
     */
    public boolean isAutoCompletionAvailable(int position) {
        Partition partition = getPartitionAt(position);
        // No partition at the position counts as available.
        if (partition == null) {
            return true;
        }
        Token token = partition.token;
        return token != Tokens.BEGIN_TRANS && token != Tokens.END_TRANS &&
            token != Tokens.STRING &&
            token != Tokens.SINGLE_LINE_COMMENT && token != Tokens.BLOCK_COMMENT;
    }

    /**
     * Returns <code>true</code> if the position is in an region of the source code where parantheses matching
     * is desired and makes sense. If <code>false</code> is returned - the editor should pass through the
     * characters, as they are being typed.
     *
     * @param position
     * @return <code>true</code> if the position is a region (inside of trans tags, excluding comments) where brackes
     * matching makes sense
     */
    public boolean isCharacterMatchingAvailable(int position) {
        return isActivePosition(position);
    }
    
    public boolean isContextHelpAvailable(int position) {
        // Context help is offered only on a partition scanned as a function name.
        return isFunction(getPartitionAt(position)); 
    }

    public boolean isGlobalDataElement(int position) {
        return isToken(getPartitionAt(position), Tokens.GLOBAL_DATA_ELEMENT);
    }
    
    public boolean isWhitespaceDecoratingRegion(int position) {
        Partition partition = getPartitionAt(position);
        // Only whitespace partitions qualify; the walk back then looks for the nearest trans tag.
        if (partition == null || partition.token.isWhitespace() == false) {
            return false;
        }
        
        // An END_TRANS found first means the whitespace follows a closed section, and a
        // BEGIN_TRANS means it lies inside one; for <trans>a </trans> followed by a space, the
        // last space gives true and the space after a gives false.
        partition = partition.getPrevious();
        while (partition != null) {
            if (partition.token == Tokens.END_TRANS) {
                return true;
            }
            if (partition.token == Tokens.BEGIN_TRANS) {
                return false;
            }
            partition = partition.getPrevious();
        }
        return true;
    }

    public String getFunctionNameAt(int position) {
        // Without a document, or away from a function partition, the result is null.
        if (document != null) {
            Partition partition = getPartitionAt(position);
            if (isFunction(partition)) {
                return DocumentUtils.getText(document, partition);
            }
        }
        return null;
    }

    public TextPartitioner.Partition getFirst() {
        return worker.getFirst();
    }

    /**
     * NO_CODE and BEGIN_TRANS always block matching; strings, comments and END_TRANS allow it only
     * at their first character, so a bracket typed right before them is still matched. For
     * example, a string partition starting at 10 gives true at 10 and false at 11.
     */
    private boolean isActivePosition(int position) {
        Partition partition = getPartitionAt(position);
        if (partition == null) {
            return true;
        }
        Token token = partition.token;
        if (token == Tokens.NO_CODE || token == Tokens.BEGIN_TRANS) {
            return false;
        }
        if (token == Tokens.STRING ||
            token == Tokens.SINGLE_LINE_COMMENT ||
            token == Tokens.BLOCK_COMMENT ||
            token == Tokens.END_TRANS) {
            return isStartOfToken(token, partition, position);
        }
        return true;
    }

    private static boolean isStartOfToken(Token token, Partition partition, int position) {
        return partition.token == token && partition.startsAt() == position;
    }

    private static boolean isFunction(Partition partition) {
        return isToken(partition, Tokens.FUNCTION);
    }

    private static boolean isToken(Partition partition, Token toMatch) {
        return partition != null && partition.token == toMatch;
    }

    /**
     * TextPartitioner for script text that chooses how far before and after an edit the partitions
     * are rescanned.
     */
    private static class Worker extends TextPartitioner {

        public Worker(TokenScanner scanner) {
            super(scanner);
        }

        /**
         * Starts at the partition before the one at upTo and steps back over whitespace, source
         * paths, operators and words, stopping at the first token of any other kind; it returns
         * null when the walk runs past the first partition. With an edit inside b of a+b, the walk
         * passes + and a.
         */
        @Override
        protected Partition calculateStartOfDamagedRegion(int upTo) {
            Partition partition = getPartitionAt(upTo);
            if (partition != null) {
                partition = partition.getPrevious();
            }
            while (partition != null) {
                Token token = partition.token;
                if (token.isWhitespace() == false && token != Tokens.SOURCE_PATH
                    && token != Tokens.OPERATOR && token != Tokens.WORD_TOKEN) {
                    break;
                }
                partition = partition.getPrevious();
            }
            return partition;
        }

        @Override
        protected int calculateEndOfDamagedRegionOnInsert(int offset, String input) {
            // special case for \"
            if (input.equals("\\")) {
                Document document = getDocument();
                if (offset < document.getLength() - 1) {
                    if (DocumentUtils.getText(document, offset + 1, 1).equals("\"")) {
                        return document.getLength();
                    }
                }
            }

            // Inserted quotes can open or close strings, so the rescan runs to the start of the
            // partition after the last string literal at or beyond offset, or to the document end
            // if there is none.
            if (isAffectingStringLiterals(input)) {
                Partition partition = getLastStringLiteral(offset);
                if (partition != null) {
                    partition = partition.getNext();
                    if (partition != null) {
                        return partition.offset;
                    }
                }
                return getDocument().getLength();
            }
            // Any other insertion rescans only up to the end of the partition after the one at
            // offset.
            return getNextTokensEndPosition(offset);
        }

        /**
         * Walks back from the last partition and returns the last STRING partition starting at or
         * after offset, or null once it meets a partition starting before offset. With strings at
         * 5 and 20, offset 8 gives the one at 20, and offset 25 gives null.
         */
        private Partition getLastStringLiteral(int offset) {
            Partition partition = getLast();
            while (partition != null) {
                if (partition.offset < offset) {
                    return null;
                }
                if (partition.token == Tokens.STRING) {
                    return partition;
                }
                partition = partition.getPrevious();
            }
            return null;
        }

        private static boolean isAffectingStringLiterals(String input) {
            return input != null && StringUtils.containsAny(input, "\"'");
        }

        /**
         * If there is no partition at offset, or none after it, the document end is used.
         */
        private int getNextTokensEndPosition(int offset) {
            Partition partition = getPartitionAt(offset);
            if (partition != null) {
                partition = partition.getNext();
                if (partition != null) {
                    return partition.endsAt;
                }
            }
            return getDocument().getLength();
        }

        @Override
        protected int calculateEndOfDamagedRegionOnRemoval(int offset, int length, String input) {
            // Removed text containing quotes or backslashes, or unknown removed text, gets the
            // base class's range; other removals stop at the end of the partition after offset.
            if (input == null || StringUtils.containsAny(input, "\"'\\")) {
                return super.calculateEndOfDamagedRegionOnRemoval(offset, length, input);
            }
            return getNextTokensEndPosition(offset);
        }
    }
}
