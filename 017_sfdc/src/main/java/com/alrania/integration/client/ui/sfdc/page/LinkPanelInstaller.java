package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPageV4;

import java.util.List;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;

/**
 * Installs an {@link ImplementingObjectsLinkPanel} into the given
 * {@link AbstractSalesforceItemPage page}, and adds a
 * {@link LinkSaveConsequence} to store changes.
 * <p>
 * The <em>link panel</em> is used to review the source and target
 * implementing the item behind the page.
 */
public final class LinkPanelInstaller {

	public LinkPanelInstaller(EntityPersistor persistor, EntityExplorerSupport explorer) {
		this.persistor = persistor;
		this.explorer = explorer;
	}

	/**
	 * If the item has no implementing operation, nothing is installed: no panel and no save
	 * consequence.
	 */
	public <P extends AbstractSalesforceItemPage<?>> void installLinks(
			P page, List<LinkType> links){
		WizardItemBrowser browser = new WizardItemBrowser(page.getObject());
		Operation operation = browser.getImplementingOperation();
		if (operation == null)
			return; // no operation to link to

		// One UI link is created per requested link type, in the given order.
		ImmutableList<LinkToImplementingObject> uiLinks = createLinks(links, browser);

		// The panel and the save consequence share the same links, so the selections the user
		// edits are the ones applied on save.
		page.setLinks(new ImplementingObjectsLinkPanel(uiLinks));
		page.addSaveConsequence(new LinkSaveConsequence(uiLinks, operation, persistor));
	}

	private ImmutableList<LinkToImplementingObject> createLinks(List<LinkType> linksOfInterest, WizardItemBrowser browser){
		List<LinkToImplementingObject> uiLinks = Lists.newArrayList();
		for (LinkType linkType: linksOfInterest)
			uiLinks.add(linkType.getLink(explorer, browser));
		// The immutable copy keeps the shared list fixed after construction.
		return ImmutableList.copyOf(uiLinks);
	}

	/**
	 * Same steps as installLinks, for V4 pages.
	 */
	public <P extends AbstractSalesforceItemPageV4<?>> void installLinksV4(
			P page, List<LinkType> links){

		WizardItemBrowser browser = new WizardItemBrowser(page.getObject());
		Operation operation = browser.getImplementingOperation();
		if (operation == null)
			return; // no operation to link to

		ImmutableList<LinkToImplementingObject> uiLinks = createLinks(links, browser);

		page.setLinks(new ImplementingObjectsLinkPanel(uiLinks));
		page.addSaveConsequence(new LinkSaveConsequence(uiLinks, operation, persistor));
	}

	private final EntityPersistor persistor;
	private final EntityExplorerSupport explorer;

}
