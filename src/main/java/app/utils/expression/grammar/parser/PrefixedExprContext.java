/*
 * Models one labelled form of PrefixBaseContext that carries an operator token, an ExprContext
 * operand, a separator, a parenthesized TargetContext and a SuffixContext. Each getter returns
 * null when its part is absent, and the callbacks dispatch to ExprListener and ExprVisitor.
 */
package app.utils.expression.grammar.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PrefixedExprContext extends PrefixBaseContext {
	public TerminalNode getOperator() { return getToken(72, 0); }
	/**
	 * Returns only the first ExprContext child; any further ones are reachable only through the
	 * base class's child list.
	 */
	public ExprContext getOperand() {
		return getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getSeparator() { return getToken(86, 0); }
	public TerminalNode getOpenParen() { return getToken(7, 0); }
	public TargetContext getTarget() {
		return getRuleContext(TargetContext.class,0);
	}
	public TerminalNode getCloseParen() { return getToken(8, 0); }
	public SuffixContext getSuffix() {
		return getRuleContext(SuffixContext.class,0);
	}
	/**
	 * copyFrom moves the base context's position and children here, so this node replaces the
	 * generic PrefixBaseContext in the tree.
	 */
	public PrefixedExprContext(PrefixBaseContext ctx) { copyFrom(ctx); }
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
		// An ExprVisitor gets visit(PrefixedExprContext) rather than a visit for the base type,
		// because the overload is chosen from this class.
		if ( visitor instanceof ExprVisitor ) return ((ExprVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
