/*
 * Splits and rebuilds XML qualified names of the form prefix:localName. A missing prefix is held
 * as an empty string, so getQName and getQNameFromLocalName emit a bare local name in that case.
 * The static helpers parse a throwaway instance to pull out one part.
 */
package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Strings;

public class XmlQName {

    private final String localName;

    private final String prefix;

    public XmlQName(final String qName) {
        // Only the first and last pieces of the split are kept. "a:b" gives prefix "a" and local
        // name "b", a name without a colon gives prefix "" and itself, and "a:b:c" gives "a" and
        // "c".
        final String[] ss = qName.split(":");
        this.prefix = (ss.length == 1 ? "" : ss[0]);
        this.localName = ss[ss.length - 1];
    }

    public XmlQName(final String prefix, final String localName) {
        // A null prefix becomes "" so that getQName's empty check treats both cases alike.
        this.prefix = (prefix == null ? "" : prefix);
        this.localName = localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }

    public String getQNameFromLocalName(final String localName) {
        return getQName(prefix, localName);
    }

    public String getQName() {
        return getQName(prefix, localName);
    }

    public static String getQName(final String prefix, final String localName) {
        return Strings.isNullOrEmpty(prefix) ? localName : prefix + ":" + localName;
    }

    public static String getPrefix(final String qName) {
        return new XmlQName(qName).prefix;
    }

    public static String getLocalName(final String qName) {
        return new XmlQName(qName).getLocalName();
    }

}
