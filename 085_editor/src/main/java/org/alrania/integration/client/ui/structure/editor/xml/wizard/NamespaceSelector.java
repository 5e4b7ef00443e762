/*
 * Wraps a combo box of namespace URIs sorted case-insensitively, with the empty URI shown as a
 * placeholder. Each entry is a ComboItem whose equality depends on its URI alone, so an item built
 * fresh from a URI matches the entry already in the model. The box starts with no selection;
 * callers register action listeners and then request the first entry through setInitialSelection.
 * getSelectedNamespaceUri turns the selected item back into its URI.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.combobox.KongaComboBox;

final class NamespaceSelector implements UiProvider
{
    private final KongaComboBox comboBox;

    public NamespaceSelector( String[] namespaces )
    {
        // At least one namespace is needed, because setInitialSelection selects index 0.
        assert namespaces != null && namespaces.length > 0;
        this.comboBox = createComboBox( namespaces );
    }

    private KongaComboBox createComboBox( String[] namespaces )
    {
        ComboBoxModel comboModel = createComboModel( namespaces );
        KongaComboBox comboBox = new KongaComboBox( comboModel );
        comboBox.setRenderer( new DefaultListDecorRenderer() );
        // Starting with nothing selected makes selecting index 0 later a real change that
        // listeners can react to.
        comboBox.setSelectedIndex( -1 );
        comboBox.setLabel( "Select the &namespace:" );
        return comboBox;
    }

    private ComboBoxModel createComboModel( String[] namespaces )
    {
        // Sorts the caller's array in place; for example {"urn:b", "URN:a"} becomes {"URN:a",
        // "urn:b"}.
        Arrays.sort( namespaces, String.CASE_INSENSITIVE_ORDER );
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for ( String namespace : namespaces )
        {
            model.addElement( new ComboItem( namespace ) );
        }
        return model;
    }

    public String getSelectedNamespaceUri()
    {
        Object selectedItem = comboBox.getSelectedItem();
        // Returns null while nothing is selected, that is at index -1.
        return selectedItem instanceof ComboItem ? ( (ComboItem) selectedItem ).uri
                                                 : null;
    }

    public void setSelectedNamespaceUri( String uri )
    {
        assert EventQueue.isDispatchThread() : "setSelectedNamespaceUri must run on the EDT";
        // A new item selects the existing entry because ComboItem equality compares URIs only; a
        // null URI trips the ComboItem assertion.
        comboBox.setSelectedItem( new ComboItem( uri ) );
    }

    public void addActionListener( ActionListener actionListener )
    {
        comboBox.addActionListener( actionListener );
    }

    /**
     * Selects the first item in the list. The selection is passed to the EDT.
     */
    public void setInitialSelection()
    {
        // Deferred to the EDT, so it runs after the caller has finished attaching listeners.
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                comboBox.setSelectedIndex( 0 );
            }
        } );
    }

    @Override
    public void decorate( UiCanvas canvas )
    {
        comboBox.asUiProvider().decorate( canvas );
    }

    @Override
    public void requestFocus()
    {
        comboBox.requestFocusInWindow();
    }

    public void setActive( boolean active )
    {
        comboBox.setEnabled( active );
    }

    private static final class ComboItem implements ListDecorator
    {
        private final String uri;
        private final String display;

        public ComboItem( String uri )
        {
            assert uri != null;
            this.uri = uri;
            this.display = getDisplayText( uri );
        }

        @Override
        public void decorate( ListDecor decor, boolean isSelected )
        {
            decor.setText( display );
            decor.setToolTip( this.uri );
        }

        private static String getDisplayText( String uri )
        {
            // The empty namespace URI is shown as "[empty namespace]", while its tooltip still
            // shows the raw, empty URI.
            return uri != null && uri.length() > 0 ? uri : "[empty namespace]";
        }

        @Override
        public boolean equals( Object o )
        {
            // Equality and hash code both use the URI alone, so display text plays no part in
            // matching.
            return o instanceof ComboItem && uri.equals( ( (ComboItem) o ).uri );
        }

        @Override
        public int hashCode()
        {
            return uri.hashCode();
        }
    }
}
