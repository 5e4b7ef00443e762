/*
 * A JList whose type-ahead search matches items by a replaceable text function instead of always
 * by toString. getNextMatch starts at startIndex, steps forward or backward around the model with
 * wrap-around, turns each non-null element into text through the current function, and returns the
 * first index whose text starts with the prefix, ignoring case. If a full lap finds nothing, it
 * returns -1.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

public class KongaListBase extends JList {
    
    /**
     * Starts as the toString-based default and can never be null, because the setter rejects null.
     */
    private Function<Object, String> nextMatchFunction = new DefaultNextMatchFunction();
    
    public KongaListBase() {
        super();
    }
    
    public KongaListBase(ListModel aModel) {
        super(aModel);
    }
    
    public KongaListBase(Object[] listData) {
        super(listData);
    }
    
    public KongaListBase(Vector<?> listData) {
        super(listData);
    }
    
    public void setNextMatchFunction(Function<Object, String> function) {
        nextMatchFunction = Preconditions.checkNotNull(function);
    }
    
    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
        ListModel model = getModel();
        int max = model.getSize();
        // A null prefix or a start index outside 0..size-1 is rejected, so an empty model always
        // throws here.
        if (prefix == null) {
            throw new IllegalArgumentException();
        }
        if (startIndex < 0 || startIndex >= max) {
            throw new IllegalArgumentException();
        }
        // Both the prefix and each candidate are upper-cased, so "ab" matches "Abc".
        prefix = prefix.toUpperCase();
    
        // Any bias other than Forward, including null, searches backward.
        int increment = (bias == Position.Bias.Forward) ? 1 : -1;
        
        int index = startIndex;
        do {
            Object element = model.getElementAt(index);
            if (element != null) {
                String string = nextMatchFunction.apply(element);
                // Elements whose function result is null are skipped rather than failing the
                // search.
                if (string != null && string.toUpperCase().startsWith(prefix)) {
                    return index;
                }
            }
            // Adding max before the modulo makes a backward step from 0 wrap to the last index
            // instead of going negative: with max 5, (0 - 1 + 5) % 5 = 4.
            index = (index + increment + max) % max;
        } while (index != startIndex);
        return -1;
    }
    
    /**
     * Maps null to null, which the search above treats as no match.
     */
    private static class DefaultNextMatchFunction implements Function<Object, String> {
        @Override public String apply(Object input) {
            return (input == null) ? null : input.toString();
        }
    }
}
