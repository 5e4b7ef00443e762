/*
 * Creates Swing FileView instances, leaving how to implementers.
 */
package org.alrania.ui.widget;

import javax.swing.filechooser.FileView;

public interface FileViewFactory {

    FileView createView();
}
