/*
 * Loads the Clojure namespace ixravan.devtools.ide.util and binds seven function vars to instances
 * of their implementing classes. Each var gets its metadata first: arglists, source location, a
 * :private flag for three of them and doc strings for some. The static initializer fills the
 * constants via __init0, then runs load under pushed namespace and loader thread bindings that are
 * popped in a finally block. According to their doc metadata, the range functions compute editor
 * highlight ranges: trimmed-range from a start and end line, ->squiggly-range from a function's
 * identifier, complex-conditional-range over a conditional.
 */
package ixravan.devtools.ide;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.util.Arrays;

public class util__init
{
/**
 * clojure.core/in-ns, called with const__1 as the first step of load.
 */
public static Var const__0;
public static AFn const__1;
/**
 * Used only for comparison with const__1, to decide whether the transactional step in load runs.
 */
public static AFn const__2;
/**
 * Each Var field is paired with the AFn field declared just after it, which holds that var's
 * metadata map.
 */
public static Var const__3;
public static AFn const__12;
public static Var const__13;
public static AFn const__16;
public static Var const__17;
public static AFn const__20;
public static Var const__21;
public static AFn const__25;
public static Var const__26;
public static AFn const__29;
public static Var const__30;
public static AFn const__33;
public static Var const__34;
public static AFn const__37;

static{
	// Fills every constant before load reads them; reversing the two calls would hand null fields
	// to setMeta and bindRoot.
	__init0();
	// Makes in-ns inside load affect only this thread's namespace binding.
	clojure.lang.Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.util__init").getClassLoader());
	try	{
		load();
	}
	finally	{
		// Restores the previous namespace and loader bindings whether or not load succeeded.
		Var.popThreadBindings();
	}
}
public static void __init0(){
	const__0 = (Var)RT.var("clojure.core", "in-ns");
	const__1 = Symbol.intern(null, "ixravan.devtools.ide.util");
	const__2 = Symbol.intern(null, "clojure.core");
	const__3 = (Var)RT.var("ixravan.devtools.ide.util",
									   "non-whitespace-indices");
	// non-whitespace-indices is private and takes a single argument s.
	const__12 = (AFn)RT.map(RT.keyword(null, "private"),
										Boolean.TRUE,
										RT.keyword(null, "arglists"),
										PersistentList.create(Arrays.asList(
												PersistentVector.create(Symbol.intern(null, "s")))),
										RT.keyword(null, "line"),
										5,
										RT.keyword(null, "column"),
										1,
										RT.keyword(null, "file"),
										"ixravan/devtools/ide/util.clj");
	const__13 = (Var)RT.var("ixravan.devtools.ide.util",
									   "remove-line-number-from-title");
	// No :private key, so remove-line-number-from-title is public; it takes one argument, title,
	// as does remove-class-from-title below.
	const__16 = (AFn)RT.map(RT.keyword(null, "arglists"),
										PersistentList.create(Arrays.asList(
												PersistentVector.create(Symbol.intern(null, "title")))),
										RT.keyword(null, "line"),
										12,
										RT.keyword(null, "column"),
										1,
										RT.keyword(null, "file"),
										"ixravan/devtools/ide/util.clj");
	const__17 = (Var)RT.var("ixravan.devtools.ide.util",
									   "remove-class-from-title");
	const__20 = (AFn)RT.map(RT.keyword(null, "arglists"),
										PersistentList.create(Arrays.asList(
												PersistentVector.create(Symbol.intern(null, "title")))),
										RT.keyword(null, "line"),
										18,
										RT.keyword(null, "column"),
										1,
										RT.keyword(null, "file"),
										"ixravan/devtools/ide/util.clj");
	const__21 = (Var)RT.var("ixravan.devtools.ide.util",
									   "complex-conditional-range");
	// Private, two parameters (file-content-lines, code-smell); the doc says the underline runs
	// from the first to the last non-whitespace character of the conditional.
	const__25 = (AFn)RT.map(RT.keyword(null, "private"),
											 Boolean.TRUE,
											 RT.keyword(null, "arglists"),
											 PersistentList.create(Arrays.asList(
													 PersistentVector.create(
															 new Object[]{Symbol.intern(null, "file-content-lines"),
																		  Symbol.intern(null, "code-smell")}))),
											 RT.keyword(null, "doc"),
											 "Puts the squiggly line on the complex conditional itself, from the\n  " +
													 "first non-ws char to the last non-ws char.",
											 RT.keyword(null, "line"),
											 24,
											 RT.keyword(null, "column"),
											 1,
											 RT.keyword(null, "file"),
											 "ixravan/devtools/ide/util.clj");
	const__26 = (Var)RT.var("ixravan.devtools.ide.util",
										"function-name-range");
	// The third parameter is destructured with {:keys [start-line end-line]}, so the caller passes
	// a map; by Clojure destructuring, a missing key binds nil.
	const__29 = (AFn)RT.map(RT.keyword(null, "private"),
										 Boolean.TRUE,
										 RT.keyword(null, "arglists"),
										 PersistentList.create(Arrays.asList(
												 PersistentVector.create(new Object[]{Symbol.intern(null, "file-lines"),
																					  Symbol.intern(null, "function-name"),
																					  RT.map(RT.keyword(
																							  null,
																							  "keys"),
																							 PersistentVector.create(
																									 new Object[]{Symbol
																														  .intern(
																																  null,
																																  "start-line"),
																												  Symbol
																														  .intern(
																																  null,
																																  "end-line")}))}))),
										 RT.keyword(null, "line"),
										 41,
										 RT.keyword(null, "column"),
										 1,
										 RT.keyword(null, "file"),
										 "ixravan/devtools/ide/util.clj");
	const__30 = (Var)RT.var("ixravan.devtools.ide.util",
									   "->squiggly-range");
	// Public, four parameters. The doc example marks foo in function foo (a, b c): from the
	// identifier's start up to where the argument list begins. It also says the whole file content
	// is passed on each call.
	const__33 = (AFn)RT.map(new Object[]{RT.keyword(null, "arglists"),
							PersistentList.create(Arrays.asList(PersistentVector.create(new Object[]{Symbol.intern(null,
									"file-content-lines"), Symbol.intern(null, "code-smell"), Symbol
									.intern(null, "function-range"), Symbol.intern(null, "name-to-match")}))),
							RT.keyword(null, "doc"),
							"Finds the squggily range for a function level code smell - this is from the " +
									"start of the IDENTIFIER part of a function,\n  " +
									"until the argument list begins, i.e where to draw the warnings:\n  " +
									"function foo (a, b c)\n           ^^^\n\n  " +
									"Due to time constraints, we will implement this " +
									"in a naive way, taking in the full file contents each time.\n  " +
									"TODO: make a better algorithm, preferably higher up " +
									"in the call stack\n  ", RT
							.keyword(null, "line"), 60, RT.keyword(null, "column"), 1, RT.keyword(null,
									"file"), "ixravan/devtools/ide/util.clj"});
	const__34 = (Var)RT.var("ixravan.devtools.ide.util", "trimmed-range");
	// trimmed-range takes the {:keys [start-line end-line]} map first and file-lines second, the
	// reverse of function-name-range's order of lines and range map.
	const__37 = (AFn)RT.map(new Object[]{RT.keyword(null, "arglists"),
							PersistentList.create(Arrays.asList(PersistentVector.create(new Object[]{RT.map(RT.keyword(
									null, "keys"), PersistentVector.create(new Object[]{Symbol.intern(null,
									"start-line"), Symbol.intern(null, "end-line")})), Symbol
									.intern(null, "file-lines")}))),
							RT.keyword(null, "doc"),
							"Calculate a trimmed range from the input start and end lines, setting the columns to first and last non-whitespace characters on\n   the corresponding lines",
							RT.keyword(null, "line"),
							74,
							RT.keyword(null, "column"),
							1,
							RT.keyword(null, "file"),
							"ixravan/devtools/ide/util.clj"});
}
/**
 * Binds the seven vars in a fixed order, each with setMeta before bindRoot so the var carries its
 * arglists and doc when its root is installed.
 */
public static void load(){
	// Any Throwable from the steps below is rethrown unchanged via rethrow$.
	try
		{((IFn) const__0.getRawRoot()).invoke(const__1);
	(new util$loading__6812__auto____33343()).invoke();
	// Skipped only when the namespace symbol is clojure.core; const__1 differs from it, so the
	// transactional step runs here.
	if(!(((Symbol) const__1).equals(const__2)))
		LockingTransaction.runInTransaction(new util$fn__33345());
	(const__3).setMeta((IPersistentMap) const__12);
	(const__3).bindRoot(new util$non_whitespace_indices());
	(const__13).setMeta((IPersistentMap) const__16);
	(const__13).bindRoot(new util$remove_line_number_from_title());
	(const__17).setMeta((IPersistentMap) const__20);
	(const__17).bindRoot(new util$remove_class_from_title());
	(const__21).setMeta((IPersistentMap) const__25);
	(const__21).bindRoot(new util$complex_conditional_range());
	(const__26).setMeta((IPersistentMap) const__29);
	(const__26).bindRoot(new util$function_name_range());
	(const__30).setMeta((IPersistentMap) const__33);
	(const__30).bindRoot(new util$__GT_squiggly_range());
	(const__34).setMeta((IPersistentMap) const__37);
	(const__34).bindRoot(new util$trimmed_range());}
	catch(Throwable undeclared$)
		{throw rethrow$(undeclared$);
	}
}

/**
 * Rethrows the argument itself through an unchecked cast, so checked exceptions propagate
 * unwrapped; the method never returns normally.
 */
private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
	throw (T) thrown;
}
}
