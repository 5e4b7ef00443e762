/*
 * Assembles the script call text from the wizard's answers as Name(tag, sql): the function name,
 * the selected database's project-item tag, and the SQL.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.Expression;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ScriptConstants;

final class ExpressionBuilder {

	private final Function function;
	private final DbWizardPageChain pages;

	public ExpressionBuilder(Function function, DbWizardPageChain pages) {
		this.function = function;
		this.pages = pages;
	}

	public Expression buildExpression() {		
		StringBuilder builder = new StringBuilder();
		builder.append(function.getName() + "(");
		builder.append(ScriptConstants.getProjectItemTagString((IntegrationEntity) pages.getSelectedDatabase()));
		String sql = pages.getSql();
		// The SQL is appended exactly as the page returns it, with no quoting or escaping added
		// here.
		builder.append(", ").append(sql).append(")");
		return new Expression(builder.toString());
	}
}
