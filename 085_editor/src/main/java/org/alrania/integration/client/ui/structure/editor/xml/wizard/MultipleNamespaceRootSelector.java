/*
 * Root selector for schemas whose candidate roots span several namespaces. A namespace combo box
 * sits above a list of roots. Picking a namespace fires a listener that refills the list with that
 * namespace's names, and the selected root is read from the list. A root set programmatically is
 * applied later on the EDT: first its namespace is selected, which refills the list, and then the
 * root is selected in it.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.ExpandedNameBag;

final class MultipleNamespaceRootSelector implements RootSelector
{
    private final ExpandedNameBag availableRoots;
    private final NamespaceSelector namespaceSelector;
    private final RootList rootList;
    /**
     * Namespace whose roots the list currently shows; null until the first selection arrives.
     */
    private String selectedUri;

    public MultipleNamespaceRootSelector(
        RootSelectorContainer container,
        ExpandedNameBag availableRoots )
    {
        assert container != null;
        assert availableRoots != null && availableRoots.getNumberOfNamespaces() > 1;
        this.availableRoots = availableRoots;
        this.rootList = new RootList( this, container );
        // rootList is built first, so it already exists when the namespace listener starts writing
        // to it.
        this.namespaceSelector = createNamespaceSelector();
    }

    private NamespaceSelector createNamespaceSelector()
    {
        final NamespaceSelector selector =
            new NamespaceSelector( availableRoots.getNamespaces() );
        selector.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent event )
            {
                String uri = selector.getSelectedNamespaceUri();
                handleNamespaceSelection( uri );
            }
        } );
        // The first namespace is selected later on the EDT, so the list fills only after the
        // constructor has returned.
        selector.setInitialSelection();
        return selector;
    }

    private void handleNamespaceSelection( String uri ) 
    {
        // A repeated event for the namespace already shown does not reload the list.
        if ( KongaStringUtils.areEqual( uri, selectedUri ) )
        {
            return;
        }
        selectedUri = uri;
        // A null URI means no namespace is selected, and the list is emptied.
        ExpandedName[] roots = uri != null ? availableRoots.getNamesFromNamespace( uri ) : new ExpandedName[0];
        rootList.setAvailableRoots( roots );
    }

    @Override
    public ExpandedName getSelectedRoot()
    {
        return rootList.getSelectedRoot();
    }

    @Override
    public void setSelectedRoot( final ExpandedName name )
    {
        // A null name is ignored, and the current selection stays.
        if ( name != null )
        {
            // the selection is applied later on the EDT
            EventQueue.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    setSelectedRootImpl( name );
                }
            } );
        }
    }

    private void setSelectedRootImpl( ExpandedName name )
    {
        assert EventQueue.isDispatchThread() : "setSelectedRootImpl must run on the EDT";
        // The namespace is switched first so that the listener has loaded that namespace's roots
        // before the root is picked from the list.
        namespaceSelector.setSelectedNamespaceUri( name.getNamespace() );
        rootList.setSelectedRoot( name );
    }

    @Override
    public void setActive( boolean active )
    {
        namespaceSelector.setActive( active );
        rootList.setActive( active );
    }

    @Override
    public void decorate( UiCanvas canvas )
    {
        canvas.display( createUi() );
    }

    private JComponent createUi()
    {
        BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder( 0, 8 );
        layoutBuilder.north( namespaceSelector )
                     .center( rootList )
                     .nonOpaque();
        return InvisiblePanel.of( layoutBuilder );
    }

    @Override
    public void requestFocus()
    {
        rootList.requestFocus();
    }

    @Override
    public void decorate( OptionSelector selector )
    {
        // Label shown for this selector in the option selector.
        selector.setText( PackageResources.RootSelector.MULTIPLE_NAMESPACE_LABEL );
    }
}
