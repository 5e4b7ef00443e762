/*
 * Makes the script texts of one entity type searchable, turning them into display form once a
 * project is known. setProject builds an expression translator for the project, backed by a cache
 * that turns "prefix.suffix" guid strings into project item paths through the function registry
 * and the project's item lookup. getStringsToSearch asks the subclass for the raw strings, then
 * maps each one through that translator. While no project is set, the raw strings are returned
 * unchanged.
 */
package org.alrania.integration.client.ui.interchange.component.find;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.lang.reflect.Constructor;
import java.util.Collection;

import org.alrania.integration.client.ui.entity.search.AbstractSearchType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.script.CachedPathsExpressionTranslator;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.entity.script.GuidPathCache;
import org.alrania.integration.data.entity.script.GuidPathCacheListener;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.integration.data.script.ScriptConstants;

abstract class AbstractScriptBasedSearchType extends AbstractSearchType
{
  /**
   * Null until setProject is given a non-null project, and set back to null by setProject(null);
   * while null, no translation happens.
   */
  private ExpressionTranslator translator;

  public AbstractScriptBasedSearchType(
    String name,
    EntityType entityType)
  {
    super(name, EntityFilters.allOfType(entityType), true);
  }

  @Override
  public final void setProject(IntegrationProject project)
  {
    // Each call builds a new cache and translator, so nothing carries over from the previous
    // project.
    translator = getTranslator(project);
  }

  private static ExpressionTranslator getTranslator(IntegrationProject project)
  {
    if (project == null)
    {
      return null;
    }
    GuidPathCacheImpl guidPathCache = new GuidPathCacheImpl(project);
    return new CachedPathsExpressionTranslator(guidPathCache);
  }

  @Override
  public final Iterable<String> getStringsToSearch(IntegrationEntity entity)
  {
    Collection<String> rawStrings = getRawStrings(entity);
    if (translator == null)
    {
      return rawStrings;
    }
    // Iterables.transform returns a lazy view, so strings are translated as they are iterated, and
    // again on each new iteration. The function keeps the translator object current at this call,
    // so a later setProject does not change a view already handed out.
    return Iterables.transform(rawStrings, new TranslatingFunction(translator));
  }

  /**
   * Called on every getStringsToSearch call; the result is searched as is when no project is set.
   */
  protected abstract Collection<String> getRawStrings(IntegrationEntity entity);

  private static final class TranslatingFunction
    implements Function<String, String>
  {
    private final ExpressionTranslator translator;

    public TranslatingFunction(ExpressionTranslator translator)
    {
      this.translator = translator;
    }

    @Override
    public String apply(String from)
    {
      return translator.toDisplay(from);
    }
  }

  /**
   * Supports only the guid-to-path direction; the reverse lookup and the listener methods throw
   * UnsupportedOperationException.
   */
  private static class GuidPathCacheImpl implements GuidPathCache
  {
    /**
     * Fetched once, when the cache is built.
     */
    private final FunctionRegistry registry = FunctionRegistry.getRegistry();
    private final IntegrationEntityLookup itemLookup;

    public GuidPathCacheImpl(IntegrationProject project)
    {
      this.itemLookup = project.getItemLookup();
    }

    @Override
    public String getPathFromGuid(String guid)
    {
      // Splits at the first dot only, so "abc.1.2" gives prefix "abc" and suffix "1.2". A guid
      // with no dot, an unknown prefix or a missing entity each yield null.
      int separatorIndex = guid.indexOf('.');
      if (separatorIndex == -1)
      {
        return null;
      }
      String projectItemIdPrefix = guid.substring(0, separatorIndex);
      Class<? extends IntegrationEntityId> idClass =
        registry.getProjectItemIdClassForPrefix(projectItemIdPrefix).orNull();
      if (idClass == null)
      {
        return null;
      }
      String idSuffix = guid.substring(separatorIndex + 1);
      IntegrationEntity projectItem =
        findEntity(idSuffix, idClass);
      if (projectItem == null)
      {
        return null;
      }
      return ScriptConstants.getProjectItemPath(projectItem);
    }

    private IntegrationEntity findEntity(String idSuffix,
      Class<? extends IntegrationEntityId> idClass)
    {
      try
      {
        // The id class needs a public constructor that takes one String. Any exception from
        // reflection or the lookup is printed and turned into null, so a bad suffix reads the same
        // as an unknown item.
        Constructor<? extends IntegrationEntityId> constructor =
          idClass.getConstructor(String.class);
        IntegrationEntityId id = constructor.newInstance(idSuffix);
        return itemLookup.getEntity(id);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    public String getGuid(String path)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void addGuidPathCacheListener(GuidPathCacheListener listener)
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public void removeGuidPathCacheListener(GuidPathCacheListener listener)
    {
      throw new UnsupportedOperationException();
    }
  }
}
