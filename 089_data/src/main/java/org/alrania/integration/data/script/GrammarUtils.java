/*
 * Helpers that link mapping scripts to project item ids, using the prefixes and
 * ProjectItemFunctions known to FunctionRegistry. getAllIdsFromTransformation splits each mapping
 * of a transformation into a target node and a script, and hands the script to
 * getAllIdsFromScript. That method tokenizes the script and turns the argument of each call to a
 * project item function into an id. A failure for one argument or one mapping is logged and
 * skipped, so the result holds every id that could be resolved.
 */
package org.alrania.integration.data.script;

import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.lang.KongaStringUtils;

/*
 * Utility methods for grammar re-use and co..
 */

public final class
    GrammarUtils
{

    /**
     * Returns the prefix, followed by a dot, that scripts use for ids of the
     * specified class, or null if there is no such prefix.
     */
    public static String
    idToPrefix(final Class<? extends IntegrationEntityId> idClass)
    {
        final String
            idLead =
            FunctionRegistry.getRegistry().getPrefixForProjectItemArgumentId(idClass).orNull();

        // A registered prefix P gives P. with a trailing dot; an id class without a descriptor
        // gives null.
        return (idLead == null) ? null : idLead + ".";
    }

    /**
     * Just does a little look-ahead to see where the next ID-reference starts with an offset. 
     */
    public static int
    getIndexOfNextId(
            String original,
            int offset)
    {
        // Each prefix is searched for as a quote followed by the prefix and a dot, starting at
        // offset, and the smallest hit wins. With prefixes P and Q in x "Q.1" "P.2" and offset 0,
        // Q is found at 2 and P at 8, so the result is 2. No hit at all gives -1.
        final int
            FOUND_NOTHING =
            -1;

        int
            result =
            FOUND_NOTHING;

        for (final String prefix : FunctionRegistry.getRegistry().getAllProjectItemArgumentPrefixes())
        {
            final String
                finding =
                "\"" + prefix + ".";

            final int
                index =
                original.indexOf(finding, offset);

            if (index >= 0)
            {
                if (result == FOUND_NOTHING)
                {
                    result = index;
                }
                else
                {
                    result = (result < index) ?
                        result :
                        index;
                }
            }
        }

        return result;
    }


    private static String
    stripTrailingBrace(final String name)
    {
        return StringUtils.removeEnd(name, "(");
    }


    public static Set<IntegrationEntityId>
    getAllIdsFromTransformation(
        final Transformation transformation)
    {


        final Set<IntegrationEntityId>
            ids = Sets.<IntegrationEntityId>newHashSet();

        // One Transform is created here and reused to tokenize the script of every mapping.
        final Transform
            tr =
            new Transform();

        for (final String mapping : transformation.getMapList())
        {
            // The first element is the target tree node and the second its script, split at the
            // first tab.
            final String[]
                elements =
                KongaStringUtils.splitWithFirstTab(mapping);

            final String
                script =
                elements[1];

            final String
                treeNode =
                elements[0];

            final String
                information =
                "The script is for the target tree node '" + treeNode + "' of the transformation '" + transformation.getName() + "'.";

            // A failure in one mapping is logged and the loop moves on, so the other mappings
            // still add their ids.
            try
            {
                ids.addAll(getAllIdsFromScript(tr, script, information));
            }
            catch (final Exception exception)
            {
                ErrorLog.internal(
                    GrammarUtils.class, 
                    "Error parsing the mapping expressions for the target node " + treeNode + " in the Transformation " + transformation,
                    exception);
            }
        }

        return ids;
    }

    /**
     * True only for a function-call token whose name, without its trailing parenthesis, the
     * registry lists as using project items, ignoring case.
     */
    private static boolean
    isFunctionCallWithProjectItems(
        final Transform.Token token)
    {
        // 101 is the token id of a function call
        if (token.m_id != 101)
        {
            return false;
        }

        final String
            name =
            stripTrailingBrace(token.getStr());

        return FunctionRegistry.getRegistry().doesFunctionUseProjectItems(name);
    }


    /*
     * Extracts all ProjectItemIds from the script. If a token can't be
     * parsed into an object, the offending token is logged, and the
     * operation continues.
     *
     * If the script can't be tokenized, an empty set is returned.
     */
    public static Set<IntegrationEntityId>
    getAllIdsFromScript(
            final Transform tr,
            final String script,
            final String information)
    {

        final Set<IntegrationEntityId>
            ids =
            Sets.newHashSet();

        final List<Transform.Token>
            tokens =
            tr.tokenize(script);

        // A null token list means the script could not be tokenized, so the empty set is returned.
        if (tokens == null)
        {
            return ids;
        }

        final Iterator<Transform.Token>
            it =
            tokens.iterator();

        while (it.hasNext())
        {
            final Transform.Token
                function =
                it.next();

            if (isFunctionCallWithProjectItems(function) == false)
            {
                continue;
            }

            final String
                functionName =
                stripTrailingBrace(function.getStr());

            final Transform.Token
                argument;

            if (it.hasNext() == false)
            {
                // A function call at the end of the script has no argument:
                continue;
            }

            // The token right after the call is consumed as its argument, and only a 401 token is
            // resolved.
            argument = it.next();
            // 401 is the token id of the argument following the function call
            if (argument.m_id != 401)
            {
                continue;
            }

            // A failed cast, an unknown function name or an absent id all reach the catch below.
            // There they are logged with the caller's information text, and the loop goes on with
            // the next token.
            try
            {
                final ProjectItemFunction
                    f =
                    (ProjectItemFunction) FunctionRegistry.getRegistry().getFunctionByName(functionName);

                final IntegrationEntityId
                    id =
                    f.getItemId(argument.getStr()).orNull();

                if (id == null)
                {
                    throw new Exception("No matching ProjectItemDescriptor was found.");
                }

                ids.add(id);

            }
            catch (final Exception exception)
            {
                ErrorLog.log(
                    GrammarUtils.class,
                    "Could not resolve the argument '" + argument.getStr() + "' of '" + functionName + "' to an id. " + information,
                    exception);
            }
        }

        return ids;
    }


    private
    GrammarUtils()
    {
        super();
    }


}
