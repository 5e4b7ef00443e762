/*
 * Holds the shared state of a script builder: the project, plus mode, status and source as named
 * properties, and a GUID and path cache built by the function registry for that project. The
 * GuidPathCache methods delegate to that cache, so listeners added here are registered on it. Mode
 * starts as DEVELOPER and is marked as not allowing null, status starts as NONE and source is left
 * unset. mustBeSingleValue is a plain field, not created through newProperty like the others.
 * dispose disposes the cache, after which the GUID and path methods delegate to a disposed cache.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.script.GuidPathCache;
import org.alrania.integration.data.entity.script.GuidPathCacheListener;
import org.alrania.integration.data.entity.script.ProjectGuidPathCache;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.integration.data.script.ScriptStatus;
import org.alrania.system.Disposable;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ScriptBuilderModel extends AbstractPropertyBasedModel
        implements GuidPathCache, Disposable
{
    /**
     * These names are the keys under which newProperty registers each property.
     */
    public static final String STATUS_PROPERTY = "Status";
    public static final String MODE_PROPERTY = "Mode";
    public static final String SOURCE_PROPERTY = "Source";

    private final IntegrationProject project;
    private final Property<ScriptBuilderMode> mode;
    private final Property<ScriptStatus> status;
    private final Property<ExpressionSource> source;
    private final ProjectGuidPathCache guidPathCache;
    private boolean mustBeSingleValue;

    public ScriptBuilderModel(IntegrationProject project)
    {
        this.project = Preconditions.checkNotNull(project);
        // Built once per model from the project checked just above.
        this.guidPathCache = FunctionRegistry.getRegistry()
                .buildProjectBuidPathCache(project);
        this.mode = newProperty(MODE_PROPERTY, ScriptBuilderMode.DEVELOPER);
        mode.setAllowsNull(false);
        this.status = newProperty(STATUS_PROPERTY);
        status.set(ScriptStatus.NONE);
        this.source = newProperty(SOURCE_PROPERTY);
        this.mustBeSingleValue = false;
    }

    @Override
    public void dispose()
    {
        guidPathCache.dispose();
    }

    public IntegrationProject getProject()
    {
        return project;
    }
    
    public ScriptBuilderMode getMode()
    {
        return mode.get();
    }

    public void setMode(ScriptBuilderMode mode)
    {
        this.mode.set(mode);
    }
    
    public ExpressionSource getSource()
    {
        return source.get();
    }

    public void setSource(ExpressionSource source)
    {
        this.source.set(source);
    }

    public void setStatus(ScriptStatus status)
    {
        this.status.set(status);
    }

    public ScriptStatus getStatus()
    {
        return status.get();
    }

    public String getGuid(final String path)
    {
        return guidPathCache.getGuid(path);
    }

    public String getPathFromGuid(final String guid)
    {
        return guidPathCache.getPathFromGuid(guid);
    }

    public void addGuidPathCacheListener(GuidPathCacheListener listener)
    {
        guidPathCache.addGuidPathCacheListener(listener);
    }

    public void removeGuidPathCacheListener(GuidPathCacheListener listener)
    {
        guidPathCache.removeGuidPathCacheListener(listener);
    }

    public boolean mustBeSingleValue()
    {
        return mustBeSingleValue;
    }

    public void setMustBeSingleValue(boolean mustBeSingle)
    {
        // Only stores the flag; unlike the mode, status and source setters it does not go through
        // a Property.
        this.mustBeSingleValue = mustBeSingle;
    }
}
