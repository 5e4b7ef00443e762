/*
 * A completion candidate that applies itself to a document and reports its span, label, info and
 * icon.
 */
package org.alrania.ui.text.contentassist;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.alrania.util.Interval;

public interface CompletionToken {
    void complete( Document document );
    Interval getInterval( Document document );
    String getDisplayValue();
    String getInfo();
    Icon getIcon();
}
