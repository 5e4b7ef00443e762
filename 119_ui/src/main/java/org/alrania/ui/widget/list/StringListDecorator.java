/*
 * Renders a list cell with one fixed string as both text and tooltip, with the icon cleared and an
 * optional font applied.
 */
package org.alrania.ui.widget.list;

import java.awt.Font;

import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

public final class StringListDecorator implements ListDecorator {

    private final String value;
    private final Font font;

    public StringListDecorator( final String value ) {
        this( value, null );
    }

    public StringListDecorator( final String value,
                                final Font font ) {
        this.value = value;
        this.font = font;
    }

    @Override
    public void decorate( final ListDecor decor, final boolean isSelected ) {
        // The same output is produced whether or not the cell is selected.
        decor.setText( value );
        decor.setToolTip( value );
        decor.setIcon( null );
        // A null font leaves the decor's current font in place.
        if ( font != null ) {
            decor.setFont( font );
        }
    }

    @Override
    public String toString() {
        // Returns the displayed string, which may be null.
        return value;
    }

}
