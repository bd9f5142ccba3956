/*
 * Loads the Clojure namespace ixravan.devtools.ide.delta when the class is initialized and binds
 * its eighteen function vars to their implementations. The static block first runs __init0 to
 * intern the vars and build one metadata map per var. It then pushes thread bindings and calls
 * load, popping the bindings afterwards. load switches into the namespace and runs its loading
 * step. Unless the namespace is clojure.core, it also runs a transaction. Finally it gives each
 * var its metadata and then its root, in a fixed sequence. Unlike the api namespace, no namespace
 * metadata is set. Only diff and ->Delta lack the private flag.
 */
package ixravan.devtools.ide;

import clojure.lang.AFn;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.IObj;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Each Var field is paired with the map field declared right after it, which holds that var's
 * metadata. __init0 assigns every field before load reads any of them.
 */
public class delta__init {
    // clojure.core/in-ns
    public static Var const__0;

    // namespace symbol ixravan.devtools.ide.delta
    public static AFn const__1;

    // symbol clojure.core
    public static AFn const__2;

    // decode
    public static Var const__3;

    /**
     * Metadata for decode: private, with one [encoded-string] signature whose parameter carries a
     * String type tag, plus its source position.
     */
    public static AFn const__12;

    // conditionally-decode
    public static Var const__13;

    /**
     * Metadata for conditionally-decode: private, with a [score] signature. Its doc says only the
     * scores present are decoded, because new files have no old score and deleted files have no
     * new score.
     */
    public static AFn const__17;

    // diff
    public static Var const__18;

    /**
     * Metadata for diff, which has no private flag: a two-argument [raw-scores opts] signature and
     * its source position.
     */
    public static AFn const__21;

    // function-level?
    public static Var const__22;

    /**
     * Metadata for function-level?: private, with a single [finding] signature.
     */
    public static AFn const__25;

    // file-level?
    public static Var const__26;

    /**
     * Metadata for file-level?: private, with the same single [finding] signature as
     * function-level?.
     */
    public static AFn const__29;

    // file-level-change-detail
    public static Var const__30;

    /**
     * Metadata for file-level-change-detail: private. It takes a map destructured for :description
     * and :change-type, followed by a finding.
     */
    public static AFn const__33;

    // file-level-findings
    public static Var const__34;

    /**
     * Metadata for file-level-findings: private. Its one map argument is destructured for
     * :change-details and also kept whole under the name finding.
     */
    public static AFn const__37;

    // find-file-level-findings
    public static Var const__38;

    /**
     * Metadata for find-file-level-findings: private, taking a single diff-result.
     */
    public static AFn const__41;

    // start-line-for
    public static Var const__42;

    /**
     * Metadata for start-line-for: private, taking a location. Its doc says renamed functions have
     * :start-line-before instead of :start-line.
     */
    public static AFn const__45;

    // in-range?
    public static Var const__46;

    /**
     * Metadata for in-range?: private, taking a range followed by a location.
     */
    public static AFn const__49;

    // match-location-with-code-smells
    public static Var const__50;

    /**
     * Metadata for match-location-with-code-smells: private. Its doc says function-level smells
     * are tried before expression-level ones. It also says an expression-level range covers only
     * the highlighted text, not the whole function body.
     */
    public static AFn const__53;

    // function-level-change-details
    public static Var const__54;

    /**
     * Metadata for function-level-change-details: private, with three arguments. The first is a
     * change-details map destructured for :description, :change-type and :locations; the others
     * are a category and a diff-result.
     */
    public static AFn const__57;

    // fn-name-and-start-line
    public static Var const__58;

    /**
     * Metadata for fn-name-and-start-line: private, taking an item. Its doc describes the result
     * as a per-function key used when grouping findings.
     */
    public static AFn const__61;

    // ->FunctionFinding
    public static Var const__62;

    /**
     * Metadata for ->FunctionFinding: private, with one argument taken apart as a two-element
     * sequence whose first element is ignored. Given [k findings], function-findings binds to
     * findings.
     */
    public static AFn const__65;

    // function-level-findings
    public static Var const__66;

    /**
     * Metadata for function-level-findings: private. It takes a finding destructured for
     * :change-details and :category, plus a diff-result. Its doc says one finding is produced per
     * location, for degradations only.
     */
    public static AFn const__69;

    // contains-degradations?
    public static Var const__70;

    /**
     * Metadata for contains-degradations?: private, taking a single function-finding.
     */
    public static AFn const__73;

    // find-function-level-findings
    public static Var const__74;

    /**
     * Metadata for find-function-level-findings: private, taking a single diff-result.
     */
    public static AFn const__77;

    // ->Delta
    public static Var const__78;

    /**
     * Metadata for ->Delta, which has no private flag: a [diff-result] signature and a doc stating
     * that a nil diff-result yields nil.
     */
    public static AFn const__81;

    /**
     * Throws the given Throwable unwrapped, because the cast to T is erased; the return type
     * exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Each var gets its root only at its own bindRoot step. If a step throws, every var after it
     * in the sequence stays without a root, and the original Throwable leaves class
     * initialization.
     */
    public static void load() {
        try {
            ((IFn)const__0.getRawRoot()).invoke(const__1);
            ((IFn)new delta$loading__6812__auto____37537()).invoke();
            // Symbol equality compares namespace and name, so with this fixed symbol the
            // transaction always runs here.
            if (!((Symbol)const__1).equals(const__2))
                LockingTransaction.runInTransaction((Callable)new delta$fn__37539());
            Var decodeVar = const__3;
            // setMeta comes before bindRoot for every var, so each var already has its arglists
            // and flags when it receives a value.
            decodeVar.setMeta((IPersistentMap)const__12);
            decodeVar.bindRoot(new delta$decode());
            Var conditionallyDecodeVar = const__13;
            conditionallyDecodeVar.setMeta((IPersistentMap)const__17);
            conditionallyDecodeVar.bindRoot(new delta$conditionally_decode());
            Var diffVar = const__18;
            diffVar.setMeta((IPersistentMap)const__21);
            // diff is one of the two public entry points; its root is bound here in the middle of
            // the sequence, not last.
            diffVar.bindRoot(new delta$diff());
            Var functionLevelQVar = const__22;
            functionLevelQVar.setMeta((IPersistentMap)const__25);
            functionLevelQVar.bindRoot(new delta$function_level_QMARK_());
            Var fileLevelQVar = const__26;
            fileLevelQVar.setMeta((IPersistentMap)const__29);
            fileLevelQVar.bindRoot(new delta$file_level_QMARK_());
            Var fileLevelChangeDetailVar = const__30;
            fileLevelChangeDetailVar.setMeta((IPersistentMap)const__33);
            fileLevelChangeDetailVar.bindRoot(new delta$file_level_change_detail());
            Var fileLevelFindingsVar = const__34;
            fileLevelFindingsVar.setMeta((IPersistentMap)const__37);
            fileLevelFindingsVar.bindRoot(new delta$file_level_findings());
            Var findFileLevelFindingsVar = const__38;
            findFileLevelFindingsVar.setMeta((IPersistentMap)const__41);
            findFileLevelFindingsVar.bindRoot(new delta$find_file_level_findings());
            Var startLineForVar = const__42;
            startLineForVar.setMeta((IPersistentMap)const__45);
            startLineForVar.bindRoot(new delta$start_line_for());
            Var inRangeQVar = const__46;
            inRangeQVar.setMeta((IPersistentMap)const__49);
            inRangeQVar.bindRoot(new delta$in_range_QMARK_());
            Var matchLocationWithCodeSmellsVar = const__50;
            matchLocationWithCodeSmellsVar.setMeta((IPersistentMap)const__53);
            matchLocationWithCodeSmellsVar.bindRoot(new delta$match_location_with_code_smells());
            Var functionLevelChangeDetailsVar = const__54;
            functionLevelChangeDetailsVar.setMeta((IPersistentMap)const__57);
            functionLevelChangeDetailsVar.bindRoot(new delta$function_level_change_details());
            Var fnNameAndStartLineVar = const__58;
            fnNameAndStartLineVar.setMeta((IPersistentMap)const__61);
            fnNameAndStartLineVar.bindRoot(new delta$fn_name_and_start_line());
            Var toFunctionFindingVar = const__62;
            toFunctionFindingVar.setMeta((IPersistentMap)const__65);
            // The function for ->FunctionFinding is bound before function-level-findings and
            // find-function-level-findings, which follow it in this sequence.
            toFunctionFindingVar.bindRoot(new delta$__GT_FunctionFinding());
            Var functionLevelFindingsVar = const__66;
            functionLevelFindingsVar.setMeta((IPersistentMap)const__69);
            functionLevelFindingsVar.bindRoot(new delta$function_level_findings());
            Var containsDegradationsQVar = const__70;
            containsDegradationsQVar.setMeta((IPersistentMap)const__73);
            containsDegradationsQVar.bindRoot(new delta$contains_degradations_QMARK_());
            Var findFunctionLevelFindingsVar = const__74;
            findFunctionLevelFindingsVar.setMeta((IPersistentMap)const__77);
            findFunctionLevelFindingsVar.bindRoot(new delta$find_function_level_findings());
            Var toDeltaVar = const__78;
            toDeltaVar.setMeta((IPersistentMap)const__81);
            // ->Delta is bound last; after this step, each of the eighteen vars interned in
            // __init0 has a root.
            toDeltaVar.bindRoot(new delta$__GT_Delta());
        } catch (Throwable thrown) {
            // Rethrowing here passes the failure out of the static initializer, so the class is
            // not left half-loaded without an error.
            throw rethrow(thrown);
        }
    }

    /**
     * Each RT.var call interns the var in its namespace and creates that namespace if it is
     * missing. The vars therefore exist, without roots, before load runs.
     */
    public static void __init0() {
        const__0 = (Var)RT.var("clojure.core", "in-ns");
        // A plain symbol with no metadata; load uses it both for in-ns and for the comparison with
        // clojure.core.
        const__1 = (AFn)Symbol.intern((String)null, "ixravan.devtools.ide.delta");
        const__2 = (AFn)Symbol.intern((String)null, "clojure.core");
        const__3 = (Var)RT.var("ixravan.devtools.ide.delta", "decode");
        // The :tag entry on the parameter symbol is a type hint naming String for encoded-string.
        const__12 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(((IObj)Symbol.intern((String)null, "encoded-string")).withMeta((IPersistentMap)RT.map(RT.keyword(null, "tag"), Symbol.intern((String)null, "String")))) })), RT.keyword(null, "line"), Integer.valueOf(13), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__13 = (Var)RT.var("ixravan.devtools.ide.delta", "conditionally-decode");
        const__17 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "score")) })), RT.keyword(null, "doc"), "Reduces the score map and decodes the values for existing keys.\n  Old score does not exist for new files and new score does not exist for deleted files.\n  This function will only try to decode the scores that are present.", RT.keyword(null, "line"), Integer.valueOf(18), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__18 = (Var)RT.var("ixravan.devtools.ide.delta", "diff");
        const__21 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "raw-scores"), Symbol.intern((String)null, "opts")) })), RT.keyword(null, "line"), Integer.valueOf(27), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__22 = (Var)RT.var("ixravan.devtools.ide.delta", "function-level?");
        const__25 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "finding")) })), RT.keyword(null, "line"), Integer.valueOf(41), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__26 = (Var)RT.var("ixravan.devtools.ide.delta", "file-level?");
        const__29 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "finding")) })), RT.keyword(null, "line"), Integer.valueOf(44), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__30 = (Var)RT.var("ixravan.devtools.ide.delta", "file-level-change-detail");
        // An arglist entry can be a destructuring map, where :keys lists the keys bound by name
        // and :as names the whole map.
        const__33 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern((String)null, "description"), Symbol.intern((String)null, "change-type")), RT.keyword(null, "as"), Symbol.intern((String)null, "_change-details")), Symbol.intern((String)null, "finding")) })), RT.keyword(null, "line"), Integer.valueOf(47), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__34 = (Var)RT.var("ixravan.devtools.ide.delta", "file-level-findings");
        const__37 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern((String)null, "change-details")), RT.keyword(null, "as"), Symbol.intern((String)null, "finding"))) })), RT.keyword(null, "line"), Integer.valueOf(54), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__38 = (Var)RT.var("ixravan.devtools.ide.delta", "find-file-level-findings");
        const__41 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "diff-result")) })), RT.keyword(null, "line"), Integer.valueOf(60), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__42 = (Var)RT.var("ixravan.devtools.ide.delta", "start-line-for");
        const__45 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "location")) })), RT.keyword(null, "doc"), "Returns the start line for a change detail location, taking renamed functions into account.\n  In those cases :start-line is missing while :start-line-before is set.", RT.keyword(null, "line"), Integer.valueOf(68), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__46 = (Var)RT.var("ixravan.devtools.ide.delta", "in-range?");
        const__49 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "range"), Symbol.intern((String)null, "location")) })), RT.keyword(null, "line"), Integer.valueOf(74), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__50 = (Var)RT.var("ixravan.devtools.ide.delta", "match-location-with-code-smells");
        // The second argument uses the symbol-to-keyword destructuring form, binding
        // change-detail-fn-name to the value under :function and the whole map to
        // change-detail-location.
        const__53 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern((String)null, "function-level-code-smells"), Symbol.intern((String)null, "expression-level-code-smells"))), RT.map(Symbol.intern((String)null, "change-detail-fn-name"), RT.keyword(null, "function"), RT.keyword(null, "as"), Symbol.intern((String)null, "change-detail-location"))) })), RT.keyword(null, "doc"), "Look through the function- and expression-level-code-smells in the delta data and return\n   range if function names and start-lines match.\n   Firstly try matching function-level smells, secondly expression level smells - take care with\n   these since the range will only be for the highlighted text, not the entire function body.", RT.keyword(null, "line"), Integer.valueOf(79), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__54 = (Var)RT.var("ixravan.devtools.ide.delta", "function-level-change-details");
        const__57 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern((String)null, "description"), Symbol.intern((String)null, "change-type"), Symbol.intern((String)null, "locations")), RT.keyword(null, "as"), Symbol.intern((String)null, "_change-details")), Symbol.intern((String)null, "category"), Symbol.intern((String)null, "diff-result")) })), RT.keyword(null, "line"), Integer.valueOf(97), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__58 = (Var)RT.var("ixravan.devtools.ide.delta", "fn-name-and-start-line");
        const__61 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "item")) })), RT.keyword(null, "doc"), "Generate a unique key per function to use in grouping of findings.", RT.keyword(null, "line"), Integer.valueOf(113), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__62 = (Var)RT.var("ixravan.devtools.ide.delta", "->FunctionFinding");
        // The signature holds a vector nested inside the arglist vector: one positional argument
        // destructured as a sequence.
        const__65 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Tuple.create(Symbol.intern((String)null, "_"), Symbol.intern((String)null, "function-findings"))) })), RT.keyword(null, "line"), Integer.valueOf(118), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__66 = (Var)RT.var("ixravan.devtools.ide.delta", "function-level-findings");
        const__69 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern((String)null, "change-details"), Symbol.intern((String)null, "category")), RT.keyword(null, "as"), Symbol.intern((String)null, "_finding")), Symbol.intern((String)null, "diff-result")) })), RT.keyword(null, "doc"), "A finding can contain multiple locations and in new format should be treated as separate findings.\n  This function extracts all locations and create a finding object per location the code smell is detected.\n\n  NOTE - we're only doing this for degradations. If we need to present the improvements or fixes we'll\n  need to do that separately, because finding the range for fixed issues is non-trivial.", RT.keyword(null, "line"), Integer.valueOf(122), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__70 = (Var)RT.var("ixravan.devtools.ide.delta", "contains-degradations?");
        const__73 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "function-finding")) })), RT.keyword(null, "line"), Integer.valueOf(134), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__74 = (Var)RT.var("ixravan.devtools.ide.delta", "find-function-level-findings");
        const__77 = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "diff-result")) })), RT.keyword(null, "line"), Integer.valueOf(137), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
        const__78 = (Var)RT.var("ixravan.devtools.ide.delta", "->Delta");
        // Like diff's metadata, this map carries no :private entry.
        const__81 = (AFn)RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(new Object[] { Tuple.create(Symbol.intern((String)null, "diff-result")) })), RT.keyword(null, "doc"), "Transform diff result to conform to the Delta schema.\n  Note, a nil diff-result means that we didn't find any introduced issues, hence\n  we return nil to indicate just that.", RT.keyword(null, "line"), Integer.valueOf(148), RT.keyword(null, "column"), Integer.valueOf(1), RT.keyword(null, "file"), "ixravan/devtools/ide/delta.clj");
    }

    static {
        // __init0 must run first, since load reads every field it assigns.
        __init0();
        // The pushed thread bindings are popped in the finally block even if load throws.
        Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.delta__init").getClassLoader());
        try {
            load();
        } finally {
            Var.popThreadBindings();
        }
    }
}
