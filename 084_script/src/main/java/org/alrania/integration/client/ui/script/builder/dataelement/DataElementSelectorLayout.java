/*
 * Arranges the selector panel as a title bar with toolbar buttons above the browser. The tab
 * preference decides where the wildcard filter field goes: inside the toolbar for tabs, or on its
 * own row under the title otherwise. The preference is read again each time a part of the panel is
 * built. The allow-hide flag is read when the toolbar buttons are created.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.TitlePanelFactory;
import org.alrania.integration.client.ui.de.global.BrowserFilterField;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsBrowser;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;
import org.alrania.integration.client.ui.script.prefs.ShowReferencedDataElementsOnlyPreference;
import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DataElementSelectorLayout {

	private final GlobalDataElementsBrowser browser;
	private final Action transferAction;

	private boolean allowBuiltInVariablesToBeHidden = true;

	public DataElementSelectorLayout(
			GlobalDataElementsBrowser browser, Action transferAction) {
		this.browser = browser;
		this.transferAction = transferAction;
	}

	public void setAllowBuiltInVariablesToBeHidden(boolean allow) {
		allowBuiltInVariablesToBeHidden = allow;
	}

	public void decorate(UiCanvas c) {
		var dec = new BorderLayoutBuilder();
		dec .north(layoutTop())
			.center(browser);
		dec.decorate(c);
	}

	private UiProvider layoutTop() {
		var titlePanel = createTitlePanel();
		if (isTabBased()) {
			return titlePanel;
		}
		// Non-tab layouts stack the title and a padded filter field in one column that stretches
		// to the full width.
		var filterField = createFilterField(Empty.border(0, 2, 0, 2));
		var dec = new OneColumnPanel().setWeightX(1.0);
		return dec.of(titlePanel, filterField);
	}

	private UiProvider createTitlePanel() {
		var builder = new TitlePanelFactory() {
			@Override
			protected JButton[] getToolBarButtons() {
				List<JButton> list = Lists.newArrayList();
				list.add(new KongaButton(transferAction).makeToolbarButton());
				// The transfer button always comes first; the popup toggle for hiding built-in
				// elements is added only while hiding is allowed.
				if (allowBuiltInVariablesToBeHidden) {
					var toggle = new IncludeBuiltInDataElementsToggle(
							browser, ShowReferencedDataElementsOnlyPreference.INSTANCE);
					list.add(new PopupMenuButton(
							ApplicationResources.ICONS.getIcon("ArrowDown.16"), toggle));
				}
				return list.toArray(new JButton[list.size()]);
			}
			@Override
			protected JComponent[] getAdditionalToolbarComponents() {
				// In tab layouts the filter field sits in the toolbar with no border, wrapped in
				// an invisible panel.
				if (isTabBased()) {
					return new JComponent[] { InvisiblePanel.of(createFilterField(null)) };
				} else {
					return new JComponent[0];
				}
			}
		};
		// Tab layouts show no title text, only the toolbar.
		if (!isTabBased()) {
			builder.setTitle(ScriptResources.getString("DataElementSelector.Title"));
		}
		return builder.createPanel();
	}

	private static boolean isTabBased() {
		return LayoutTypePreference.get() == LayoutType.TABS;
	}

	private JComponent createFilterField(Border border) {
		// The false argument is passed to the matcher as it is; the tooltip describes the
		// wildcards the field accepts.
		var matcher = new WildcardStringMatcher(false);
		var searchTooltip = "* = any string, ? = any character";
		var field = new BrowserFilterField(browser, matcher, searchTooltip);
		var c = field.getUi();
		// A null border leaves the field with none, as in the toolbar case.
		c.setBorder(border);
		return c;
	}

}
