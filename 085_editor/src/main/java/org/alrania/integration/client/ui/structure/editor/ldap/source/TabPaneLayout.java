/*
 * Shows each definer in its own tab titled with its class name, and moves focus into a definer
 * when its tab becomes selected. layoutParameterDefiners rebuilds every tab while the change
 * listener is blocked and then selects the first tab. The definer list is kept in tab order, so a
 * selected tab index is also the definer's index in that list.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import com.google.common.collect.Lists;

import java.awt.Container;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.Colors;
import org.alrania.ui.Empty;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.event.BlockableEventListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

class TabPaneLayout implements DefinerListLayout {

	private final KongaTabbedPane tabs = new KongaTabbedPane();
	private final TabListener tabListener;

	private List<SearchParametersDefiner> definers;

	TabPaneLayout(Container parent, Object constraints) {
		tabs.setInterpretTitlesAsMnemonicStrings(true);
		tabListener = new TabListener();
		tabs.addChangeListener(tabListener);
		ContainerCanvas.decorate(tabs, parent, constraints);
	}

	@Override
	public void layoutParameterDefiners(Collection<SearchParametersDefiner> definers) {
		// Resetting to -1 makes the later selection of index 0 count as a change, so the first tab
		// gets focus even if index 0 was selected before the rebuild.
		tabListener.reset();
		// Change events fired by removeAll and addTab are ignored, so the listener does not index
		// the definer list while the tabs are being rebuilt.
		tabListener.setBlocked(true);
		// The list is built from the same collection and order used for the tabs below, which
		// keeps list index and tab index equal.
		this.definers = Lists.newArrayList(definers);
		tabs.removeAll();
		for (SearchParametersDefiner definer : definers) {
			String className = definer.getClassName();
			JComponent tabContent = createDefinerWrapper(definer);
			tabs.addTab(className, tabContent);
		}
		tabListener.setBlocked(false);
		tabs.setSelectedIndex(0);
	}

	private JComponent createDefinerWrapper(SearchParametersDefiner definer) {
		// The definer is padded inside a non-opaque wrapper. That wrapper sits in an outer wrapper
		// whose neutral background shows through it.
		JComponent comp = BorderLayoutBuilder.fillWith(definer);
		UiUtils.setOpaqueRecursivelySkipDefaults(comp, false);
		comp.setBorder(Empty.border(10));
		comp = BorderLayoutBuilder.fillWith(comp);
		comp.setBackground(Colors.NEUTRAL_BACKGROUND);
		return comp;
	}

	private class TabListener extends BlockableEventListener implements ChangeListener {

		private int currentIndex = -1;

		@Override
		public void stateChanged(ChangeEvent changeEvent) {
			if (isBlocked()) {
				return;
			}
			int selectedIndex = tabs.getSelectedIndex();
			if (selectedIndex != currentIndex) {
				currentIndex = selectedIndex;
				// definers is indexed by tab position; this works because both were filled in the
				// same order.
				giveFocusTo(definers.get(selectedIndex));
			}
		}

		public void reset() {
			currentIndex = -1;
		}

		private void giveFocusTo(SearchParametersDefiner definer) {
			// Focus is requested later rather than at once, so the newly shown tab content can be
			// displayed first.
			FocusUtils.requestFocusLater(definer, 100);
		}
	}
}
