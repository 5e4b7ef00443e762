/*
 * Arranges the script builder's sections as tabs below the top area, optionally beside a source
 * tree in a vertical split. The tab pane is created lazily by the first addSection or setDebugUi
 * call. That same call puts the top area and the tabs into a horizontal split and makes it the
 * centre of the left holder. buildUi depends on this: if no tab was ever added, it places the top
 * area into the left holder itself. It returns the source tree split when setSourceTree was
 * called, otherwise the left holder's container. postDisplay then attaches a preference store to
 * the source tree split.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaStatusPanel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.client.ui.script.builder.ScriptTestUi;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;
import org.alrania.util.preference.PreferencesKey;

/**
 * Script builder layout that uses tabs for its different sections.
 */
public final class TabbedBasedLayout extends AbstractScriptBuilderLayout {

	private KongaSplitPane sourceTreeSplit;
	private KongaTabbedPane tabs;

	/**
	 * Index of the test tab, or -1 until setDebugUi runs; for example, after two sections have
	 * been added it becomes 2.
	 */
	private int testTabIndex = -1;

	public TabbedBasedLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel) {
		super(expressionArea, statusPanel);
	}

	@Override
	public void addSection(String title, Icon icon, UiProvider component) {
		getTabs().addTab(title, icon, component);
	}

	@Override
	public void setDebugUi(ScriptTestUi component) {
		KongaTabbedPane tabs = getTabs();
		// The count is read before addTab, so it equals the index the new tab receives.
		testTabIndex = tabs.getTabCount();
		tabs.addTab("&Test", Icons.TEST_ICON_16, component);
	}

	/**
	 * On first call this also builds the top/tabs split and puts it into the left holder; later
	 * calls return the same pane without touching the layout.
	 */
	private KongaTabbedPane getTabs() {
		if (tabs == null) {
			tabs = new KongaTabbedPane();
			tabs.setInterpretTitlesAsMnemonicStrings(true);

			topBottomSplit = createSplitPane(SwingConstants.HORIZONTAL, true);
			topBottomSplit.setTopComponent(top);
			topBottomSplit.setBottomComponent(tabs);

			left.center(topBottomSplit);
		}
		return tabs;
	}

	@Override
	public void setSourceTree(UiProvider sourceTreePanel) {
		// The split pairs the left holder with the source tree, and buildUi returns it in place of
		// the left holder's container.
		sourceTreeSplit = createSplitPane(SwingConstants.VERTICAL, true);
		sourceTreeSplit.split(left, sourceTreePanel);
	}

	@Override
	public void selectTestAndDebuggingTab() {
		// Without setDebugUi there is no test tab, and tabs may still be null, so the index guards
		// both cases.
		if (testTabIndex >= 0) {
			tabs.setSelectedIndex(testTabIndex);
		}
	}

	@Override
	protected JComponent buildUi() {
		if (sourceTreeSplit == null) {
			// No tree: if there are no tabs, the top area goes directly
			// into the "left" holder; otherwise the tabs split already holds it.
			if (tabs == null) {
				left.center(top);
			}
			return left.container();
		}

		return sourceTreeSplit;
	}

	@Override
	protected void postDisplay() {
		// The split position is bound to a preference key only after display, and only when a
		// source tree exists.
		if (sourceTreeSplit != null) {
			PreferencesKey sourceTreeSplitLocation = new PreferencesKey(ScriptBuilderUi.class, "SourceTreeSplit", null);
			sourceTreeSplit.setPreferenceStore(sourceTreeSplitLocation);
		}
	}
}
