/*
 * Builds the searchable properties for HTTP locations. URL, login and basic-authentication entries
 * are bound to location parameters. Verb and SSL version properties read and write the
 * HttpLocation directly and report the allowed values handed to them at construction. Source lists
 * reuse the shared line-skip constants from FileLocationProperties, while target lists add a
 * content type entry.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchableEnumProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.http.SslVersion;

final class HttpLocationProperties
{
  public static void collect(SourceTarget sourceTarget, List<SearchableProperty> properties)
  {
    properties.add(stringProperty("URL", "httpurl"));
    properties.add(stringProperty("Login", "login"));
    properties.add(new ReplaceableKeyValueBooleanProperty("Use Basic Authentication", "use_basic_http_authentication", false, TargetFunctions.TO_LOCATION));
    // The supported verbs and SSL versions are fetched when collect runs, and each property keeps
    // the immutable set it receives here.
    properties.add(new HttpVerbProperty(HttpLocation.getSupportedVerbs()));
    properties.add(new SslVersionProperty(SslVersion.getSupportedVersions()));

    // This switch has no default branch, so any other SourceTarget constant adds nothing beyond
    // the common entries.
    switch (sourceTarget)
    {
      case Source:
        // These are the same instances as in the file lists, so HTTP sources skip lines through
        // the same ignore_first and ignore_last parameters.
        properties.add(FileLocationProperties.IGNORE_FIRST);
        properties.add(FileLocationProperties.IGNORE_LAST);
        break;
      case Target:
        properties.add(stringProperty("Content-Type", "httpContentType"));
        break;
    }
  }

  private static SearchableProperty<String> stringProperty(String name, String paramName)
  {
    return new ReplaceableKeyValueStringProperty(name, paramName, TargetFunctions.TO_LOCATION);
  }

  private HttpLocationProperties()
  {}

  /**
   * Implements both interfaces, so the value can be replaced on an entity and also offered as a
   * choice from a fixed set.
   */
  private static final class HttpVerbProperty implements ReplaceableProperty<HttpVerb>, SearchableEnumProperty<HttpVerb>
  {
    private final ImmutableSet<HttpVerb> allowedValues;

    private HttpVerbProperty(ImmutableSet<HttpVerb> allowedValues)
    {
      this.allowedValues = allowedValues;
    }

    @Override
    public String getName()
    {
      return "HTTP Verb";
    }

    @Override
    public Class<HttpVerb> getValueType()
    {
      return HttpVerb.class;
    }

    @Override
    public HttpVerb getValue(IntegrationEntity entity)
    {
      HttpLocation location = getLocation(entity);
      return location.getHttpVerb();
    }

    @Override
    public void setValue(IntegrationEntity entity, HttpVerb value)
    {
      HttpLocation location = getLocation(entity);
      location.setHttpVerb(value);
    }

    private static HttpLocation getLocation(IntegrationEntity entity)
    {
      // Throws ClassCastException if the entity is not Locatable or its location is not an
      // HttpLocation.
      Locatable locatable = (Locatable) entity;
      return (HttpLocation) locatable.getLocation();
    }

    @Override
    public Set<HttpVerb> getSupportedValues()
    {
      // Returns the stored ImmutableSet itself; callers cannot modify it.
      return allowedValues;
    }
  }

  /**
   * Follows the same pattern as HttpVerbProperty, for the SSL version and its allowed versions.
   */
  private static final class SslVersionProperty implements ReplaceableProperty<SslVersion>, SearchableEnumProperty<SslVersion>
  {
    private final ImmutableSet<SslVersion> allowedValues;

    private SslVersionProperty(ImmutableSet<SslVersion> allowedValues)
    {
      this.allowedValues = allowedValues;
    }

    @Override
    public String getName()
    {
      return "SSL Version";
    }

    @Override
    public Class<SslVersion> getValueType()
    {
      return SslVersion.class;
    }

    @Override
    public SslVersion getValue(IntegrationEntity entity)
    {
      HttpLocation location = getLocation(entity);
      return location.getSslVersion();
    }

    @Override
    public void setValue(IntegrationEntity entity, SslVersion value)
    {
      HttpLocation location = getLocation(entity);
      location.setSslVersion(value);
    }

    private static HttpLocation getLocation(IntegrationEntity entity)
    {
      Locatable locatable = (Locatable) entity;
      return (HttpLocation) locatable.getLocation();
    }

    @Override
    public Set<SslVersion> getSupportedValues()
    {
      return allowedValues;
    }
  }
}
