/*
 * Ties an expression to the transformation and target NodePath it belongs to; both are required to
 * be non-null, which is checked at construction.
 */
package org.alrania.integration.data.entity.transformation;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.structure.mapping.NodePath;

public final class TransformationExpressionSource implements ExpressionSource
{
    private final Transformation tf;
    private final NodePath targetNode;

    public TransformationExpressionSource(Transformation tf, NodePath targetNode)
    {
        this.tf = Preconditions.checkNotNull(tf, "tf");
        this.targetNode = Preconditions.checkNotNull(targetNode, "targetNode");
    }

    @Override
    public boolean originatesIn(IntegrationEntity ie)
    {
        // Matches by reference, so a different Transformation object with the same ID does not
        // count, although equals would treat the two sources as equal.
        return ie == tf;
    }

    @Override
    public boolean matches(EntityFilter filter)
    {
        // The filter is applied to the transformation, not to this source.
        return filter.apply(tf);
    }

    public Transformation getTransformation()
    {
        return tf;
    }

    public NodePath getTargetNode()
    {
        return targetNode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }

        if (obj instanceof TransformationExpressionSource) {
            TransformationExpressionSource other = (TransformationExpressionSource) obj;
            // Transformations are compared by getID, so two sources built from separate copies of
            // one transformation with the same node are equal.
            return tf.getID().equals(other.tf.getID()) && targetNode.equals(other.targetNode);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(tf, targetNode);
    }
}
