/*
 * Loads the Clojure namespace ixravan.devtools.ide.api when the class is initialized. The static
 * block fills the constant fields, pushes thread bindings and runs load. load switches into the
 * namespace, replaces its metadata with a doc map and runs its loading step. It then binds the two
 * function vars, -review and -delta, to their implementations. The constants must be set before
 * load reads them.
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
import java.util.concurrent.Callable;

public class api__init {
    // clojure.core/in-ns
    public static Var const__0;

    // namespace symbol ixravan.devtools.ide.api
    public static AFn const__1;

    // namespace metadata
    public static AFn const__3;

    // symbol clojure.core
    public static AFn const__4;

    // var -review and its metadata
    public static Var const__5;

    /**
     * Metadata for -review: a single [path file-content] signature, its doc text and its source
     * position.
     */
    public static AFn const__13;

    // var -delta and its metadata
    public static Var const__14;

    /**
     * Metadata for -delta: a single [old-score new-score] signature, its doc text and its source
     * position.
     */
    public static AFn const__17;

    /**
     * Throws any Throwable, checked or not, without wrapping it, because the cast to T is erased.
     * The RuntimeException return type only lets callers write throw rethrow(...); the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    public static void load() {
        try {
            ((IFn)const__0.getRawRoot()).invoke(const__1);
            // in-ns has just created or selected this namespace, so find returns it here rather
            // than null.
            Namespace apiNs = (Namespace)Namespace.find((Symbol)const__1);
            ((AReference)apiNs).resetMeta((IPersistentMap)const__3);
            ((IFn)new api$loading__6812__auto____37605()).invoke();
            // Symbol equality ignores metadata, so the doc metadata attached to const__1 does not
            // affect this check.
            if (!((Symbol)const__1).equals(const__4))
                LockingTransaction.runInTransaction((Callable)new api$fn__37607());
            Var reviewVar = const__5;
            // Metadata is set before the root is bound, so the var already carries its arglists
            // and doc when it gets a value.
            reviewVar.setMeta((IPersistentMap)const__13);
            reviewVar.bindRoot(new api$_review());
            Var deltaVar = const__14;
            deltaVar.setMeta((IPersistentMap)const__17);
            deltaVar.bindRoot(new api$_delta());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void __init0() {
        const__0 = (Var)RT.var("clojure.core", "in-ns");
        const__1 = (AFn)((IObj)Symbol.intern((String)null, "ixravan.devtools.ide.api")).withMeta((IPersistentMap)RT.map(RT.keyword(null, "doc"), "This will be our internal backing to the API we publish as a jar to the jetbrains team"));
        const__3 = (AFn)RT.map(RT.keyword(null, "doc"), "This will be our internal backing to the API we publish as a jar to the jetbrains team");
        const__4 = (AFn)Symbol.intern((String)null, "clojure.core");
        const__5 = (Var)RT.var("ixravan.devtools.ide.api", "-review");
        const__13 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "path"), Symbol.intern((String)null, "file-content")) })), RT.keyword(null, "doc"), "Function to review a file content with a known file path.\n  This function returns a review result as a JSON string.\n\n  - path: path to file\n  - file-content: Complete content of file as a string", RT.keyword(null, "line"), Integer.valueOf(13), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/api.clj");
        const__14 = (Var)RT.var("ixravan.devtools.ide.api", "-delta");
        const__17 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "old-score"), Symbol.intern((String)null, "new-score")) })), RT.keyword(null, "doc"), "Entrypoint for java integrations", RT.keyword(null, "line"), Integer.valueOf(27), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/api.clj");
    }

    static {
        __init0();
        // The bindings pushed here are removed in the finally block even if load throws.
        Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.api__init").getClassLoader());
        try {
            load();
        } finally {
            Var.popThreadBindings();
        }
    }
}
