/*
 * Loads the Clojure namespace ixravan.devtools.ide.review when this class initializes. It makes
 * the namespace current, replaces its metadata with a doc map, and binds eleven Vars to function
 * objects. Each Var first gets metadata for its arglists, privacy, doc string and source position.
 * Ten Vars are marked private; only review, which takes an options map containing :file-content,
 * is left public. As in other namespace loaders, __init0 has to fill the constants before the
 * static block runs load between pushing and popping thread bindings.
 */
package ixravan.devtools.ide;

import clojure.lang.AFn;
import clojure.lang.AReference;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.IObj;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.Namespace;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Holds only static state; the empty constructor is never needed for loading, which happens
 * entirely in the static initializer.
 */
public class review__init {
    /**
     * Set once by __init0 and read by load; before __init0 runs, every field is null.
     */
    public static Var const__0;
    public static AFn const__1;
    /**
     * The same doc map that is attached to the namespace symbol; load installs it as the
     * namespace's metadata.
     */
    public static AFn const__3;
    public static AFn const__4;
    public static Var const__5;
    /**
     * Metadata for encode, one of eleven such maps, each paired with the Var declared just above
     * it.
     */
    public static AFn const__14;
    public static Var const__15;
    public static AFn const__18;
    public static Var const__19;
    public static AFn const__22;
    public static Var const__23;
    public static AFn const__26;
    public static Var const__27;
    public static AFn const__30;
    public static Var const__31;
    public static AFn const__34;
    public static Var const__35;
    public static AFn const__38;
    public static Var const__39;
    public static AFn const__42;
    public static Var const__43;
    public static AFn const__46;
    public static Var const__47;
    public static AFn const__50;
    public static Var const__51;
    public static AFn const__54;

    public review__init() {}

    public static void __init0() {
        const__0 = (Var)RT.var("clojure.core", "in-ns");
        // The doc metadata rides on the symbol passed to in-ns; load also resets the namespace
        // metadata to const__3 afterwards.
        const__1 = (AFn)((IObj)Symbol.intern((String)null, "ixravan.devtools.ide.review")).withMeta((IPersistentMap)RT.map(new Object[]{RT.keyword((String)null, "doc"), "This will be our internal backing to the API we publish as a jar to the jetbrains team"}));
        const__3 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "doc"), "This will be our internal backing to the API we publish as a jar to the jetbrains team"});
        const__4 = (AFn)Symbol.intern((String)null, "clojure.core");
        const__5 = (Var)RT.var("ixravan.devtools.ide.review", "encode");
        // Marks encode private, with a single argument named to-encode.
        const__14 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "to-encode")))), RT.keyword((String)null, "line"), 15, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__15 = (Var)RT.var("ixravan.devtools.ide.review", "category");
        const__18 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "review")))), RT.keyword((String)null, "doc"), "Move category field into function data structure", RT.keyword((String)null, "line"), 20, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__19 = (Var)RT.var("ixravan.devtools.ide.review", "not-complex-conditional");
        const__22 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "review")))), RT.keyword((String)null, "doc"), "Remove the entire function entry from review if it is a complex conditional, it is expected that there should be an empty list after removing complex conditional code smell and hence can be removed entirely", RT.keyword((String)null, "line"), 30, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__23 = (Var)RT.var("ixravan.devtools.ide.review", "complex-conditional");
        // complex-conditional has no doc entry, unlike its neighbour not-complex-conditional,
        // whose doc describes dropping whole function entries.
        const__26 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "review")))), RT.keyword((String)null, "line"), 37, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__27 = (Var)RT.var("ixravan.devtools.ide.review", "code-smell");
        // code-smell takes four positional arguments: file content, the smells, a function range
        // and a name to match.
        const__30 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "file-content"), Symbol.intern((String)null, "code-smells"), Symbol.intern((String)null, "function-range"), Symbol.intern((String)null, "name-to-match")))), RT.keyword((String)null, "line"), 43, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__31 = (Var)RT.var("ixravan.devtools.ide.review", "review-function");
        // The second parameter is destructured as a sequence, so for a pair [k fns] the underscore
        // drops k and function binds to fns; the doc relies on the first element of that list
        // carrying the line numbers and title shared by all the others.
        const__34 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "file-content"), Tuple.create(Symbol.intern((String)null, "_"), Symbol.intern((String)null, "function"))))), RT.keyword((String)null, "doc"), "`:function` is a list, however they all are the same function in the code but pointing out different code smells.\n Therefore, we can assume that first element will contain correct line numbers and title for all subsequent elements in list.", RT.keyword((String)null, "line"), 50, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__35 = (Var)RT.var("ixravan.devtools.ide.review", "composite-key");
        // Per its doc, the key joins the function title and start line, so two definitions with
        // the same title still get distinct keys.
        const__38 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "review-function")))), RT.keyword((String)null, "doc"), "Combine function title and start line number to guarantee unique key for each function definition.\n  This works even if code contains overlapping function definitions.\n  We still keep class name to make sure that we don't get confused if multiple classes in same file.", RT.keyword((String)null, "line"), 62, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__39 = (Var)RT.var("ixravan.devtools.ide.review", "group-by-function");
        const__42 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "legacy-review"), Symbol.intern((String)null, "file-content")))), RT.keyword((String)null, "line"), 70, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__43 = (Var)RT.var("ixravan.devtools.ide.review", "file-level-code-smells");
        const__46 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern((String)null, "review")))), RT.keyword((String)null, "line"), 77, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__47 = (Var)RT.var("ixravan.devtools.ide.review", "->review-v2");
        // Destructures the first argument as a map for :review, :raw-score and :score, keeps the
        // whole map as _legacy-review, and takes file-content second.
        const__50 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "private"), Boolean.TRUE, RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(RT.map(new Object[]{RT.keyword((String)null, "keys"), Tuple.create(Symbol.intern((String)null, "review"), Symbol.intern((String)null, "raw-score"), Symbol.intern((String)null, "score")), RT.keyword((String)null, "as"), Symbol.intern((String)null, "_legacy-review")}), Symbol.intern((String)null, "file-content")))), RT.keyword((String)null, "line"), 85, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
        const__51 = (Var)RT.var("ixravan.devtools.ide.review", "review");
        // No :private entry, so review is the one Var here meant for callers outside the
        // namespace; its single map argument is bound whole to opts and its :file-content key is
        // bound to file-content.
        const__54 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(RT.map(new Object[]{RT.keyword((String)null, "keys"), Tuple.create(Symbol.intern((String)null, "file-content")), RT.keyword((String)null, "as"), Symbol.intern((String)null, "opts")})))), RT.keyword((String)null, "doc"), "IDE specific review \n   * Always returns a json structure\n   * Supplies the IDE with the raw-score for use in delta calls\n   * IDE specific data format", RT.keyword((String)null, "line"), 97, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/review.clj"});
    }

    static {
        // Must come before load, which dereferences every constant.
        __init0();
        // Pushes namespace and class-loader bindings for this thread; the finally below pops them
        // whether or not load succeeds.
        Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.review__init").getClassLoader());

        try {
            load();
        } finally {
            Var.popThreadBindings();
        }

    }

    public static void load() {
        try {
            ((IFn)const__0.getRawRoot()).invoke(const__1);
            ((AReference)Namespace.find((Symbol)const__1)).resetMeta((IPersistentMap)const__3);
            (new review$loading__6812__auto____37489()).invoke();
            // const__1 and const__4 name different namespaces, so the transaction always runs
            // here.
            if (!((Symbol)const__1).equals(const__4)) {
                LockingTransaction.runInTransaction(new review$fn__37491());
            }

            // One local is reused for every Var; each Var gets its metadata before its function is
            // bound.
            Var fnVar = const__5;
            fnVar.setMeta((IPersistentMap)const__14);
            // Each bindRoot installs a fresh function instance as the Var's root value.
            fnVar.bindRoot(new review$encode());
            fnVar = const__15;
            fnVar.setMeta((IPersistentMap)const__18);
            fnVar.bindRoot(new review$category());
            fnVar = const__19;
            fnVar.setMeta((IPersistentMap)const__22);
            fnVar.bindRoot(new review$not_complex_conditional());
            fnVar = const__23;
            fnVar.setMeta((IPersistentMap)const__26);
            fnVar.bindRoot(new review$complex_conditional());
            fnVar = const__27;
            fnVar.setMeta((IPersistentMap)const__30);
            fnVar.bindRoot(new review$code_smell());
            fnVar = const__31;
            fnVar.setMeta((IPersistentMap)const__34);
            fnVar.bindRoot(new review$review_function());
            fnVar = const__35;
            fnVar.setMeta((IPersistentMap)const__38);
            fnVar.bindRoot(new review$composite_key());
            fnVar = const__39;
            fnVar.setMeta((IPersistentMap)const__42);
            fnVar.bindRoot(new review$group_by_function());
            fnVar = const__43;
            fnVar.setMeta((IPersistentMap)const__46);
            fnVar.bindRoot(new review$file_level_code_smells());
            fnVar = const__47;
            fnVar.setMeta((IPersistentMap)const__50);
            fnVar.bindRoot(new review$__GT_review_v2());
            fnVar = const__51;
            fnVar.setMeta((IPersistentMap)const__54);
            // review is bound last, after every private Var has been bound.
            fnVar.bindRoot(new review$review());
        } catch (Throwable thrown) {
            // Rethrows the original failure without wrapping it.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable unchecked, so load() needs no throws clause.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The erased cast never fails, so the caught throwable leaves unchanged.
        throw (T) thrown;
    }
}
