/*
 * Sets the input mapping tree filter on the response transformation of a Salesforce query. A
 * WizardItemBrowser, built with the lookup when one was given, finds the query's request and
 * response transformations. Without a response transformation nothing changes. Otherwise the
 * filter is a QueryResponseMappingTreeFilter built from the query object when the request is the
 * system Salesforce query request, and null for any other request.
 */
package org.alrania.integration.data.entity.sfquery;

import com.google.common.base.Optional;
import com.alrania.integration.client.sfdc.data.SoqlObject;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;

/**
 * Maintains the response filter according to the query.
 */
public final class ResponseFilterCoordinator {

  /**
   * When absent, the browser is built without a lookup.
   */
  private final Optional<IntegrationEntityLookup> lookup;

  public ResponseFilterCoordinator() {
    this.lookup = Optional.absent();
  }

  public ResponseFilterCoordinator(IntegrationEntityLookup lookup) {
    // A null lookup is wrapped as absent, so it behaves like the no-argument constructor.
    this.lookup = Optional.fromNullable(lookup);
  }

  public void updateResponseFilter(SalesforceQuery sfdcQuery) {
    WizardItemBrowser browser = createBrowser(sfdcQuery);
    Transformation response = browser.getResponseTransformation();
    if (response == null) {
      return;
    }
    response.setInputMappingTreeFilter(getResponseFilter(sfdcQuery, browser));
  }

  private MappingTreeNodePathFilter getResponseFilter(SalesforceQuery sfdcQuery, WizardItemBrowser browser) {
    if (browser.getRequestTransformation() == SystemTransformation.SALESFORCE_QUERY_REQUEST) {
      SoqlObject soqlObject = sfdcQuery.getQueryObject();
      return new QueryResponseMappingTreeFilter(soqlObject);
    }
    // Any other request transformation gets a null filter.
    return null;
  }

  private WizardItemBrowser createBrowser(SalesforceQuery sfdcQuery) {
    return lookup.isPresent()
        ? new WizardItemBrowser(sfdcQuery, lookup.get())
        : new WizardItemBrowser(sfdcQuery);
  }
}
