/*
 * Help-menu extension that hands every extension point to a community HelpMenuExtension, except
 * EXTENSION_POINT_3. At that point it contributes a License submenu instead. The submenu and its
 * contribution are built fresh on each request from the license actions given to the constructor,
 * in list order.
 */
package org.alrania.integration.client.ui.core.window.menu;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

import org.alrania.application.ui.menu.AbstractMenuExtension;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.window.menu.HelpMenuExtension;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.widget.menu.KongaMenu;

public final class EnterpriseHelpMenuExtension extends AbstractMenuExtension {
	private final List<? extends Action> licenseActions;
	private final HelpMenuExtension communityExtension;

	public EnterpriseHelpMenuExtension(
			final List<? extends Action> communityActions,
			final List<? extends Action> licenseActions) {
		super("menu.Help");

		// The community extension handles the community help menu.
		// This class only adds the license menu.
		this.communityExtension = new HelpMenuExtension((List) communityActions);
		this.licenseActions = licenseActions;
	}

	@Override
	public MenuContribution createExtension(final MenuExtensionPoint point) {
		// At this point the community extension is never asked, so anything it would add here is
		// replaced by the license contribution.
		if (point == MenuExtensionPoint.EXTENSION_POINT_3) {
			return createLicenseContribution();
		}

		return communityExtension.createExtension(point);
	}

	private MenuContribution createLicenseContribution() {
		MenuContribution menu = null;

		// The contribution holds a single item: the License submenu, registered under the id
		// "Help.License".
		menu = new MenuContribution("Help.License");
		menu.addItem(createLicenseMenu());

		return menu;
	}

	private JMenu createLicenseMenu() {
		final KongaMenu licenseMenu = new KongaMenu("&License",
				ClientIcons.LICENSE_16);

		// Each action becomes one menu item in list order; an empty list yields an empty License
		// submenu.
		for (final Action action : licenseActions) {
			licenseMenu.add(action);
		}

		return licenseMenu;
	}
}
