/*
 * Tests whether a mapping's expression is a straight copy of one source path. The expression is
 * tokenized by a Transform, and the mapping passes only if exactly one data path token names
 * sourcePath and every other token belongs to a small tolerated set. parseExpression gives the
 * Transform a source container that reports itself flat and claims to contain every name.
 * Equality, hashing and toString use sourcePath alone.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;

import java.util.List;

import org.alrania.integration.data.script.SourceDataElementContainer;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.system.ArgCheck;

/**
 * Handles detection of straight mappings.
 */
public final class StraightMappingPredicate
    implements Predicate<Mapping>
{
    /**
     * The data path we want to match the source expression against.
     */
    private final String sourcePath;

    public StraightMappingPredicate(String sourcePath)
    {
        this.sourcePath = ArgCheck.checkNotEmpty(sourcePath);
    }

    @Override
    public boolean apply(Mapping mapping)
    {
        // When tokenize returns null, the mapping is rejected without looking further.
        List<Transform.Token> tokens = parseExpression(mapping);
        if (tokens == null) {
            return false;
        }

        // sourceSeen becomes the result, so an expression made only of tolerated tokens, with no
        // path reference, also yields false.
        boolean sourceSeen = false;
        for (Transform.Token tok : tokens) {
            switch (tok.m_id) {
            case -2:
            case -1:
            case 310:
            case 1100:
            case 1101:
                // It's okay to encounter any of these tokens
                break;

            // Example with sourcePath "a/b": tokens [405 "a/b"] set sourceSeen and return true,
            // while a second 405 token, or a 405 naming "c/d", reaches default and returns false.
            case 405:    // data path reference
                if (sourceSeen) {
                    // We only accept one occurrence of our source path.
                    // If we find a repeat, we'll say no.
                    return false;
                }
                else if (sourcePath.equals(tok.m_str)) {
                    sourceSeen = true;
                    break;
                }
                // fall through to default
            default:
                return false;
            }
        }
        return sourceSeen;
    }

    /**
     * A fresh Transform is built on each call, so apply keeps no state between mappings.
     */
    private List<Transform.Token> parseExpression(final Mapping mapping)
    {
        Transform transform = new Transform();
        transform.setSourceDataElementContainer(new SourceDataElementContainer()
        {
			@Override
			public boolean isFlat() {
				return true;
			}

			@Override
			public boolean contains(String name) {
				return true;
			}
        	
        });
        return transform.tokenize(mapping.getExpression());
    }

    @Override
    public int hashCode()
    {
        return sourcePath.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        return obj instanceof StraightMappingPredicate &&
            sourcePath.equals(((StraightMappingPredicate)obj).sourcePath);
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this)
            .add("sourcePath", sourcePath)
            .toString();
    }
}
