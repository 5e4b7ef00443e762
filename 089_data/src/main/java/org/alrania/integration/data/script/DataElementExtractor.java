/*
 * Walks a token list once and sorts the data element names it meets into two kinds of store:
 * global names with their access types, and case-insensitive sorted sets of source and local
 * names. The inner Parser switches on each token's numeric id, keeps a read flag between tokens
 * and scans ahead to tell whether a global element is set or read. Calls to set( and get( with a
 * string argument also count as global access. Results pile up across parse calls and are read
 * through the getters.
 */
package org.alrania.integration.data.script;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.alrania.integration.data.script.de.AccessType;
import org.alrania.integration.data.script.de.DataElementReference;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.lang.KongaStringUtils;

/**
 * Extracts global, source, and local data elements.
 * <p>
 * Not thread-safe.
 */
final class DataElementExtractor {

    /**
     * Keyed in a hash map by GlobalDE.nameOf of the token text, so lookups here are
     * case-sensitive, unlike the two name sets below.
     */
    private final Map<String, EnumSet<AccessType>> globalDEs;
    private final SortedSet<String> sourceDEs;
    private final SortedSet<String> localDEs;
    /**
     * When false, source element tokens are skipped and getSourceDataElements stays empty, so set
     * it before parse.
     */
    private boolean sourceDataElementAware;

    public DataElementExtractor() {
        globalDEs = Maps.newHashMap();
        sourceDEs = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
        localDEs = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);
    }

    public void setSourceDataElementAware(boolean aware) {
        this.sourceDataElementAware = aware;
    }

    public void parse(List<Transform.Token> tokens) {
        // A new Parser per call resets the position and the read flag, but the three collections
        // above keep growing.
        Parser parser = new Parser();
        parser.parse(tokens);
    }

    public ImmutableSet<DataElementReference> getGlobalDataElementReferences(ExpressionSource source) {
        ImmutableSet.Builder<DataElementReference> refs = ImmutableSet.builder();
        for (Map.Entry<String, EnumSet<AccessType>> entry : globalDEs.entrySet()) {
            DataElementReference ref =
                new DataElementReference(
                    entry.getKey(),
                    source,
                    entry.getValue()
                );
            refs.add(ref);
        }

        return refs.build();
    }

    public ImmutableSortedSet<String> getSourceDataElements() {
        return ImmutableSortedSet.copyOf(sourceDEs);
    }

    public ImmutableSortedSet<String> getLocalDataElements() {
        return ImmutableSortedSet.copyOf(localDEs);
    }

    private final class Parser {
        private int index;
        private List<Transform.Token> tokens;

        private boolean isRead;

        public void parse(List<Transform.Token> tokens) {
            this.tokens = tokens;
            for (Transform.Token token : tokens) {
                processToken(token);
                index++;
            }
        }

        private void processToken(Transform.Token token) {
            // Id 320 sets the read flag; 101, 406, 1100 and 1101 leave it alone; 405, 408 and
            // every unlisted id clear it. So a global element reached from a 320 through only
            // those four ids counts as GET.
            switch (token.m_id) {
                case 320:
                    isRead = true;
                    break;
                case 101:
                    checkSetAndGet(token);
                    break;
                case 406:
                    processGlobalDataElement(token);
                    break;
                case 408:
                    processLocalDataElement(token);
                    break;
                case 405:
                    processSourceDataElement(token);
                    break;
                case 1100:
                case 1101:
                    break;
                default:
                    isRead = false;
            }
        }

        private void processGlobalDataElement(Transform.Token token) {
            // Tokens whose text is one character or shorter are ignored and record no access.
            if (token.m_str.length() > 1) {
                AccessType type = getAccessType();
                String name = GlobalDE.nameOf(token.m_str);
                addAccess(name, type);
            }
        }

        /**
         * index still points at the current token, because parse increments it only after
         * processToken returns. Example: with the flag clear, the tokens 406, 1100, 320 make
         * isAssignment true from position 1, so the result is SET; any other id before the 320
         * gives GET.
         */
        private AccessType getAccessType() {
            AccessType type = AccessType.UNKNOWN;
            if (isRead) {
                type = AccessType.GET;
            } else {
                int i = index;
                if (isAssignment(tokens, i + 1)) {
                    type = AccessType.SET;
                } else {
                    type = AccessType.GET;
                }
            }

            return type;
        }

        private boolean isAssignment(List<Transform.Token> tokens, int index) {
            int brackets = 0;
            // 1004 raises the bracket count and 1005 lowers it; any other id ends the scan with
            // false unless the count is above zero. Example: 1004, 405, 1005, 320 returns true,
            // since the 405 sits at count 1. Reaching the end of the list gives false.
            for (int i = index, size = tokens.size(); i < size; i++) {
                Transform.Token token = tokens.get(i);
                switch (token.m_id) {
                    case 1004:
                        brackets++;
                        break;
                    case 1005:
                        brackets--;
                        break;
                    case 320:
                        return true;
                    case 1100:
                    case 1101:
                        break;
                    default:
                        if (brackets <= 0) {
                            return false;
                        }
                }
            }

            return false;
        }

        private void checkSetAndGet(Transform.Token token) {
            // The token text, in any letter case, picks SET or GET, and nothing is recorded unless
            // getFirstStringArgument finds a string argument.
            if ("set(".equalsIgnoreCase(token.m_str) || "get(".equalsIgnoreCase(token.m_str)) {
                String name = getFirstStringArgument(tokens, index + 1);
                if (name != null) {
                    AccessType type = null ;
                    if ("set(".equalsIgnoreCase(token.m_str)) {
                        type = AccessType.SET;
                    } else {
                        type = AccessType.GET;
                    }
                    addAccess(name, type);
                }
            }
        }

        private void processSourceDataElement(Transform.Token token) {
            if (sourceDataElementAware) {
                sourceDEs.add(token.m_str);
            }
            isRead = false;
        }

        private void processLocalDataElement(Transform.Token token) {
            // Local names are always recorded, and names differing only in letter case collapse
            // into one entry.
            localDEs.add(token.m_str);
            isRead = false;
        }

        private void addAccess(String name, AccessType type) {
            EnumSet<AccessType> accessTypes = globalDEs.get(name);
            // A null type still registers the name, with an empty set; later accesses add to the
            // existing set in place.
            if (accessTypes == null) {
                final EnumSet<AccessType> newAccessTypes;
                if (type == null) {
                    newAccessTypes = EnumSet.noneOf(AccessType.class);
                } else {
                    newAccessTypes = EnumSet.of(type);
                }
                globalDEs.put(name, newAccessTypes);
            } else if (type != null) {
                accessTypes.add(type);
            }
        }

        private String getFirstStringArgument(List<Transform.Token> tokens, int index) {
            int numTokens = tokens.size();
            String argument = null;

            // A 401 stores its unwrapped text, and a later 401 replaces it. A 200 or 1000 returns
            // what is stored, which is null if no 401 came first. Any other id, or the end of the
            // list, gives null.
            for (int i = index; i < numTokens; i++) {
                Transform.Token current = tokens.get(i);

                switch (current.m_id) {
                    case 401:
                        argument = removeBeginAndEndQuotes(current);
                        break;
                    case 1100:
                    case 1101:
                        break;
                    case 200:
                    case 1000:
                        return argument;
                    default:
                        return null;
                }
            }

            return null;
        }

        private String removeBeginAndEndQuotes(Transform.Token token) {
            return KongaStringUtils.unwrap(token.m_str);
        }
    }
}
