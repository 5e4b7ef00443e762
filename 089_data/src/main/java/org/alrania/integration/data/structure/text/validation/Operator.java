/*
 * Keeps a registry of every field validation operator, keyed by display name, so callers can look
 * one up by name or list those that suit a field data type. Each subclass fixes a name, the
 * argument class its rule expects, and the data types it applies to. Operators are equal when they
 * share class and name, so a looked-up instance equals a freshly built one.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.system.ArgCheck;

/**
 * A field operator.
 * <p>
 * Instances, once created, are immutable.
 */
public abstract class Operator {

  /**
   * Built once at class load. Guava's builder rejects duplicate names, so every operator needs a
   * distinct name. Insertion order, the six comparison symbols and then the eight named operators,
   * is the order that listAll and listApplicable return.
   */
  private static final ImmutableMap<String, Operator> allOperators = buildAllOperators();
  
  private static ImmutableMap<String, Operator> buildAllOperators() {
    ImmutableMap.Builder<String, Operator> builder = ImmutableMap.builder();
    
    for (ComparisonOperator operatorName : ComparisonOperator.allComparisonOperators()) {
      builder.put(operatorName.getName(), operatorName);
    }
    
    for (Operator operator : ImmutableSet.of(
      new BetweenOperator(),
      new NotBetweenOperator(),
      new ContainsOperator(),
      new NotContainsOperator(),
      new OneOfOperator(),
      new NotOneOfOperator(),
      new RegexOperator(),
      new ScriptOperator()
    )) {
      builder.put(operator.getName(), operator);
    }
    
    return builder.build();
  }
  
  /**
   * Names are matched exactly, for example "Not Between"; an unknown name throws
   * IllegalArgumentException rather than returning null.
   */
  public static Operator fromName(String name) {
    Operator operator = allOperators.get(name);
    if (operator == null) {
      throw new IllegalArgumentException("Unknown validation operator: " + name);
    }
    return operator;
  }
  
  public static ImmutableList<Operator> listAll() {
    return allOperators.values().asList();
  }
  
  /**
   * For FieldDataType.Date this yields ten operators: all six comparisons, Between, Not Between,
   * Regex and Script.
   */
  public static ImmutableList<Operator> listApplicable(final FieldDataType dataType) {
    Predicate<Operator> filter = new Predicate<Operator>() {
      @Override
      public boolean apply(Operator operator) {
        return operator.isApplicableToField(dataType);
      }
    };
    
    return FluentIterable.from(allOperators.values())
      .filter(filter)
      .toImmutableList();
  }

  private final String name;
  private final Class<? extends OperatorArgument> argClass;

  public Operator(String name, Class<? extends OperatorArgument> argClass) {
    this.name = ArgCheck.checkNotEmpty(name);
    this.argClass = Preconditions.checkNotNull(argClass);
  }

  public final String getName() {
    return name;
  }
  
  /**
   * Returns <code>true</code> if the operator can be applied to a field of the
   * given data type; otherwise, returns <code>false</code>.
   */
  public abstract boolean isApplicableToField(FieldDataType dataType);

  public final Class<? extends OperatorArgument> getArgumentClass() {
    return argClass;
  }

  @Override
  public final int hashCode() {
    return name.hashCode();
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) { return true; }
    if (obj == null){
      return false;
    }
    return getClass().equals(obj.getClass()) 
        && name.equals(((Operator) obj).name);
  }

  @Override
  public String toString() {
    return this.name;
  }
}
