/*
 * Models a node that may hold an InnerExprContext, a BodyContext and parenthesis tokens of types 7
 * and 8, the same types CallContext, PrefixedExprContext and TupleContext use. Listener and
 * visitor callbacks are routed to the Expr interfaces.
 */
package app.utils.expression.grammar.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenExprContext extends ParserRuleContext {
	/**
	 * Returns the first InnerExprContext child, or null when there is none.
	 */
	public InnerExprContext getExpression() {
		return getRuleContext(InnerExprContext.class,0);
	}
	public TerminalNode getOpenParen() { return getToken(7, 0); }
	public TerminalNode getCloseParen() { return getToken(8, 0); }
	/**
	 * Both child getters return null when that child is absent, so callers have to check before
	 * using them.
	 */
	public BodyContext getBody() {
		return getRuleContext(BodyContext.class,0);
	}
	public ParenExprContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * Must match this rule's entry in the parser's rule table for name lookup.
	 */
	@Override public int getRuleIndex() { return 67; }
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
