/*
 * Supplies a visitor that, for each node type listed here, simply walks into the node's children,
 * so a subclass can override only the node types it handles and let the rest pass through. Results
 * are combined by AbstractParseTreeVisitor: visitChildren starts from defaultResult(), which is
 * null, visits the children in order and, through aggregateResult, keeps the value of the last
 * child visited. With no overrides, every call therefore returns null, because leaves are terminal
 * nodes and visitTerminal also returns defaultResult().
 */
package app.utils.expression.grammar.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * The result type is Object so that one subclass can return different kinds of value from
 * different node types; callers must cast what they get back.
 */
public class DefaultNodeVisitor extends AbstractParseTreeVisitor<Object> implements ExprVisitor<Object> {

	/**
	 * Calling visit with a RootContext reference picks this overload directly. Calling visit with
	 * a plain ParseTree goes through the base class's visit(ParseTree), which calls the node's
	 * accept, and accept then selects the matching overload.
	 */
	@Override
	public Object visit(RootContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ElementContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * An override that does not call visitChildren stops the walk under that expression, so nested
	 * nodes of any other type are never reached.
	 */
	@Override
	public Object visit(ExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(StatementContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * shouldVisitNextChild returns true by default, so every child is visited. A subclass that
	 * overrides it can end a walk early after a wanted result.
	 */
	@Override
	public Object visit(DeclarationContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AssignmentContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ToolbarVisibility ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(BlockContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(StatementListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(IfStatementContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ElseClauseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(WhileLoopContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ForLoopContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ReturnStatementContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(BreakStatementContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ContinueStatementContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(FunctionDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ParameterListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ParameterContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ArgumentListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ArgumentContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * A CallContext's children include the keyword and parenthesis tokens as well as the target
	 * and the arguments. The default result is therefore that of whichever child comes last, not
	 * the value of any argument.
	 */
	@Override
	public Object visit(CallContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * Only the parts actually present in a PrefixedExprContext are children, so the walk skips any
	 * part whose getter would return null.
	 */
	@Override
	public Object visit(PrefixedExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(NumberLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(StringLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(BooleanLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(NullLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(IdentifierContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(QualifiedNameContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MemberAccessContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(IndexAccessContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(UnaryOpContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(NegationContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(NotExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ComparisonContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(EqualityContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(RelationalContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AdditiveContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MultiplicativeContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PowerContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TernaryContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ConditionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LambdaContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LambdaParamsContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LambdaBodyContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MapLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MapEntryContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * A subclass that needs every child's value, rather than the last one, overrides
	 * aggregateResult, for example to add each result to a list it builds up.
	 */
	@Override
	public Object visit(SortColumn ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(KeyContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TypeContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TypeNameContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(GenericArgsContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CastContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ScanPanel ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(BodyContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(InstanceOfContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(RangeContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(SliceContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * If this node has no children, the loop in visitChildren never runs and the result is null.
	 */
	@Override
	public Object visit(ElementListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(VariableContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ConstantContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AliasContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ImportContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ModuleContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ExportContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AnnotationContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ModifierContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ModifierListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PatternContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MenuUtil ctx) {
		return visitChildren(ctx);
	}
	/**
	 * The walk also passes through the tuple's comma and parenthesis tokens. An override that
	 * combines values has to ignore the terminal results, which are null by default.
	 */
	@Override
	public Object visit(TupleContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ValueContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * TargetContext is reached from both CallContext.getTarget and PrefixedExprContext.getTarget,
	 * so an override here applies in both places.
	 */
	@Override
	public Object visit(TargetContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MatchContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CaseClauseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(DefaultClauseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(GuardContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TryContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CatchClauseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(FinallyClauseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ThrowContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MaskingMethod ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AssertContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ScanMode ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(YieldContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AwaitContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(AsyncContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ClassDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ClassBodyContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(FieldDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MethodDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ConstructorDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(InterfaceDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(QueryUrl ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(EnumDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(EnumConstantContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(StructDeclContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PropertyContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(GetterContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(SetterContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * Because visitChildren keeps only the last child's value, operand results are not combined
	 * here. Combining them takes an override that visits getOperand(0), getOperand(1) and so on.
	 */
	@Override
	public Object visit(BinaryOpContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ObjectLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ArrayLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(SpreadContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ComprehensionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(FilterContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(MappingContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PipeContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(OperatingSystem ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TimedLicense ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CompositionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(ApplicationContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PartialContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CurryContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(PortForward ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LetContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(WhereContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(BindingContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(DestructureContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(TemplateContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * Items, brackets and commas are all visited in child order. With a closing bracket as the
	 * last child, the result is whatever visitTerminal returns for it.
	 */
	@Override
	public Object visit(BracketListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(InterpolationContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(EscapeContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(CommentContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * The inner expression and the body are each walked if present, along with the parenthesis
	 * tokens.
	 */
	@Override
	public Object visit(ParenExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(DirectiveContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LabelContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(GotoContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(SwitchContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(SwitchCaseContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(UsageTracker ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(DoWhileContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(RepeatContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(UntilContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(WithContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * This is reached through ParenExprContext.getExpression, so an override here sees the
	 * contents of those parentheses.
	 */
	@Override
	public Object visit(InnerExprContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(UsingContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(LockContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public Object visit(DeferContext ctx) {
		return visitChildren(ctx);
	}
	/**
	 * SuffixContext is reached from PrefixedExprContext.getSuffix. Leaving this method as it is
	 * keeps suffix subtrees walked but contributes no value of its own.
	 */
	@Override
	public Object visit(SuffixContext ctx) {
		return visitChildren(ctx);
	}

}
