/*
 * Declares how KongaList instances are created from nothing, a model, an array or a collection. It
 * also declares the configuration calls callers make through it, such as
 * ListItemAppearance.configure and ListStyle.makeOver: renderer, rows, selection mode, type-ahead
 * text, key bindings, popup and mouse handling, scrolling, drag and drop, styling, border, label
 * and selection conversion.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;

import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.PopupMenuRequestHandler;

public interface KongaListFactory {
    
    KongaList newList();
    
    KongaList newList(ListModel model);
    
    KongaList newList(Object[] listData);
    
    KongaList newList(Collection<?> items);
    
    void setCellRenderer(ListCellRenderer renderer);
    
    void setVisibleRowCount(int rows);
    
    /**
     * ListSelectionMode either sets a Swing selection mode or, for NONE, installs a model that
     * allows no selection.
     */
    void setSelectionMode(ListSelectionMode mode);
    
    void setPrototypeValue(Object value);
    
    /**
     * ListItemAppearance.configure passes its display-text function here, so typed prefixes match
     * what the renderer shows.
     */
    void setNextMatchFunction(Function<Object, String> function);
    
    void addKeyBindings(KeyBindingInstaller bindings);
    
    void addFocusKeyBinding(Action action, String id);
    
    void setPopupMenuRequestHandler(PopupMenuRequestHandler handler);
    
    void addMouseListener(MouseListener listener);
    
    void noScrolling();
    
    void setDragSource(boolean dragSource);

    void setTransferHandler(TransferHandler handler);

    void setStyle(TextStyle style);
    
    void setBorder(Border border);
    
    void setLabel(JLabel label);
    
    void setSelectionConverter(SelectionConverter converter);
}
