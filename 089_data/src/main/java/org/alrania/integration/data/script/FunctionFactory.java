/*
 * Builds the catalogue of script functions, grouped into categories, through a sequence of calls
 * that share state. newCategory makes a new category current and appends it to the list, and each
 * later newFunction parses the function's format into a grammar and adds the function to whichever
 * category is current. A function given project-item argument descriptors becomes a subtype that
 * can pick out matching project entities. For certain built-in names it uses a fixed filter looked
 * up by the lowercased name; otherwise it uses an OR of the descriptors' own filters.
 * getCategories snapshots the categories in creation order.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.RunOperationFilter;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.util.version.Version;

/**
 * Creates {@link Function} objects and groups them into
 * {@link FunctionCategory} objects.
 */
final class FunctionFactory {
	/**
	 * Holds categories in the order newCategory was called. A snapshot from getCategories does not
	 * see categories created later, but it does see functions added later to a category it holds,
	 * because the Category objects are shared.
	 */
	private final List<FunctionCategory> categories = Lists.newArrayList();

	/**
	 * Stays null until the first newCategory, and newFunction rejects calls until then. Afterwards
	 * it always points at the most recently started category.
	 */
	private Category currentCategory;

	public FunctionFactory() {
	}

	/**
	 * Starts a category. Functions created afterwards are added to it until
	 * the next call to this method.
	 * 
	 * @param name
	 *            The category name
	 * @param since
	 *            The version since which this category is available.
	 */
	public void newCategory(String name, Version since) {
		// Nothing is merged: starting two categories with the same name yields two separate
		// entries in the list.
		currentCategory = new Category(name, since);
		categories.add(currentCategory);
	}

	/**
	 * Adds a new function to the current category.
	 * 
	 * @param name
	 *            The name of the function
	 * @param since
	 *            The version this function is available since
	 * @param displayName
	 *            The display name
	 * @param documentation
	 *            The documentation string
	 * @param format
	 *            The format
	 * @param returnType
	 *            The function return type ("array" for functions returning an
	 *            array)
	 * @param insertValue
	 *            The text to be inserted in the editor when the function is
	 *            selected by the user and inserted
	 * @param hidden
	 *            Whether this function is hidden from the user
	 * @param itemArgs
	 *            Optional additional information when the function expects
	 *            items in the project as arguments.
	 * 
	 * @return The new function
	 * 
	 * @throws IllegalStateException
	 *             If no category has been started, e.g. by calling
	 *             {@link #newCategory(String, Version)}
	 */
	public Function newFunction(String name, Version since, String displayName,
			String documentation, String format, String returnType,
			String insertValue, boolean hidden, Set<ProjectItemArgDescriptor> itemArgs) {
		if (currentCategory == null) {
			throw new IllegalStateException(
					"newFunction called without a category.");
		}
		final FunctionImpl function;
		// An empty descriptor set selects the plain implementation, whose
		// acceptsProjectItemAsInput is always false.
		if (itemArgs.isEmpty()) {
			function = new FunctionImpl(name, since, displayName, documentation, format, returnType,
					insertValue, hidden);
		} else {
			function = new ProjectItemFunctionImpl(name, since, displayName, documentation, format, returnType,
					insertValue, hidden, itemArgs);
		}
		// The category keeps a sorted set keyed by name. A function whose name compares equal to
		// one already in the category is not stored, although it is still returned to the caller.
		currentCategory.addFunction(function);
		return function;
	}

	/**
	 * Returns a copy of the list of categories created so far.
	 */
	public ImmutableList<FunctionCategory> getCategories() {
		return ImmutableList.copyOf(categories);
	}

	/**
	 * Category contents are sorted by function name rather than kept in insertion order, and they
	 * stay mutable through addFunction after the category is handed out.
	 */
	private static final class Category implements FunctionCategory {
		private final String name;
		private final Version since;
		private final Set<Function> functions;

		public Category(String name, Version since) {
			this.name = name;
			this.since = since;
			// TreeSet uses this comparator both for iteration order and for equality, so two
			// functions whose names compare equal under FunctionNameComparator count as one.
			this.functions = Sets.newTreeSet(new Comparator<Function>() {

				@Override
				public int compare(Function a, Function b) {
					return FunctionNameComparator.INSTANCE.compare(a.getName(),
							b.getName());
				}
			});
		}

		@Override
		public Iterable<Function> getFunctions() {
			// Returns the backing set itself, so functions added after this call also appear when
			// it is iterated.
			return functions;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Version since() {
			return since;
		}

		public void addFunction(Function f) {
			this.functions.add(f);
		}
	}

	private static class FunctionImpl implements Function {
		private final String name;
		private final Version since;
		private final String displayName;
		private final String documentation;
		private final String format;
		private final FCN grammar;
		private final String returnType;
		private final String insertValue;
		private final boolean isInstanceFunction;
		private final boolean hidden;

		public FunctionImpl(String name, Version since, String displayName,
				String documentation, String format, String returnType,
				String insertValue, boolean hidden) {
			this.name = name;
			this.since = since;
			this.displayName = displayName;
			this.format = format;
			// The format is parsed eagerly, so a malformed format makes the constructor throw
			// RuntimeException. newFunction then fails before anything is added to the category.
			this.grammar = FunctionGrammarParser.parse(format);

			this.returnType = returnType;
			this.insertValue = insertValue;

			this.documentation = documentation;
			this.hidden = hidden;

			// A '#' anywhere in the format string, not only in the name part, marks an instance
			// function.
			this.isInstanceFunction = format.contains("#");
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDocumentation() {
			return documentation;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public String getFormat() {
			return format;
		}

		@Override
		public FCN getGrammar() {
			return grammar;
		}

		@Override
		public String getInsertValue() {
			return insertValue;
		}

		@Override
		public Version since() {
			return since;
		}

		@Override
		public boolean isInstanceFunction() {
			return isInstanceFunction;
		}

		@Override
		public boolean acceptsProjectItemAsInput(IntegrationEntity entity) {
			// Plain functions take no project items; ProjectItemFunctionImpl overrides this with
			// its entity filter.
			return false;
		}

		@Override
		public String toString() {
			return displayName;
		}

		@Override
		public boolean isReturnArray() {
			// Only the exact, case-sensitive text "array" counts, and a null returnType yields
			// false.
			return "array".equals(returnType);
		}

		@Override
		public boolean isHidden() {
			return hidden;
		}
	}

	private static class ProjectItemFunctionImpl extends FunctionImpl
			implements ProjectItemFunction {
		
		/**
		 * The filter table is shared by every instance and built once, when this class is
		 * initialised.
		 */
		private static final CustomItemFilters CUSTOM_FILTERS = new CustomItemFilters();
		
		private final ImmutableSet<ProjectItemArgDescriptor> itemArgs;
		
		public ProjectItemFunctionImpl(String name, Version since,
				String displayName, String documentation, String format,
				String returnType, String insertValue, boolean hidden,
				Set<ProjectItemArgDescriptor> itemArgs) {
			super(name, since, displayName, documentation, format, returnType, insertValue, hidden);
			// This check runs only with assertions enabled; newFunction already routes empty sets
			// to the plain class.
			assert !itemArgs.isEmpty();
			this.itemArgs = ImmutableSet.copyOf(itemArgs);
		}

		@Override
		public Optional<? extends IntegrationEntityId> getItemId(String argument) {
			// Trace: for "\"abc.123\"" the first dot is at index 4, the prefix is substring(1, 4)
			// = "abc" and the GUID text is substring(5, length - 1) = "123". The final character
			// is dropped as the closing quote without being checked. An argument with no leading
			// quote, or with no dot, yields absent.
			if (!argument.startsWith("\"")) {
				return Optional.absent();
			}
			
			int dotIndex = argument.indexOf('.');
			if (dotIndex == -1) {
				return Optional.absent();
			}
			String prefix = argument.substring(1, dotIndex);
			// Because the first dot ends the prefix, a prefix can never contain a dot, while the
			// GUID part may. The first descriptor whose prefix matches exactly decides the id.
			for (ProjectItemArgDescriptor desc : itemArgs) {
				if (desc.getPrefix().equals(prefix)) {
					String guidString = argument.substring(dotIndex + 1, argument.length() - 1);
					return Optional.of(desc.getIdFromGuidString(guidString));
				}
			}
			
			return Optional.absent();
		}

		@Override
		public boolean acceptsProjectItemAsInput(IntegrationEntity entity) {
			// The filter is rebuilt on every call rather than cached.
			return getFilter().apply(entity);
		}
		
		@Override
		public List<IntegrationEntity> getApplicableProjectItems(IntegrationProject project) {
			EntityFilter filter = getFilter();
			return KongaListUtils.filter(project.getAllEntities(), filter);
		}
		
		private EntityFilter getFilter() {
			// A custom filter for this function's name takes precedence. Optional.or calls the
			// supplier only when the lookup is absent, so the default OR filter is built only for
			// names without a table entry.
			return CUSTOM_FILTERS.getFilter(this).or(defaultEntityFilter());
		}
		
		private Supplier<EntityFilter> defaultEntityFilter() {
			return new Supplier<EntityFilter>() {
				
				@Override
				public EntityFilter get() {
					// An entity is accepted if any single descriptor's filter accepts it.
					return EntityFilters.or(Iterables.transform(itemArgs, ProjectItemArgDescriptor.toFilter()));
				}
			};
		}
	}
	
	private static final class CustomItemFilters {
		/**
		 * Runs when CustomItemFilters is constructed, so the table is fixed after the single
		 * shared instance is created.
		 */
		private final ImmutableMap<String, EntityFilter> filters = build();
		
		private ImmutableMap<String, EntityFilter> build() {
			Map<String, EntityFilter> map = Maps.newHashMap();
			
			// Keys must be lowercase, because getFilter lowercases the name before looking it up.
			// A key with capitals would never match.
			map.put("runoperation", new RunOperationFilter());
			// The same filter instance is stored under each listed name.
			addFilters(map, new GetOperationQueueFilter(), "getoperationqueue", "waitforoperation");
			addFilters(map, new LocatableFilter(DataLocationType.Database), "dblookup", "dbexecute", "cachelookup", "dbcloseconnection", "dbrollbacktransaction");
			map.put("callstoredprocedure", new CallStoredProcedureFilter());
			addFilters(map, FileFilter.source(), "base64encodefile", "filelist", "readfile");
			addFilters(map, FileFilter.target(), "writefile", "flushfile", "flushallfiles");
			map.put("ldapconnect", new LdapConnectFilter());
			
			return ImmutableMap.copyOf(map);
		}
		
		/**
		 * A later put for a name already in the map replaces the earlier filter.
		 */
		private static void addFilters(Map<String, EntityFilter> map, EntityFilter filter, String ... functionNames) {
			for (String fName : functionNames) {
				map.put(fName, filter);
			}
		}
		
		public Optional<EntityFilter> getFilter(ProjectItemFunctionImpl f) {
			// Built-in function names are case insensitive
			String caseInsensitiveFName = f.getName().toLowerCase();
			// A name missing from the table yields absent, which sends the caller to the
			// descriptor-based default filter.
			return Optional.fromNullable(filters.get(caseInsensitiveFName));
		}
	}

	private static final class GetOperationQueueFilter implements EntityFilter {

		@Override
		public boolean apply(IntegrationEntity entity) {
			// Entities that are not Operations are rejected. An Operation passes unless its type
			// is the hosted web service type, compared by identity.
			if (entity instanceof Operation) {
				return !isHostedWebService((Operation)entity);
			}
			return false;
		}
		
		private boolean isHostedWebService(Operation op) {
			return op.getOperationType() == HostedWebServiceOperationType.TYPE;
		}
	}
	
	private static final class CallStoredProcedureFilter implements EntityFilter {
		
		private final LocatableFilter wrappee = new LocatableFilter(DataLocationType.Database);
		
		@Override
		public boolean apply(IntegrationEntity entity) {
			// The casts below are reached only after the database-location filter has accepted the
			// entity. The driver check then narrows this to ODBC and rejects a location with no
			// driver.
			if (wrappee.apply(entity)) {
				DatabaseLocation dbLoc = (DatabaseLocation)((Locatable)entity).getLocation();
				DriverDescriptor desc = dbLoc.getDriver();
				return desc != null && desc.getType() == DriverType.ODBC;
			}
			return false;
		}
	}
	
	private static final class FileFilter implements EntityFilter {
		
		public static final EntityFilter source() {
			return new FileFilter(EntityType.Source);
		}
		
		public static final EntityFilter target() {
			return new FileFilter(EntityType.Target);
		}
		
		private final EntityFilter fileBased = new FileBasedLocationFilter();
		private final EntityType type;
		
		public FileFilter(EntityType type) {
			this.type = type;
		}
		
		@Override
		public boolean apply(IntegrationEntity entity) {
			// The entity type is checked first, so the file-based location filter runs only for
			// the matching source or target kind.
			return entity.getEntityType() == type && fileBased.apply(entity);
		}
	}
	
	private static final class LdapConnectFilter implements EntityFilter {
		@Override
		public boolean apply(IntegrationEntity entity) {
			// Only Target entities can match, and only those whose location is an LdapLocation.
			if (entity instanceof Target) {
				return ((Target)entity).getLocation() instanceof LdapLocation;
			}
			return false;
		}
	}
}
