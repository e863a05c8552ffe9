/*
 * Models a parenthesized, comma-separated node of ValueContext children, using the same
 * parenthesis and comma token types as the list and call contexts. The getters filter the child
 * list by type, and the callbacks forward to ExprListener and ExprVisitor.
 */
package app.utils.expression.grammar.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TupleContext extends ParserRuleContext {
	public TerminalNode getOpenParen() { return getToken(7, 0); }
	public TerminalNode getCloseParen() { return getToken(8, 0); }
	/**
	 * Values come back in source order, and the list is empty when there are none.
	 */
	public List<ValueContext> getValues() {
		return getRuleContexts(ValueContext.class);
	}
	public ValueContext getValue(int i) {
		return getRuleContext(ValueContext.class,i);
	}
	public List<TerminalNode> getCommas() { return getTokens(13); }
	/**
	 * Counts only type-13 tokens. With three values and two commas, getComma(1) is the second
	 * comma and getComma(2) is null.
	 */
	public TerminalNode getComma(int i) {
		return getToken(13, i);
	}
	public TupleContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * Identifies this rule to the runtime for rule-name lookup, error reporting and tree printing.
	 */
	@Override public int getRuleIndex() { return 60; }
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
