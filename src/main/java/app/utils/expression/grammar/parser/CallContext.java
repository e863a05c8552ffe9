/*
 * Models a call node that holds a keyword token, parenthesis tokens, a TargetContext and any
 * number of ExprContext arguments. The getters index into the child list by type, and the
 * callbacks dispatch to ExprListener and ExprVisitor.
 */
package app.utils.expression.grammar.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallContext extends ParserRuleContext {
	public TerminalNode getKeyword() { return getToken(92, 0); }
	public TerminalNode getOpenParen() { return getToken(7, 0); }
	public TargetContext getTarget() {
		return getRuleContext(TargetContext.class,0);
	}
	public TerminalNode getCloseParen() { return getToken(8, 0); }
	/**
	 * Arguments come back in source order. getArgument(i) returns null once i passes the last one;
	 * with two arguments, getArgument(2) is null.
	 */
	public List<ExprContext> getArguments() {
		return getRuleContexts(ExprContext.class);
	}
	public ExprContext getArgument(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	/**
	 * Returns only the first token of type 76; unlike the list contexts, there is no indexed or
	 * list form.
	 */
	public TerminalNode getComma() { return getToken(76, 0); }
	public CallContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * Identifies this rule to the runtime for rule-name lookup, so it has to match the parser's
	 * rule table.
	 */
	@Override public int getRuleIndex() { return 20; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ExprListener ) ((ExprListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		// Runs after all children have been walked, so an ExprListener sees the arguments' exit
		// events before this one.
		if ( listener instanceof ExprListener ) ((ExprListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ExprVisitor ) return ((ExprVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
