package org.alrania.ui.widget.tree;

import java.awt.event.ActionListener;

import javax.swing.border.Border;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;

/** A text field that can be used to filter a tree. */
public interface TreeFilterField extends UiProvider {

    void setBorder( Border border );

    /**
     * In the simple implementation, a non-null listener makes the field closeable and null
     * disables closing.
     */
    void setCloseable( ActionListener list );

    /**
     * Whether closing also removes the tree's filter.
     */
    void setRemoveFilterOnClose( boolean value );

    void clear();

    void setDescription( String description );

    void setInterceptor( Receiver<KongaTreeFilter> interceptor );

}
