/*
 * Locates a character pair's interval from an offset; callers treat null as none.
 */
package org.alrania.ui.text;

import javax.swing.text.Document;

import org.alrania.util.Interval;

public interface CharacterPairFinder {

    Interval findMatch(Document document, int offset);
}
