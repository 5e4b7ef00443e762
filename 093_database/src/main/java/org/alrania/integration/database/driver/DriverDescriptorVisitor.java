package org.alrania.integration.database.driver;

/**
 * The visitor to be used with {@link DriverDescriptor#accept(DriverDescriptorVisitor)}.
 * One <code>visit</code> method is called per type of driver descriptor.
 *
 */
public interface DriverDescriptorVisitor {

	/**
	 * Oracle and SQL Server subclasses also arrive at these overloads, since accept is final in
	 * both base descriptors.
	 */
	void visit(OdbcDriverDescriptor driver);

	void visit(JdbcDriverDescriptor driver);

}
