/*
 * Represents a parse-tree node that holds operand subtrees plus operator tokens looked up by types
 * 31, 32 and 33. Listener and visitor callbacks go to the ExprListener and ExprVisitor overloads
 * for this node; any other listener or visitor falls back to the library defaults.
 */
package app.utils.expression.grammar.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryOpContext extends OperandContext {
	public List<OperandContext> getOperands() {
		// Keeps only the OperandContext children, in source order, and returns an empty list when
		// there are none.
		return getRuleContexts(OperandContext.class);
	}
	public OperandContext getOperand(int i) {
		return getRuleContext(OperandContext.class,i);
	}
	/**
	 * Each operator getter returns the first child token of its type or null, so a caller tests
	 * all three to find which one is present.
	 */
	public TerminalNode getAndOperator() { return getToken(32, 0); }
	public TerminalNode getOrOperator() { return getToken(31, 0); }
	public TerminalNode getXorOperator() { return getToken(33, 0); }
	/**
	 * copyFrom moves the position and children of the OperandContext the parser first built onto
	 * this node, so this node can stand in its place in the tree.
	 */
	public BinaryOpContext(OperandContext ctx) { copyFrom(ctx); }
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
		// The cast lets overload resolution pick visit(BinaryOpContext); a visitor that is not an
		// ExprVisitor just walks the children.
		if ( visitor instanceof ExprVisitor ) return ((ExprVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
