/*
 * Provides a labelled text field that filters a KongaTree. Document changes, through the
 * DelayedDocumentContentChangeReaction, run FilterInstaller, which turns the text into a
 * KongaTreeFilter with filterFunction and either gives it to the interceptor or sets it on the
 * tree. clear and updateTree push the current text through the same path at once. A close action,
 * bound to Ctrl+W, stays disabled until setCloseable gets a non-null handler; when enabled,
 * decorate adds a toolbar button and a context-menu entry for it. For this reason setCloseable and
 * setBorder must be called before decorate. Pressing Up or Down in the field moves focus into the
 * tree.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.border.Border;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

public final class SimpleTreeFilterField implements TreeFilterField {

    private final KongaTree tree;

    private final Function<String, KongaTreeFilter> filterFunction;

    private final KongaTextField field;

    /**
     * When true, closing also clears the tree's filter by setting it to null.
     */
    private boolean removeFilterOnClose;

    private Border border;

    private final CloseAction closeAction;

    private String label;

    /**
     * When set, it receives every filter instead of the tree.
     */
    private Receiver<KongaTreeFilter> interceptor;

    private final DelayedDocumentContentChangeReaction changeReaction;

    public SimpleTreeFilterField(
        KongaTree tree,
        Function<String, KongaTreeFilter> filterFunction ) {

        this.tree = tree;
        this.filterFunction = filterFunction;

        // Created first because the close, arrow and change handlers are all bound to it.
        field = new KongaTextField();
        field.setSelectAllWhenFocused( true );

        closeAction = createCloseAction();

        removeFilterOnClose = true;
        label = "Filter:";

        installTransferActions();
        changeReaction = installChangeHandler();
    }

    private CloseAction createCloseAction() {
        CloseAction action = new CloseAction();
        ActionKeyBinding.install( action, field );
        return action;
    }

    private void installTransferActions() {
        ActionKeyBinding.install( new ArrowDownAction(), field );
        ActionKeyBinding.install( new ArrowUpAction(), field );
    }

    private DelayedDocumentContentChangeReaction installChangeHandler() {
        Runnable installer = new FilterInstaller();
        DelayedDocumentContentChangeReaction reaction =
            new DelayedDocumentContentChangeReaction( installer );
        reaction.install( field );
        return reaction;
    }

    @Override
    public void setBorder( Border border ) {
        this.border = border;
    }

    public void setFieldWidth( int columns ) {
        field.setColumns( columns );
    }

    public void setTextWhenEmpty( String text ) {
        field.setTextWhenEmpty( text );
    }

    @Override
    public void setCloseable( ActionListener list ) {
        closeAction.setCloseHandler( list );
    }

    @Override
    public void setRemoveFilterOnClose( boolean value ) {
        removeFilterOnClose = value;
    }

    @Override
    public void clear() {
        field.setText( "" );
        // Applies the empty-text filter now instead of waiting for the change reaction.
        updateTree();
    }

    public void updateTree() {
        changeReaction.sendNow();
    }

    @Override
    public void setDescription( String desc ) {
        field.setToolTipText( desc );
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    @Override
    public void setInterceptor( Receiver<KongaTreeFilter> interceptor ) {
        this.interceptor = interceptor;
        if ( interceptor != null ) {
            // The new interceptor gets a filter for the current text at once; passing null sends
            // later changes to the tree again.
            interceptor.handle( createFilter() );
        }
    }

    @Override
    public void decorate( UiCanvas canvas ) {
        BoxBuilder builder = BoxBuilder.horizontal()
            .withBorder( border );

        KongaLabel label = createLabel();
        builder.addAllWithSpace( 3, label, field );

        // Read when decorating, so a handler set afterwards adds no button.
        if ( closeAction.isEnabled() ) {
            field.addActionToContextMenu( closeAction );
            field.addActionToContextMenu( null );
            KongaButton button = KongaButton.forToolbar( closeAction );
            builder.rigid( 10 ).add( button );
        }

        builder.nonOpaque().decorate( canvas );
    }

    private KongaLabel createLabel() {
        // Each call makes a new label, so decorate and layoutIn each get their own, both tied to
        // the field for the mnemonic.
        KongaLabel label = KongaLabel.withMnemonic( this.label );
        label.setLabelFor( field );
        return label;
    }

    public void layoutIn( TwoColumnLayout layout ) {
        layout.addRow( createLabel(), field );
    }

    @Override
    public void requestFocus() {
        field.requestFocusInWindow();
    }

    /**
     * filterFunction receives the raw text, including an empty string.
     */
    private KongaTreeFilter createFilter() {
        String text = field.getText();
        return filterFunction.apply( text );
    }


    private class FilterInstaller implements Runnable {

        @Override
        public void run() {
            KongaTreeFilter filter = createFilter();
            if ( interceptor != null ) {
                interceptor.handle( filter );
            }
            else {
                tree.setFilter( filter );
            }
        }
    }


    private class CloseAction extends AbstractAction {

        private ActionListener closeHandler;

        public CloseAction() {
            super( "Close", UiResourceBundle.getCloseIcon16() );
            putValue( ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_W ) );
            setEnabled( false );
        }

        public void setCloseHandler( ActionListener closeHandler ) {
            this.closeHandler = closeHandler;
            setEnabled( closeHandler != null );
        }

        @Override
        public void actionPerformed( ActionEvent event ) {
            // The filter is cleared on the tree directly, even when an interceptor is set.
            closeHandler.actionPerformed( event );
            if ( removeFilterOnClose ) {
                tree.setFilter( null );
            }
        }
    }


    private class ArrowDownAction extends AbstractAction {

        public ArrowDownAction() {
            putValue( ACCELERATOR_KEY, KeyUtils.DOWN );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            tree.requestFocusInWindow();
            // An existing selection is kept; only an empty selection is moved to the next row.
            if ( tree.getSelectionCount() == 0 ) {
                tree.selectNextRow();
            }
        }
    }


    private class ArrowUpAction extends AbstractAction {

        public ArrowUpAction() {
            putValue( ACCELERATOR_KEY, KeyUtils.UP );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            tree.requestFocusInWindow();
            // Unlike Down, this always selects the last row.
            tree.selectLastRow();
        }
    }

}
