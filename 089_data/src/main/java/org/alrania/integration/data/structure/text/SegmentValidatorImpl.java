/*
 * Checks a fixed copy of the segment list and returns issues. An empty list gives a single fatal
 * issue; otherwise a fresh Runner makes one pass per validate call. The pass checks each segment's
 * name, then the identifier fields of segments without an alias, and records each segment under
 * the parent it resolves to. Afterwards the children of each parent are compared for repeated
 * names. Missing and invalid names come out as fatal issues; duplicate child names, duplicate
 * identifiers and the position conflict follow as warnings.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.KongaListUtils;

final class SegmentValidatorImpl
implements TextStructureValidator
{
	private final ImmutableList<Segment> segments;

	public SegmentValidatorImpl(final Iterable<Segment> segments)
	{
		this.segments = ImmutableList.copyOf(segments);
	}

	@Override
	public Collection<? extends ValidationIssue> validate()
	{
		List<ValidationIssue> issues = null;
		if (segments.isEmpty()) {
			final ValidationIssue issue = ValidationIssue.FACTORY.createFatal("No segments have been defined.");
			issues = KongaListUtils.asList(new ValidationIssue[] {issue});
		}
		else {
			issues = validateSegments();
		}
		return issues;
	}

	private List<ValidationIssue> validateSegments() {
		final Runner task = new Runner();
		task.run();
		return task.getIssues();
	}

	private class Runner {

		public Runner() {
			usedNames = Maps.newHashMap();
			parentsWithDuplicateChildNames = Sets.newHashSet();
			missingNames = Lists.newArrayList();
			invalidNames = Lists.newArrayList();
			duplicateIdentifiers = Lists.newArrayList();
			childSegments_map = Maps.newHashMap();
		}

		public void run()
		{
			final int segmentCount = segments.size();

			for (int i = 0; i < segmentCount; ++i) {
				final Segment segment = segments.get(i);

				// Parent links are recorded even for segments whose name check failed.
				checkSegment(segment, i, segmentCount);

				final Segment parectSeg = findParent(segment);
				if (parectSeg != null) {
					addChildSegment(parectSeg, segment);
				}
			}
			checkParentsWithDuplicateChildNames();
		}

		private void checkSegment(final Segment segment, final int index, final int segmentCount)
		{
			// A blank or illegal name stops the remaining checks for that segment, so its
			// identifiers and parent name are not examined.
			if (!checkName(segment, index)) {
				return;
			}

			checkIdentifiers(segment, index, segmentCount);
			checkParentChildNames(segment);
		}

		private boolean checkName(final Segment segment, final int index)
		{
			final String name = segment.getName();
			return
				checkMissingName(name, index) &&
				checkInvalidName(name);
		}

		private void checkIdentifiers(final Segment segment, final int index, final  int segmentCount)
		{
			// Segments with an alias share the alias's fields, so they are never checked as the
			// first segment of a pair.
			if (segment.alias == null) {
				checkUniqueIdentifier(segment, index, segmentCount);
				checkIdentifierPosition(segment, index, segmentCount);
			}
		}

		private void checkParentChildNames(final Segment segment) {
			final String name = segment.getName();
			final String parentName = segment.getParentName();

			Set<String> children = usedNames.get(parentName);
			if (children == null) {
				children = Sets.newHashSet();
				children.add(name);
				usedNames.put(parentName, children);
			}
			else if (!children.contains(name)){
				children.add(name);
			}
		}

		/**
		 * Same rule as Segment.findParent: the last segment with the parent name found up to and
		 * including this one, or null for an empty parent name or one listed only later.
		 */
		private Segment findParent(final Segment current)
		{
			Segment parent = null;

			final String pName = current.getParentName();
			if (StringUtils.isEmpty(pName)) {
				return null;
			}

			for (final Segment seg : segments) {
				if (pName.equals(seg.getName())) {
					parent = seg;
				}
				if (seg == current) {
					break;
				}
			}
			return parent;
		}

		public List<ValidationIssue> getIssues() {

			final List<ValidationIssue> issues = Lists.newArrayList();

			// Positions are 1-based, so a blank name on the third segment reports 3.
			for (int index : missingNames) {
				issues.add(ValidationIssue.FACTORY.createFatal("Field without name: " + index));
			}

			for (final String name : invalidNames) {
				issues.add(ValidationIssue.FACTORY.createFatal("Invalid name: " + name));
			}

			for (final String parentName : parentsWithDuplicateChildNames) {
				final String message =  "Parent with duplicate child name: " + parentName;
				issues.add(ValidationIssue.FACTORY.createWarning(message));
			}

			for (final String issue : duplicateIdentifiers) {
				issues.add(ValidationIssue.FACTORY.createWarning(issue));
			}

			if (identifierPositionsConflict) {
				issues.add(ValidationIssue.FACTORY.createWarning(
					"   All identifiers must have the same start position"));
			}

			return issues;
		}

		private boolean checkMissingName(final String name, final int index) {
			if (StringUtils.isBlank(name)) {
				missingNames.add(index + 1);
				return false;
			}
			return true;
		}

		private boolean checkInvalidName(final String name) {
			if (TextStructureNameUtils.isFieldNameIllegal(name)) {
				invalidNames.add(name);
				return false;
			}
			return true;
		}

		/**
		 * Compares this identifier's format only with later segments, so each pair is reported
		 * once; three segments sharing a format give three warnings. Segments whose alias is this
		 * one share its fields and are skipped.
		 */
		private void checkUniqueIdentifier(final Segment segment, final int index, final int segmentCount)
		{
			Field ident = segment.findIdentField();
			if (ident != null) {
				final String search = ident.format;
				for (int i = index + 1; i < segmentCount; ++i) {
					Segment seg = segments.get(i);
					if (seg.alias == segment) { // ignore clones
						continue;
					}

					ident = seg.findIdentField();
					if (ident != null && search.equals(ident.format)) {
						final String issue = "   Segments " + seg.getName() +
								" and " + segment.getName() +
								" have same identifer \"" + search + "\"";
						duplicateIdentifiers.add(issue);
					}
				}
			}
		}

		/**
		 * Compares start positions only with later segments that have an identifier. The first
		 * mismatch sets one shared flag and stops, so at most one warning results however many
		 * conflict.
		 */
		private void checkIdentifierPosition(final Segment segment, final int index, final int segmentCount) {
			final Field current = segment.findIdentField();
			if (current == null) {
				return;
			}

			final int startPos = current.getBeginPosition();
			for (int i = index + 1; i < segmentCount; ++i) {
				final Segment seg = segments.get(i);
				final Field ident = seg.findIdentField();
				if (ident == null) {
					continue;
				}
				if (startPos != ident.getBeginPosition()) {
					identifierPositionsConflict = true;
					return;
				}
			}
		}

		/**
		 * Map keys use Segment.equals, so distinct segments with the same name, parent, occurrence
		 * and fields collect their children under one entry.
		 */
		private void addChildSegment(final Segment parent, final Segment child) {
			assert parent != null;

			List<Segment> children = childSegments_map.get(parent);

			if (children == null) {
				children = Lists.newArrayList();
				childSegments_map.put(parent, children);
			}
			children.add(child);
		}

		private void checkParentsWithDuplicateChildNames()
		{
			// iterate parents and their child segments
			for (final Map.Entry<Segment, List<Segment>> entry : childSegments_map.entrySet()) {
				final Segment parentSeg = entry.getKey();
				final String parentName = parentSeg.getName();

				// Each child is compared only with those before it in the list, since the inner
				// loop stops at itself. Each pair is thus checked once, and a parent enters the
				// set at most once.
				for (final Segment qSeg : entry.getValue()) {
					for (final Segment pSeg : entry.getValue()) {
						if (qSeg == pSeg) {
							break;
						}

						final String qName = qSeg.getName();
						final String pName = pSeg.getName();

						if (qName.equals(pName)) { // WARNING
							parentsWithDuplicateChildNames.add(parentName);
						}
					}
				}
			}
		}

		/** The child segment names used per parent name. */
		private final Map<String, Set<String>> usedNames;

		/** The names of parents that have children with duplicate names. */
		private final Set<String> parentsWithDuplicateChildNames;

		private final List<Integer> missingNames;
		private final List<String> invalidNames;
		private final List<String> duplicateIdentifiers;

		private boolean identifierPositionsConflict;

		/** Key: parent segment, Value: its child segments */
		private final Map<Segment, List<Segment>> childSegments_map;
	}
}
