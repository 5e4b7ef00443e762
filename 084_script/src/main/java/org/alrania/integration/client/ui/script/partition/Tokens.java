/*
 * Holds one shared instance of each script token kind. The scanner's token lists, the
 * partitioner's checks and the style table refer to these constants and compare them by identity.
 * Several of them store their last match, so these instances carry scanning state from one call to
 * the next.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.ui.text.partition.BlockCommentToken;
import org.alrania.ui.text.partition.BooleanConstant;
import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.RegExToken;
import org.alrania.ui.text.partition.SingleLineCommentToken;
import org.alrania.ui.text.partition.StringLiteralToken;
import org.alrania.ui.text.partition.Token;
import org.alrania.ui.text.partition.WordToken;

public final class Tokens {

    public static final Token NO_CODE = new NoCodeToken();
    public static final Token BEGIN_TRANS = new OneOfToken(new String[]{"<trans>"}, false);
    public static final Token END_TRANS = new OneOfToken(new String[]{"</trans>"}, false);
    public static final Token SINGLE_LINE_COMMENT = new SingleLineCommentToken();
    public static final Token BLOCK_COMMENT = new BlockCommentToken();
    public static final Token STRING = new StringLiteralToken();
    public static final Token RAISE_ERROR = new RaiseErrorToken();
    public static final Token FUNCTION = new FunctionToken();
    public static final Token OPERATOR = new OperatorToken();
    public static final Token BOOLEAN = new BooleanConstant();
    public static final Token GROUPING = new GroupingToken();

    public static final Token SOURCE_PATH = new SourcePathToken();
    public static final Token GLOBAL_DATA_ELEMENT = new GlobalDataElementToken();
    /**
     * Optional sign, digits with an optional decimal point, an optional exponent, then a word
     * boundary; for example -1.5e3 and .5 both match.
     */
    public static final Token NUMERIC_CONSTANT = new RegExToken("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?\\b");

    public static final Token WORD_TOKEN = new WordToken();

    private Tokens() {}
}
