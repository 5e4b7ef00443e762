/*
 * Drives a fixed three-step page sequence: pick an endpoint entity from the project explorer, then
 * a catalog object fetched for that endpoint, then a program object within that catalog. Moving
 * forward copies each selection into the next page's model, populates the next list, pushes that
 * page on a stack and switches the displayed section. Moving back pops the stack and restores the
 * section of the page now on top. The endpoint page and both models are finally read to fill an
 * EBSFunction or to build a schema request, both expected on the event thread.
 */
package org.alrania.integration.client.ui.connector.ebs.function.wizard;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Stack;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class EBSFunctionWizardPageChain implements WizardPageChain {

  private final EBSFunctionWizard wizard;

  private final EntitySelectionPage<EBSEndpoint> endpointSelectionPage;

  /**
   * Holds the chosen catalog; getNextPage, applyTo and getSchemaRequestData all read it, so it
   * outlives the catalog page's visibility.
   */
  private final ObjectSelectionModel categorySelectionModel = new ObjectSelectionModel();
  private final ObjectSelectionPage categorySelectionPage;

  private final ObjectSelectionModel functionSelectionModel = new ObjectSelectionModel();
  private final ObjectSelectionPage functionSelectionPage;

  /**
   * History of visited pages, seeded with the endpoint page; its top is the current page as long
   * as navigation goes through getNextPage and getPreviousPage.
   */
  private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
  /**
   * Lets navigation tell the displayer which section belongs to the page being shown.
   */
  private final Map<AbstractWizardPage, String> sections;

  public EBSFunctionWizardPageChain(
      EBSFunctionWizard wizard, ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
    this.wizard = wizard;

    this.endpointSelectionPage = createEndpointSelectionPage(wizard);
    // Both factory methods read the field this.wizard rather than a parameter, so these calls must
    // stay after the wizard field is assigned.
    this.categorySelectionPage = createCategorySelectionPage(infoProvider, objectCache);
    this.functionSelectionPage = createFunctionSelectionPage(infoProvider, objectCache);

    // The pages are created first because ImmutableMap.of rejects null keys and values.
    sections =
        ImmutableMap.of(
            endpointSelectionPage, WizardSections.ENDPOINT,
            categorySelectionPage, WizardSections.CATALOG,
            functionSelectionPage, WizardSections.PROGRAM);

    pageStack.push(endpointSelectionPage);
  }

  private EntitySelectionPage<EBSEndpoint> createEndpointSelectionPage(EBSFunctionWizard wizard) {
    EntitySelectionPage<EBSEndpoint> page =
        new EntitySelectionPage<EBSEndpoint>(
            wizard,
            "EBS Endpoint Selector",
            wizard.getProjectExplorer(),
            EntityType.EBSEndpoint,
            EBSEndpoint.class,
            EntityFilters.ACCEPTS_ALL);

    page.setMainCaption("Select the EBS Endpoint");
    page.setSelectorLabel("&Available EBS Endpoints");
    return page;
  }

  private ObjectSelectionPage createCategorySelectionPage(
      ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
    ObjectSelectionController controller = new ObjectSelectionController(categorySelectionModel, infoProvider);
    controller.setCache(objectCache);
    controller.setWaitMessage("Downloading list of EBS catalogs");

    RefreshListAction action = new RefreshListAction(controller);

    return new ObjectSelectionPage(wizard, "Select EBS Catalog", categorySelectionModel, controller, action, true);
  }

  private ObjectSelectionPage createFunctionSelectionPage(
      ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
    ObjectSelectionController controller = new ObjectSelectionController(functionSelectionModel, infoProvider);
    controller.setCache(objectCache);
    controller.setWaitMessage("Downloading list of Programs");

    RefreshListAction action = new RefreshListAction(controller);

    return new ObjectSelectionPage(wizard, "Select a Program", functionSelectionModel, controller, action);
  }

  @Override
  public WizardPage getFirstPage() {
    return endpointSelectionPage;
  }

  @Override
  public WizardPage getLastPage() {
    return functionSelectionPage;
  }

  @Override
  public boolean hasNextPage(WizardPage page) {
    // Only the program page reports no next page; every other page, including one not from this
    // chain, reports true.
    return page != functionSelectionPage;
  }

  @Override
  public WizardPage getNextPage(WizardPage page) {
    ObjectSelectionPage nextPage = null;
    // The endpoint is set on both object models, so the program list is fetched against the same
    // endpoint as the catalog list.
    if (page == endpointSelectionPage) {
      EBSEndpoint selectedEntity = endpointSelectionPage.getSelectedEntity();
      categorySelectionModel.setEndpoint(selectedEntity);
      functionSelectionModel.setEndpoint(selectedEntity);

      nextPage = categorySelectionPage;
    } else if (page == categorySelectionPage) {
      ConnectorObject selectedObject = categorySelectionModel.getSelectedObject();
      // The program list is scoped by a one-element path holding the chosen catalog; choosing
      // another catalog after going back replaces the path on the next forward move.
      functionSelectionModel.setSelectionPath(ImmutableList.of(selectedObject));

      nextPage = functionSelectionPage;
    }

    // From the program page, or any page not handled above, nextPage stays null, so nothing is
    // pushed and null is returned.
    if (nextPage != null) {
      if (nextPage instanceof ObjectSelectionPage) {
        // The list is populated before the push and section change, so loading starts as soon as
        // the user moves forward.
        nextPage.populateList();
      }

      pageStack.push(nextPage);
      setSection(nextPage);
    }

    return nextPage;
  }

  private void setSection(WizardPage page) {
    String sectionName = sections.get(page);
    wizard.getDisplayer().setSection(sectionName);
  }

  @Override
  public boolean hasPreviousPage(WizardPage page) {
    return page != endpointSelectionPage;
  }

  @Override
  public WizardPage getPreviousPage(WizardPage page) {
    // Discards the current page so the new top is the page to return. Example: after endpoint,
    // catalog and program the stack holds three pages, and going back pops program and returns
    // catalog with the Catalog section shown.
    pageStack.pop();

    WizardPage previousPage = pageStack.peek();

    setSection(previousPage);

    return previousPage;
  }

  @Override
  public boolean canFinish(WizardPage page) {
    // Finishing needs both conditions: being on the program page and that page accepting its
    // current state through canContinue.
    return (page == functionSelectionPage) && page.canContinue();
  }

  public void applyTo(EBSFunction function, Folder parent) {
    ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

    // The four writes happen under the function's data lock, so other code synchronizing on that
    // lock sees them together.
    synchronized (function.getDataLock()) {
      function.setEndpoint(endpointSelectionPage.getSelectedEntity());
      function.setCatalog(categorySelectionModel.getSelectedObject());

      ConnectorObject selectedObject = functionSelectionModel.getSelectedObject();
      function.setProgram(selectedObject);

      // The name starts from the selected program's name and is adjusted by getAvailableChildName
      // to fit among the parent's children; a program must be selected, since its name is read
      // directly.
      function.setName(EntityUtils.getAvailableChildName(parent, selectedObject.getName()));
    }
  }

  public SchemaRequestData getSchemaRequestData() {
    ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");

    // The request uses the same three selections as applyTo, in endpoint, catalog, program order.
    return SchemaRequestData.singleSchemas(
        endpointSelectionPage.getSelectedEntity(),
        categorySelectionModel.getSelectedObject(),
        functionSelectionModel.getSelectedObject());
  }

}
