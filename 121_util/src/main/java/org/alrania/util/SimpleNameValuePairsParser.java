/*
 * Parses and formats name=value pairs for NameValuePairsParser, splitting each entry at its first
 * '=' and joining with '=' when converting back.
 */
package org.alrania.util;

public class SimpleNameValuePairsParser extends NameValuePairsParser {

    public SimpleNameValuePairsParser(final boolean strict) {
        super(strict);
    }

    @Override
    protected String convertToString(final NameValuePair pair) {
        return pair.getName() + '=' + pair.getValue();
    }

    @Override
    protected void parserNameValuePairImpl(final String nvp) {
        // Only the first '=' counts, so "a=b=c" gives name "a" and value "b=c". An entry without
        // '=' leaves pairName and pairValue unchanged.
        final int indexOfSeparator = nvp.indexOf('=');
        final boolean foundNameValuePair = indexOfSeparator >= 0 && indexOfSeparator < nvp.length();

        if (foundNameValuePair) {
            pairName = nvp.substring(0, indexOfSeparator);
            pairValue = nvp.substring(indexOfSeparator + 1);
        }

    }

    @Override
    protected String[] splitNameValuePairsImpl(final String nameValuePairsStr) {
        // String.split treats the separator text as a regular expression.
        return nameValuePairsStr.split(new String(NameValuePairSeparatorSplitter));
    }
}
