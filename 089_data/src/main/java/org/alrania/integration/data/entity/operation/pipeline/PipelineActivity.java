/*
 * Contract for one step of an operation pipeline: an activity has a type, an id and a role, and
 * holds content of type T that may be absent (isEmpty) or removed. It can be cloned and disposed,
 * and it notifies registered PipelineActivityListener instances.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.system.Disposable;
import org.alrania.util.id.KongaGuid;

public interface PipelineActivity<T> extends Cloneable, Disposable {
    
    String getRole();
    
    @Override
    boolean equals(Object object);
    @Override
    int hashCode();

    KongaGuid getId();
    PipelineActivityType getType();
    boolean isEmpty();
    T getContent();
    void removeContent();
    
    PipelineActivity<T> clone();
    
    boolean isReadOnly();
    boolean canHaveScriptedLinks();
    
    void addListener(PipelineActivityListener listener);
    void removeListener(PipelineActivityListener listener);
    void removeAllListeners();
}
