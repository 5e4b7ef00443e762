/*
 * Shows a sorted, filterable list of editors in a KongaList. Focus, selection, listener and
 * default-action calls pass straight through to that list. The model is rebuilt whenever the
 * editor set changes, and the current filters are carried over to the new model. A private
 * renderer draws each editor with its title and small icon and bolds the one set as selected.
 * Editors passed to setNotifications flash black and white, toggled by a half-second Swing timer
 * that the returned handle stops.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.border.Border;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.Iterables2;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.selection.SelectionWidget;

public class EditorListWidget implements UiProvider, SelectionSource, SelectionWidget {

    /**
     * Not final because setEditors swaps in a new model; setFilter and later setEditors calls
     * always act on the current one.
     */
    private FilteredListModel model;
    private final KongaList list;
    private Editor selectedEditor;
    private final Renderer renderer;

    public EditorListWidget( Editor[] editors ) {
        this( Arrays.asList( editors ) );
    }

    public EditorListWidget( Iterable<Editor> editors ) {
        // Order matters: createList reads both model and renderer, so both are assigned before it
        // runs, otherwise the factory would receive a null renderer.
        model = createListModel( editors );
        renderer = new Renderer();
        list = createList();
    }

    private FilteredListModel createListModel( Iterable<Editor> editors ) {
        // The editors are copied and sorted with EditorTitleComparator before the model is built,
        // so the list order does not follow the input order.
        DefaultListModel base = ListUtils.createModel( Iterables2.sortedCopy( editors, new EditorTitleComparator() ) );
        return new FilteredListModel( base );
    }

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount( 10 );
        factory.setCellRenderer( renderer );
        // This hook runs from the constructor, so an overriding subclass still sees its own fields
        // unset here.
        customizeFactory( factory, model );
        return factory.newList( model );
    }

    /**
     * Has no default behavior; a subclass may adjust the factory before the list is created.
     */
    protected void customizeFactory( KongaListFactory factory, ListModel model ) {
    }

    public final void setTransient( boolean isTransient ) {
        list.setTransient( isTransient );
    }

    @Override
    public final void decorate( UiCanvas canvas ) {
        list.decorate( canvas );
    }

    @Override
    public final void requestFocus() {
        list.requestFocus();
    }

    @Override
    public final IndexedSelection getSelection() {
        return list.getSelection();
    }

    public final void addSelectionListener( SelectionListener listener ) {
        list.addSelectionListener( listener );
    }

    public final void removeSelectionListener( SelectionListener listener ) {
        list.removeSelectionListener( listener );
    }

    public final void setDefaultAction( SelectionAction action ) {
        list.setDefaultAction( action );
    }

    public final void setEditors( Editor[] editors ) {
        setEditors( Arrays.asList( editors ) );
    }

    public final void setEditors( Iterable<Editor> editors ) {
        // Filters are read from the old model and added to the new one, so a filter applied
        // earlier still applies after the editors change.
        List<ListFilter> filters = model.getFilters();
        FilteredListModel model = createListModel( editors );
        for( ListFilter filter : filters ) {
            model.addFilter( filter );
        }
        list.setModel( model );
        this.model = model;
    }

    public final void setSelectedEditor( Editor editor ) {
        // The renderer compares against this field by identity at paint time, so a repaint is
        // needed to move the bold title.
        this.selectedEditor = editor;
        list.repaint();
    }

    public final void selectFirst() {
        list.selectFirst();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public final void setFilter( ListFilter filter ) {
        model.setFilter( filter );
    }

    public final Disposable setNotifications( Collection<Editor> editors ) {
        // The editors are copied into a new set and a fresh timer is started; disposing the
        // returned object stops that timer's toggling.
        renderer.notifications = Sets.newHashSet( editors );
        return new NotificationTimer();
    }

    private final class Renderer extends DefaultListCellRenderer {

        private final Border border = new BorderBuilder( new Border[] { getBorder() } ).empty( 2, 0, 0, 50 );
        /**
         * NotificationTimer flips this on every tick; notification colors apply only while it is
         * true, which produces the blink.
         */
        public boolean renderNotifications;
        public Set<Editor> notifications;

        @Override
        public Component getListCellRendererComponent( JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus ) {

            super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
            // Non-editor values keep the text and colors already set by the superclass.
            if( value instanceof Editor ) {
                decorateEditor( list, ( Editor )value );
            }
            setBorder( border );
            return this;
        }

        private void decorateEditor( JList list, Editor editor ) {
            setText( editor.getTitle() );
            setIcon( editor.getSmallIcon() );
            setToolTipText( editor.getTitle() );
            Font font = list.getFont();
            // Identity check, so only the exact instance passed to setSelectedEditor is drawn
            // bold.
            if( editor == selectedEditor ) {
                font = Fonts.bold( font );
            }
            setFont( font );
            // These colors replace the selection colors set by the superclass, so a notified
            // editor still flashes while it is selected.
            if( isNotification( editor ) ) {
                setBackground( Color.BLACK );
                setForeground( Color.WHITE );
            }
        }

        private boolean isNotification( Editor editor ) {
            // Returns false until setNotifications has been called, because the set is null until
            // then.
            return renderNotifications && notifications != null && notifications.contains( editor );
        }
    }

    private class NotificationTimer implements ActionListener, Disposable {

        private Timer timer;

        public NotificationTimer() {
            // A javax.swing.Timer fires on the event dispatch thread; at 500 ms per tick, a
            // notified cell stays dark for 500 ms and then normal for 500 ms.
            timer = new Timer( 500, this );
            timer.setRepeats( true );
            timer.start();
        }

        @Override
        public void actionPerformed( ActionEvent event ) {
            renderer.renderNotifications = !renderer.renderNotifications;
            list.repaint();
        }

        @Override
        public void dispose() {
            // The null check makes a second dispose do nothing.
            if( timer != null ) {
                timer.stop();
                timer = null;
            }
        }
    }
}
