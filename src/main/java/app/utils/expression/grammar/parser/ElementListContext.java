/*
 * Models a node whose subtrees of interest are ElementContext children. It adds no token getters,
 * and enter, exit and accept forward to ExprListener and ExprVisitor when the caller implements
 * them.
 */
package app.utils.expression.grammar.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ElementListContext extends ParserRuleContext {
	public List<ElementContext> getElements() {
		// Returns elements in source order and an empty list when there are none; children of any
		// other type are skipped.
		return getRuleContexts(ElementContext.class);
	}
	public ElementContext getElement(int i) {
		// Counts only ElementContext children; an index past the last element yields null.
		return getRuleContext(ElementContext.class,i);
	}
	public ElementListContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * Used for rule-name lookup in errors and tree printing, so it must match the parser's rule
	 * table.
	 */
	@Override public int getRuleIndex() { return 54; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ExprListener ) ((ExprListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ExprListener ) ((ExprListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ExprVisitor ) return ((ExprVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
