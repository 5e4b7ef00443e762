/*
 * Converts typed filter text into a ListFilter. Each list item is turned into a string by
 * stringProducer, and that string is checked against the text with stringMatcher. Null or empty
 * text produces no filter object at all.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

import org.alrania.string.StringMatcher;

public final class StringMatcherListFilterFunction implements Function< String, ListFilter > {

    public static StringMatcherListFilterFunction of( final StringMatcher stringMatcher, final Function< Object, String > stringProducer ) {
        return new StringMatcherListFilterFunction( stringMatcher, stringProducer );
    }


    private final StringMatcher stringMatcher;
    private final Function< Object, String > stringProducer;

    public StringMatcherListFilterFunction( final StringMatcher stringMatcher, final Function< Object, String > stringProducer ) {
        // Both collaborators are required, and a NullPointerException names whichever is missing.
        this.stringMatcher = Preconditions.checkNotNull( stringMatcher, "stringMatcher" );
        this.stringProducer = Preconditions.checkNotNull( stringProducer, "stringProducer" );
    }

    @Nullable
    @Override
    public ListFilter apply( @Nullable final String filter ) {
        // Null or empty text yields null instead of a filter.
        if ( Strings.isNullOrEmpty( filter ) ) {
            return null;
        }

        return new FilterImpl( filter );
    }


    private class FilterImpl implements ListFilter {

        private final String filterText;

        public FilterImpl( final String filterText ) {
            this.filterText = filterText;
        }

        @Override
        public boolean test( final Object value ) {
            final String s = StringMatcherListFilterFunction.this.stringProducer.apply( value );
            // Items that produce no string pass every filter, so they always stay visible.
            if ( s == null ) {
                return true;
            }

            // The typed text is passed first and the item's string second.
            return StringMatcherListFilterFunction.this.stringMatcher.matches( this.filterText, s );
        }

    }

}
