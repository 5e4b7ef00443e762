/*
 * Describes which schemas to request for a connector object path on an endpoint, and how. The
 * three factories differ only in Mode, which askServerForSchemas turns into a call on
 * ConnectorCallInfoProvider: a single-schemas request, or a multiple-schemas request with the
 * refresh flag false or true.
 */
package org.alrania.integration.client.connector.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public class SchemaRequestData {

  public static SchemaRequestData singleSchemas(
      ConnectorEndpoint endpoint, ConnectorObject... path) {

    return new SchemaRequestData(Mode.SINGLE, endpoint, path);
  }

  public static SchemaRequestData multipleSchemas(
      ConnectorEndpoint endpoint, ConnectorObject... path) {

    return new SchemaRequestData(Mode.MULTIPLE_GET, endpoint, path);
  }

  public static SchemaRequestData refreshingMultipleSchemas(
      ConnectorEndpoint endpoint, ConnectorObject... path) {

    return new SchemaRequestData(Mode.MULTIPLE_REFRESH, endpoint, path);
  }


  protected final Mode mode;
  private final ConnectorEndpoint endpoint;
  private final ImmutableList<ConnectorObject> path;


  protected SchemaRequestData(
      Mode mode, ConnectorEndpoint endpoint, ConnectorObject... path) {

    // The varargs array is wrapped as a list and handed to the filtering constructor below.
    this(mode, endpoint, Arrays.asList(path));
  }

  protected SchemaRequestData(
      Mode mode, ConnectorEndpoint endpoint,
      Iterable<ConnectorObject> path) {

    this.mode = mode;
    // A null endpoint fails here with a NullPointerException naming endpoint. Null path entries
    // are dropped and the rest copied in order, so (a, null, b) becomes [a, b], and a path of only
    // nulls becomes empty.
    this.endpoint = Preconditions.checkNotNull(endpoint, "endpoint");
    this.path = FluentIterable.from(path)
        .filter(Predicates.notNull())
        .toImmutableList();
  }

  /**
   * Asks the server for the schemas identified by this request data.
   */
  public void askServerForSchemas(
      ConnectorCallInfoProvider infoProvider, GetSchemasCallback callback) {

    switch (mode) {
    case SINGLE:
      infoProvider.getSingleSchemas(endpoint, path, callback);
      break;
    case MULTIPLE_GET:
      infoProvider.getMultipleSchemas(endpoint, path, false, callback);
      break;
    case MULTIPLE_REFRESH:
      infoProvider.getMultipleSchemas(endpoint, path, true, callback);
      break;
    default:
      // Unreachable for the three current modes; a new Mode constant needs its own case or this
      // throws AssertionError.
      throw new AssertionError();
    }
  }

  public enum Mode {
    SINGLE,
    MULTIPLE_GET,
    MULTIPLE_REFRESH,
  }
}
