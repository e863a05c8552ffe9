/*
 * Models a bracketed, comma-separated list node. The getters pull the bracket tokens, the
 * ItemContext children and the separator tokens out of the child list by type. enter, exit and
 * accept hand the node to ExprListener or ExprVisitor when the caller is one.
 */
package app.utils.expression.grammar.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BracketListContext extends ParserRuleContext {
	public TerminalNode getOpenBracket() { return getToken(9, 0); }
	/**
	 * Like the other token getters, this returns null when no token of this type is present
	 * instead of throwing.
	 */
	public TerminalNode getCloseBracket() { return getToken(11, 0); }
	public List<ItemContext> getItems() {
		return getRuleContexts(ItemContext.class);
	}
	public ItemContext getItem(int i) {
		return getRuleContext(ItemContext.class,i);
	}
	public List<TerminalNode> getCommas() { return getTokens(13); }
	/**
	 * Counts only type-13 tokens, so getComma(0) is the first comma even though the bracket and
	 * items come before it in the child list. An index past the last comma gives null.
	 */
	public TerminalNode getComma(int i) {
		return getToken(13, i);
	}
	public BracketListContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * The runtime uses this index to look up the rule name for error reporting and tree printing,
	 * so it must stay in step with the parser's rule table.
	 */
	@Override public int getRuleIndex() { return 65; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// ParseTreeWalker calls this before the children are walked; a listener that is not an
		// ExprListener gets no callback for this node.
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
