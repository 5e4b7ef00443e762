/*
 * Contract for adding rows of one wide component or a left/right pair.
 */
package org.alrania.ui.layout;

import java.awt.Component;

public interface TwoColumnLayout {
	
	TwoColumnLayout addRow( Component component );
	TwoColumnLayout addRow( Component leftComponent, Component rightComponent );
}
