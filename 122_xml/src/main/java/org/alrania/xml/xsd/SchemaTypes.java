/*
 * Provides expanded names for built-in XML Schema types, built once through a conforming name
 * factory in the XML Schema namespace, such as date and dateTime.
 */
package org.alrania.xml.xsd;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

public final class SchemaTypes {

    private static final XmlNameFactory nameFactory = XmlNameFactory.conforming();

    private static final ExpandedName expName(String local) {
        return nameFactory.newExpandedName("http://www.w3.org/2001/XMLSchema", local);
    }

    public static final ExpandedName
        DATE      = expName("date"),
        DATE_TIME = expName("dateTime");

    private SchemaTypes() { }
}
