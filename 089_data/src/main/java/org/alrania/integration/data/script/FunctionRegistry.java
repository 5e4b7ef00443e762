/*
 * Holds every mapping function, category and project item argument type loaded from the functions
 * XML, and answers lookups on them for the rest of the package. One instance is built when the
 * class is initialized. Its constructor runs FunctionLoader once and derives a name-sorted map, a
 * case-insensitive map, and an upper-cased set of the names of functions that implement
 * ProjectItemFunction. Lookups by name upper-case their argument, so callers may pass any case.
 * Wizard questions are passed on to a FunctionWizards instance.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.script.ProjectGuidPathCache;
import org.alrania.integration.data.project.IntegrationProject;

/*
 * The registry provides an interface to various information about
 * mapping functions.
 */
public final class
    FunctionRegistry
{
    /**
     * Built during class initialization, so the XML is parsed before the first getRegistry call
     * returns.
     */
    private static FunctionRegistry INSTANCE = new FunctionRegistry();

    /**
     * Fixed view of all categories.
     */
    private final ImmutableList<FunctionCategory> categories;

    /**
     * All functions by name, sorted by the FunctionNameComparator.
     */
    private final ImmutableSortedMap<String, Function> nameMap;
    
    /**
     * Descriptors of all project item argument types, by prefix.
     */
    private final ImmutableMap<String, ProjectItemArgDescriptor> projectItemArgDescriptors;
    
    /**
     * Functions by upper-cased name, for case-insensitive lookup.
     */
    private final CaseInsentiveNameMap caseInsensitiveNameMap =
        new CaseInsentiveNameMap();
    
    /**
     * All functions that use project ids, placed in upper case to resolve case difference users may have typed.
     */
    private final ImmutableSet<String> functionsWithProjectItems;

    /**
     * All wizards associated with a particular function. 
     */
    private final FunctionWizards wizards;
    
    
    /**
     * The order of these steps matters. buildFunctionMap reads categories and also fills
     * caseInsensitiveNameMap, and buildFunctionsWithProjectItems reads nameMap. The descriptors
     * are taken only after load has filled them.
     */
    private
    FunctionRegistry()
    {
        super();
        this.wizards = new FunctionWizards();
        final FunctionLoader loader = new FunctionLoader();
        this.categories = loader.load();
        this.nameMap = buildFunctionMap();
        this.projectItemArgDescriptors = loader.getProjectItemArgDescriptors();
        this.functionsWithProjectItems = buildFunctionsWithProjectItems();
    }

    /**
     * Fills both maps in one pass. The sorted map uses FunctionNameComparator, which compares
     * case-insensitively, so two names that differ only in case count as one key and build throws
     * on the duplicate.
     */
    private
    ImmutableSortedMap<String, Function> buildFunctionMap()
    {
        final ImmutableSortedMap.Builder<String, Function>
            builder = ImmutableSortedMap.orderedBy(FunctionNameComparator.INSTANCE);
        
        for (final FunctionCategory c: this.categories)
        {
            for (final Function f: c.getFunctions())
            {
                builder.put(f.getName(), f);
                this.caseInsensitiveNameMap.add(f);
            }
        }
        
        return builder.build();
    }

    /**
     * Names are upper-cased to match doesFunctionUseProjectItems and the keys of
     * caseInsensitiveNameMap, which getProjectItemFunctions filters with this set.
     */
    private
    ImmutableSet<String> buildFunctionsWithProjectItems()
    {
        final Set<String>
            inProgress = Sets.newHashSet();
        
        for (final Function f: this.nameMap.values())
        {
            if (f instanceof ProjectItemFunction)
            {
                inProgress.add(f.getName().toUpperCase());
            }
        }
        
        return ImmutableSet.copyOf(inProgress);
    }    

    
    public static FunctionRegistry
    getRegistry()
    {
        return INSTANCE;
    }


    public boolean
    doesFunctionUseProjectItems(String name)
    {
        return this.functionsWithProjectItems.contains(name.toUpperCase());
    }

    
    public Iterable<FunctionCategory>
    getCategories()
    {
        return this.categories;
    }
    
    
    /**
     * A trailing opening parenthesis is dropped, so Upper( and upper both find the function stored
     * under UPPER. An unknown name gives null.
     */
    public Function
    getFunctionByName(String name)
    {
        name = StringUtils.removeEnd(name, "(");
        return this.caseInsensitiveNameMap.get(name);
    }
    
    
    /**
     * Keys come in FunctionNameComparator order, with names starting with < after all the others.
     */
    public ImmutableList<String>
    getDisplayNames()
    {
        return ImmutableList.copyOf(this.nameMap.keySet());
    }
    
    
    /**
     * Keeps the functions whose upper-cased name is in functionsWithProjectItems, then narrows
     * them by class. Both filters are lazy views over the map.
     */
    public Iterable<ProjectItemFunction>
    getProjectItemFunctions()
    {
        final Predicate<String>
            p =
            Predicates.in(this.functionsWithProjectItems);
        
        return Iterables.filter(this.caseInsensitiveNameMap.matching(p), ProjectItemFunction.class);   
    }

    
    /**
     * Matches by exact class equality, so a subclass of a registered id class gets no prefix. When
     * several descriptors match, the first in the map's iteration order wins.
     */
    public Optional<String>
    getPrefixForProjectItemArgumentId(final Class<? extends IntegrationEntityId> idClass)
    {
        for (final ProjectItemArgDescriptor descriptor : projectItemArgDescriptors.values())
        {
            if (descriptor.matches(idClass))
            {
                return Optional.of(descriptor.getPrefix());
            }
        }

        return Optional.<String>absent();
    }
    
    
    public Optional<Class<? extends IntegrationEntityId>>
    getProjectItemIdClassForPrefix(final String prefix)
    {
        final ProjectItemArgDescriptor
            descriptor =
            this.projectItemArgDescriptors.get(prefix);

        return Optional.<Class<? extends IntegrationEntityId>>fromNullable((descriptor == null) ? null : descriptor.getIdClass());
    }
    
    
    public Iterable<String>
    getAllProjectItemArgumentPrefixes()
    {
        return Iterables.transform(
            projectItemArgDescriptors.values(),
            ProjectItemArgDescriptor.toPrefix());
    }

    
    /**
     * An unknown name gives just <html></html>. The display name is HTML-escaped, while the
     * documentation goes in unescaped because it is HTML whose outer tags the loader has already
     * removed.
     */
    public String
    getFunctionInfo(final String name)
    {
        final StringBuilder
            info =
            new StringBuilder("<html>");
        
        final Function
            f =
            this.caseInsensitiveNameMap.get(name);
        
        if (f != null)
        {
            final String
                displayName =
                StringEscapeUtils.escapeHtml(f.getDisplayName());

            info
            .append("<code><font size=\"4\"><b>")
            .append(displayName)
            .append("</b></font></code><br><br><hr>");

            info.append(f.getDocumentation());
        }
        
        info.append("</html>");
        
        return info.toString();
    }

    
    public ProjectGuidPathCache
    buildProjectBuidPathCache(
        final IntegrationProject project)
    {
        return new ProjectGuidPathCache(project, this.projectItemArgDescriptors.values());        
    }

    
    public boolean
    hasWizard(Function f)
    {
        return this.wizards.hasFunctionWizard(f);
    }

    /**
     * Can return null, because FunctionWizards logs a failed creation and returns null.
     */
    public FunctionInserter
    getFunctionInserter(Function f)
    {
        return this.wizards.getFunctionWizard(f);
    }


    /**
     * Keys are upper-cased names, so a second function with the same name in another case replaces
     * the first.
     */
    private static class
        CaseInsentiveNameMap
    {
        private final Map<String, Function>
            functions =
            Maps.newHashMap();
        
        public void
        add(Function f)
        {
            final String
                name = f.getName().toUpperCase();

            this.functions.put(name, f);
        }
        
        public Function
        get(final String name)
        {
            return this.functions.get(name.toUpperCase());
        }
        
        /**
         * Tests the predicate against the upper-cased keys and returns a live view of the matching
         * values.
         */
        public Iterable<Function>
        matching(final Predicate<String> p)
        {
            return Maps.filterKeys(this.functions, p).values();
        }
        
    }
}
