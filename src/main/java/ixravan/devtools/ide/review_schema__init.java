/*
 * Loads the Clojure namespace ixravan.devtools.ide.review-schema and defines Malli schema vars
 * Range, CodeSmell, Function and Review, plus a private encode function. The static initializer
 * fills the constant fields in __init0 first. It then runs load under pushed namespace and
 * class-loader thread bindings, which are popped afterwards. load switches into the namespace,
 * replaces its metadata with the doc map and binds each var's root in dependency order. Range
 * comes first, then CodeSmell (embeds Range), then Function (embeds Range and CodeSmell), then
 * Review (embeds CodeSmell and Function).
 */
package ixravan.devtools.ide;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IObj;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.LockingTransaction;
import clojure.lang.Namespace;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

public class review_schema__init
{
/**
 * clojure.core/in-ns, invoked by load with const__1 to make this namespace current on the calling
 * thread.
 */
public static Var const__0;
/**
 * Namespace symbol that carries the doc map as its metadata; load uses it for in-ns and
 * Namespace.find, and compares it against const__4.
 */
public static AFn const__1;
/**
 * The same doc map without a symbol; load uses it to replace the found namespace's metadata.
 */
public static AFn const__3;
public static AFn const__4;
public static Var const__5;
/**
 * Source-location metadata (line, column, file) for the Range var; const__34, const__49 and
 * const__59 play the same role for CodeSmell, Function and Review.
 */
public static AFn const__11;
public static Keyword const__12;
public static Keyword const__15;
/**
 * Literal value of Range: [:map [:start-line [:int {:description ...}]] ...] with four :int
 * entries, each described as 1-indexed.
 */
public static AFn const__31;
public static Var const__32;
public static AFn const__34;
public static AFn const__39;
public static Keyword const__40;
/**
 * malli.util/update-properties; load pairs it with clojure.core/assoc (const__42) to add a
 * :description to a copy of Range's properties.
 */
public static Var const__41;
public static Var const__42;
public static AFn const__46;
public static Var const__47;
public static AFn const__49;
public static AFn const__53;
public static Keyword const__54;
public static Keyword const__55;
public static Keyword const__56;
public static Var const__57;
public static AFn const__59;
public static AFn const__62;
public static Keyword const__63;
public static Keyword const__64;
public static Keyword const__65;
public static AFn const__69;
public static Var const__70;
public static AFn const__75;

static{
	// Must run before load, because load dereferences every constant field and any field still
	// unset would be null there.
	__init0();
	// Pushes thread bindings for the current namespace and the loader, so the in-ns call inside
	// load changes only this thread's binding.
	clojure.lang.Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.review_schema__init").getClassLoader());
	try	{
		load();
	}
	finally	{
		// Popping in finally restores the caller's namespace and loader even when load throws.
		Var.popThreadBindings();
	}
}

public static void __init0(){
	const__0 = (Var)RT.var("clojure.core", "in-ns");
	const__1 = (AFn)((IObj)Symbol.intern(null, "ixravan.devtools.ide.review-schema")).withMeta((IPersistentMap)RT.map(
													RT.keyword(null, "doc"),
													"This is a draft of the schema we'll want when we onboard the external team\n  " +
															"that will build the JetBrains extension.\n  " +
															"TODO: It's not used anywhere yet."
											));
	const__3 = (AFn)RT.map(RT.keyword(null, "doc"),
										"This is a draft of the schema we'll want when we onboard the external team\n  " +
												"that will build the JetBrains extension.\n  " +
												"TODO: It's not used anywhere yet.");
	const__4 = Symbol.intern(null, "clojure.core");
	const__5 = (Var)RT.var("ixravan.devtools.ide.review-schema", "Range");
	const__11 = (AFn)RT.map(RT.keyword(null, "line"),
										12,
										RT.keyword(null, "column"),
										1,
										RT.keyword(null, "file"),
										"ixravan/devtools/ide/review_schema.clj");
	const__12 = RT.keyword(null, "map");
	const__15 = RT.keyword(null, "description");
	// Every Range entry wraps :int with a properties map whose only key is :description
	// (const__15).
	const__31 = PersistentVector.create(new Object[]{const__12,
										PersistentVector.create(new Object[]{
												RT.keyword(null, "start-line"),
												PersistentVector.create(new Object[]{
														RT.keyword(null, "int"),
														RT.map(const__15,
																						   "Range start line. 1-indexed.")})}),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "start-column"),
												PersistentVector.create(new Object[]{
														RT.keyword(null, "int"),
														RT.map(const__15, "Range start column. 1-indexed.")})}),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "end-line"),
												PersistentVector.create(new Object[]{
														RT.keyword(null, "int"),
														RT.map(const__15, "Range end line. 1-indexed.")})}),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "end-column"),
												PersistentVector.create(new Object[]{
														RT.keyword(null, "int"),
														RT.map(const__15, "Range end column. 1-indexed.")})})});
	const__32 = (Var)RT.var("ixravan.devtools.ide.review-schema",
									   "CodeSmell");
	const__34 = (AFn)RT.map(RT.keyword(null, "line"),
											19,
											RT.keyword(null, "column"),
											1,
											RT.keyword(null, "file"),
											"ixravan/devtools/ide/review_schema.clj");
	// The :category entry of CodeSmell; the :highlight-range entry between it and :details is
	// built in load from Range.
	const__39 = PersistentVector.create(new Object[]{
										RT.keyword(null, "category"),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "string"),
												RT.map(const__15,
																				   "Name of codesmell.")})});
	const__40 = RT.keyword(null, "highlight-range");
	const__41 = (Var)RT.var("malli.util", "update-properties");
	const__42 = (Var)RT.var("clojure.core", "assoc");
	const__46 = PersistentVector.create(new Object[]{
										RT.keyword(null, "details"),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "string"),
												RT.map(const__15,
																				   "Details about codesmell, for example nesting depth.")})});
	const__47 = (Var)RT.var("ixravan.devtools.ide.review-schema",
									   "Function");
	const__49 = (AFn)RT.map(RT.keyword(null, "line"),
											27,
											RT.keyword(null, "column"),
											1,
											RT.keyword(null, "file"),
											"ixravan/devtools/ide/review_schema.clj");
	const__53 = PersistentVector.create(new Object[]{
										RT.keyword(null, "function"),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "string"),
												RT.map(const__15,
																				   "The name of the function which has codesmell(s).")})});
	const__54 = RT.keyword(null, "range");
	const__55 = RT.keyword(null, "code-smells");
	const__56 = RT.keyword(null, "vector");
	const__57 = (Var)RT.var("ixravan.devtools.ide.review-schema",
									   "Review");
	const__59 = (AFn)RT.map(RT.keyword(null, "line"),
											34,
											RT.keyword(null, "column"),
											1,
											RT.keyword(null, "file"),
											"ixravan/devtools/ide/review_schema.clj");
	// Review's :score entry uses :double with no properties map, unlike the other leaf entries.
	const__62 = PersistentVector.create(new Object[]{
										RT.keyword(null, "score"),
										RT.keyword(null, "double")});
	const__63 = RT.keyword(null, "file-level-code-smells");
	const__64 = RT.keyword(null,
										   "function-level-code-smells");
	const__65 = RT.keyword(null,
										   "expression-level-code-smells");
	// The :raw-score entry, the last entry of Review.
	const__69 = PersistentVector.create(new Object[]{
										RT.keyword(null, "raw-score"),
										PersistentVector.create(new Object[]{
												RT.keyword(null, "string"),
												RT.map(const__15,
																				   "Base64 encoded review data used by the delta analysis.")})});
	const__70 = (Var)RT.var("ixravan.devtools.ide.review-schema",
									   "encode");
	// Metadata for encode: private, with a single arglist [to-encode].
	const__75 = (AFn)RT.map(RT.keyword(null, "private"),
										 Boolean.TRUE,
										 RT.keyword(null, "arglists"),
										 PersistentList.create(Arrays.asList(
												 PersistentVector.create(Symbol.intern(null, "to-encode")))),
										 RT.keyword(null, "line"),
										 42,
										 RT.keyword(null, "column"),
										 1,
										 RT.keyword(null, "file"),
										 "ixravan/devtools/ide/review_schema.clj");
}
/**
 * Binds each var's metadata before its root. A dependent schema embeds the value read with
 * getRawRoot at bind time, so later rebinding Range would not change CodeSmell or Function. For
 * example, CodeSmell becomes [:map [:category ...] [:highlight-range R] [:details ...]], where R
 * is (update-properties Range assoc :description "Range for highlighting this code smell.").
 * Function uses the description "Full range of the function." under :range instead, and wraps
 * CodeSmell as [:vector CodeSmell] under :code-smells.
 */
public static void load(){
	// Any Throwable raised below, checked or unchecked, is rethrown unchanged through rethrow$
	// rather than wrapped.
	try
		{((IFn) const__0.getRawRoot()).invoke(const__1);
	// resetMeta replaces rather than merges, so the namespace's metadata ends up exactly equal to
	// const__3.
	Namespace.find((Symbol) const__1).resetMeta((IPersistentMap) const__3);
	(new review_schema$loading__6812__auto____33366()).invoke();
	// The transactional step is skipped only when the namespace symbol equals clojure.core;
	// const__1 names a different namespace, so here it always runs.
	if(!(((Symbol) const__1).equals(const__4)))
		LockingTransaction.runInTransaction(new review_schema$fn__37486());
	(const__5).setMeta((IPersistentMap) const__11);
	(const__5).bindRoot(const__31);
	(const__32).setMeta((IPersistentMap) const__34);
	(const__32).bindRoot(Tuple.create((Object) const__12,
									const__39,
									Tuple.create(const__40,
												 ((IFn) (const__41).getRawRoot())
														 .invoke(const__5.getRawRoot(),
																 (const__42).getRawRoot(),
																 const__15,
																 "Range for highlighting this code smell.")),
									const__46));
	(const__47).setMeta((IPersistentMap) const__49);
	(const__47)
			.bindRoot(Tuple
							  .create((Object) const__12,
									  const__53,
									  Tuple.create(const__54,
												   ((IFn) (const__41).getRawRoot())
														   .invoke(const__5.getRawRoot(),
																   (const__42).getRawRoot(),
																   const__15,
																   "Full range of the function.")),
									  Tuple.create((Object) const__55,
												   (Object) Tuple.create(
														   (Object) const__56,
														   const__32.getRawRoot()))));
	(const__57).setMeta((IPersistentMap) const__59);
	(const__57)
			.bindRoot(Tuple
							  .create((Object) const__12,
									  const__62,
									  Tuple.create((Object) const__63,
												   (Object) Tuple.create(
														   (Object) const__56,
														   const__32.getRawRoot())),
									  Tuple.create((Object) const__64,
												   (Object) Tuple.create(
														   (Object) const__56,
														   const__47.getRawRoot())),
									  Tuple.create((Object) const__65,
												   (Object) Tuple.create(
														   (Object) const__56,
														   const__32.getRawRoot())),
									  const__69));
	(const__70).setMeta((IPersistentMap) const__75);
	(const__70).bindRoot(new review_schema$encode());}
	catch(Throwable undeclared$)
		{throw rethrow$(undeclared$);
	}
}

/**
 * Throws the given Throwable as-is through an unchecked generic cast, letting checked exceptions
 * escape without a throws clause; it never returns, and the RuntimeException return type only lets
 * callers write throw rethrow$(...).
 */
private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
	throw (T) thrown;
}
}
