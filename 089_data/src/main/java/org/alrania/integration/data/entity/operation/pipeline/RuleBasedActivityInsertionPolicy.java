/*
 * Decides which activity types may be inserted at a connection between two activities. It places
 * each candidate type in that gap and checks the resulting full chain of types against a rule. The
 * rule is a sequence of ActivityChecker states: each accepted type yields the checker for the next
 * position, and the first rejected type makes the whole chain invalid.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

public abstract class RuleBasedActivityInsertionPolicy implements ActivityInsertionPolicy {

    private final OperationPipeline pipeline;
    
    protected RuleBasedActivityInsertionPolicy(OperationPipeline pipeline) {
        this.pipeline = pipeline;
    }
    
    protected abstract Iterable<PipelineActivityType> getCandidates();
    
    protected abstract ActivityChecker getRule();

    @Override
    public ImmutableSet<PipelineActivityType> getAllowedActivities(ActivityConnection conn) {
        // Both neighbour chains are built once per call and reused for every candidate type.
        List<PipelineActivityType> leftChain = getLeftChain(conn);
        List<PipelineActivityType> rightChain = getRightChain(conn);
        
        ImmutableSet.Builder<PipelineActivityType> allowed = ImmutableSet.builder();
        for (PipelineActivityType type : getCandidates()) {
            if (isTypeAllowed(type, leftChain, rightChain)) {
                allowed.add(type);
            }
        }
        return allowed.build();
    }
    
    private boolean isTypeAllowed(PipelineActivityType type, List<PipelineActivityType> leftChain, 
            List<PipelineActivityType> rightChain) {
        List<PipelineActivityType> fullChain = Lists.newArrayList(leftChain);
        fullChain.add(type);
        fullChain.addAll(rightChain);
        return isChainValid(fullChain);
    }

    /**
     * Walks back from the from-activity to the pipeline start, prepending each type so the list
     * reads in pipeline order, for example SOURCE then TRANSFORMATION; a null from-activity gives
     * an empty list.
     */
    private List<PipelineActivityType> getLeftChain(ActivityConnection conn) {
        LinkedList<PipelineActivityType> chain = new LinkedList<PipelineActivityType>();
        PipelineActivity curActivity = conn.getFrom();
        
        while (curActivity != null) {
            chain.addFirst(curActivity.getType());
            curActivity = pipeline.getPreviousActivity(curActivity);
        }
        return chain;
    }
    
    /**
     * Walks forward from the to-activity to the pipeline end; a null to-activity gives an empty
     * list.
     */
    private List<PipelineActivityType> getRightChain(ActivityConnection conn) {
        List<PipelineActivityType> chain = Lists.newArrayList();
        PipelineActivity curActivity = conn.getTo();
        
        while (curActivity != null) {
            chain.add(curActivity.getType());
            curActivity = pipeline.getNextActivity(curActivity);
        }
        return chain;
    }
    
    /**
     * Starts each chain from a new getRule() result, and an empty chain is valid. For [SOURCE,
     * TRANSFORMATION], the rule must accept SOURCE, and then the checker returned by next(SOURCE)
     * must accept TRANSFORMATION.
     */
    private boolean isChainValid(List<PipelineActivityType> chain) {
        ActivityChecker rule = getRule();
        
        for (PipelineActivityType type : chain) {
            if (rule.accepts(type)) {
                rule = rule.next(type);
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * One state of the rule: accepts tells whether a type may stand at this position, and next
     * gives the state for the position after it.
     */
    protected interface ActivityChecker {
        boolean accepts(PipelineActivityType other);
        ActivityChecker next(PipelineActivityType type);
    }
}
