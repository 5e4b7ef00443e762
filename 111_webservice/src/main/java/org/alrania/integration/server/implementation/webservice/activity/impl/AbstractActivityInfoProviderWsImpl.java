/*
 * Builds the shared web-service plumbing for the activity providers: a configured proxy to the
 * activity info service, plus helpers that turn client-side request objects into server filter
 * values. Subclasses call getServerProxy first, because it also fills the userName and password
 * fields that each later remote call passes along. The static helpers use sentinel values for
 * absent request parts: an empty string, 0 or -1. createClientSideResponse maps the server's
 * result arrays back to client lists.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import com.google.common.base.Function;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.serverapi.ActivityRequest;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.lang.Arrays2;
import org.alrania.util.SortOrder;

public abstract class AbstractActivityInfoProviderWsImpl extends CppWebServiceServerCall {
  private static final String WS_NAME = "konga_activity_infoprovider";

  /**
   * Set only by a successful getServerProxy call, and null until then; password holds the
   * configuration's password hash, not the plain password.
   */
  protected String userName;
  protected String password;

  protected AbstractActivityInfoProviderWsImpl(CppWebServiceConfiguration configuration) {
    super(configuration);
  }

  /**
   * Returns null in two cases: when the configuration declines to configure the locator, or when
   * proxy creation throws ServiceException, which is wrapped and passed to callback.caught.
   * Callers must stop on null.
   */
  protected final ActivityInfoProvider getServerProxy(ServerCallback callback) {
    ActivityInfoProviderServiceLocator locator = new ActivityInfoProviderServiceLocator();
    StringBuilder endpoint = new StringBuilder();
    boolean isConfigured = getConfiguration().configureWebservice(locator, WS_NAME, endpoint, callback);
    if (!isConfigured) {
      return null;
    }
    try {
      // The endpoint text is filled in by configureWebservice, so it has to be applied to the
      // locator before the proxy is created, or the proxy would not use the configured address.
      locator.setkonga_activity_infoproviderEndpointAddress(endpoint.toString());
      userName = getConfiguration().getUserName();
      password = getConfiguration().getPasswordHash();
      return locator.getkonga_activity_infoprovider();
    } catch (ServiceException e) {
      callback.caught(new IntegrationServerException("Failed to call webservice: " + e.getMessage(), e));
      return null;
    }
  }

  /**
   * Each filter names exactly one subject GUID, one GUID type and one operation instance. Absent
   * parts become sentinels: a null request.opInstanceId becomes instance -1, and a missing
   * max-entries filter becomes -1 max records.
   */
  protected static final WsOperationInstanceFilter startFilter(ActivityRequest request) {
    WsOperationInstanceFilter filter = new WsOperationInstanceFilter();
    filter.setGuids(new String[] { getIdString(request.subjectId) });
    filter.setGuidTypes(new int[] { toIdTypeInteger(request) });
    filter.setOperationInstances(new long[] { getOpInstanceId(request) });
    filter.setOperationName(getNameFilter(request));
    filter.setMaxRecords(getMaxEntries(request));
    return filter;
  }

  /**
   * Both a null id and a SERVER subject give "", so server-wide requests carry no GUID.
   */
  protected static final String getIdString(ActivitySubjectId id) {
    if (null == id) {
      return "";
    }
    if (id.getType() == ActivitySubjectType.SERVER) {
      return "";
    }
    return id.getGuid().toString();
  }

  /**
   * Returns 0 for the same cases in which getIdString returns "", so the GUID and its type stay
   * paired.
   */
  private static int toIdTypeInteger(ActivityRequest request) {
    if (null == request.subjectId) {
      return 0;
    }
    if (request.subjectId.getType() == ActivitySubjectType.SERVER) {
      return 0;
    }

    // Non-server subjects must carry an IntegrationEntityId as their GUID; any other type makes
    // this cast throw ClassCastException.
    return ((IntegrationEntityId) request.subjectId.getGuid()).getEntityType().getId();
  }

  private static long getOpInstanceId(ActivityRequest request) {
    return null == request.opInstanceId ? -1 : request.opInstanceId.longValue();
  }

  private static String getNameFilter(ActivityRequest request) {
    return null == request.nameFilter ? "" : request.nameFilter.getFilterText();
  }

  private static int getMaxEntries(ActivityRequest request) {
    return null == request.maxNumberOfEntriesFilter ? -1 : request.maxNumberOfEntriesFilter
        .getMaxEntriesToGet();
  }

  /**
   * Always returns two elements, index 0 for the start and index 1 for the end. Both are "" when
   * no time window is given.
   */
  protected static final String[] getStartAndEndDates(TimeWindowFilter filter) {
    return new String[] { null == filter ? "" : ServerConversionUtils.toServerDateFormat(filter.getStartDate()),
        null == filter ? "" : ServerConversionUtils.toServerDateFormat(filter.getEndDate()) };
  }

  /**
   * Produces the operator's text, a space and the byte count, or "" when there is no size filter.
   */
  protected static final String getSizeFilter(TransferSizeFilter filter) {
    return null == filter ? "" : filter.getOperator().toString() + " " + filter.getValueInBytes();
  }

  /**
   * A null order falls back to ascending.
   */
  protected static final int getSortOrder(SortOrder order) {
    return null == order ? SortOrder.ASCENDING.getSortValue() : order.getSortValue();
  }

  /**
   * The IDs follow EnumSet iteration order, which is enum declaration order. An empty set gives an
   * empty array.
   */
  protected static final int[] translateLogStatuses(EnumSet<LogStatus> statuses) {
    int[] statusIds = new int[statuses.size()];
    int i = 0;
    for (LogStatus status : statuses) {
      statusIds[i++] = status.getServerId();
    }
    return statusIds;
  }

  /**
   * A null server array becomes an empty list rather than null, so callbacks never receive null.
   */
  protected static final <S, C> List<C> createClientSideResponse(S[] entries, Class<C> clientEntryClass,
      Function<S, C> function) {
    if (null == entries) {
      return Collections.emptyList();
    }

    return Arrays2.toList(entries, clientEntryClass, function);
  }
}
