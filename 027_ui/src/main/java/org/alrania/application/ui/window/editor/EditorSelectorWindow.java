/*
 * Disposable popup for choosing among editors. It opens against an owner window at a corner
 * position, marks a selected editor, shows notifications and can restore the original editor. It
 * also accepts an active area, blind spots and a dialog, and answers whether it contains a point.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.Collection;

import org.alrania.system.Disposable;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.widget.window.WindowCornerPosition;

public interface EditorSelectorWindow extends Disposable {

    void open( Window owner, WindowCornerPosition position );

    void close();

    void setSelectedEditor( Editor editor );

    void setNotifications( Collection<Editor> editors );

    Dimension getSize();

    void setActiveArea( Component area );

    void addBlindSpot( Component blindSpot );

    void setDialog( KongaDialog dialog );

    void restoreOriginalEditor();

    boolean containsPoint( Point point );
}
