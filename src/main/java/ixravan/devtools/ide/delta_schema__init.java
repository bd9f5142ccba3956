/*
 * Loads the Clojure namespace ixravan.devtools.ide.delta-schema when this class initializes,
 * binding five Vars (Function, Position, ChangeDetail, FunctionFinding, Delta) to malli-style
 * schema vectors. __init0 must fill the static constants first; the static block then sets up
 * thread bindings, runs load and pops them. load makes the namespace current and binds the Vars in
 * a fixed order. Later schemas read the roots of earlier ones, and Function reads Range from the
 * review-schema namespace, so each schema embeds whatever value those Vars hold at that moment.
 */
package ixravan.devtools.ide;

import clojure.lang.AFn;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.LockingTransaction;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

/**
 * Holds only static state: the constructor does nothing, and all work happens during class
 * initialization.
 */
public class delta_schema__init {
    /**
     * Fields are filled once by __init0 and read only by load; a field read before __init0 runs
     * would be null.
     */
    public static Var const__0;
    public static AFn const__1;
    public static AFn const__2;
    public static Var const__3;
    /**
     * Metadata maps like this one, and const__23, const__34, const__49 and const__55, record the
     * file, line and column of each definition in the .clj source, and each is attached to one
     * Var.
     */
    public static AFn const__9;
    public static Keyword const__10;
    public static Keyword const__13;
    public static AFn const__16;
    public static Keyword const__17;
    public static Var const__18;
    public static Var const__19;
    public static Var const__20;
    public static Var const__21;
    public static AFn const__23;
    public static AFn const__31;
    public static Var const__32;
    public static AFn const__34;
    public static AFn const__38;
    public static AFn const__42;
    public static AFn const__45;
    public static Keyword const__46;
    public static Var const__47;
    public static AFn const__49;
    public static Keyword const__50;
    public static Keyword const__51;
    public static Keyword const__52;
    public static Var const__53;
    public static AFn const__55;
    public static AFn const__62;
    public static AFn const__67;
    public static Keyword const__68;
    public static Keyword const__69;
    public static AFn const__70;

    public delta_schema__init() {}

    public static void __init0() {
        // in-ns is invoked in load with const__1, making this namespace current before any Var in
        // it is bound.
        const__0 = (Var)RT.var("clojure.core", "in-ns");
        const__1 = (AFn)Symbol.intern((String)null, "ixravan.devtools.ide.delta-schema");
        const__2 = (AFn)Symbol.intern((String)null, "clojure.core");
        const__3 = (Var)RT.var("ixravan.devtools.ide.delta-schema", "Function");
        const__9 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "line"), 9, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/delta_schema.clj"});
        const__10 = (Keyword)RT.keyword((String)null, "map");
        const__13 = (Keyword)RT.keyword((String)null, "description");
        // The :name entry of the Function map schema: a string with a description property.
        const__16 = (AFn)Tuple.create(RT.keyword((String)null, "name"), Tuple.create(RT.keyword((String)null, "string"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Name of function"})));
        const__17 = (Keyword)RT.keyword((String)null, "range");
        // In load, update-properties is called with a schema, assoc, a key and a value, so the
        // schema's property map gets that key set and the rest of the schema is kept.
        const__18 = (Var)RT.var("malli.util", "update-properties");
        // Range belongs to another namespace, and load reads its root directly, so that Var must
        // already hold a schema when this namespace loads.
        const__19 = (Var)RT.var("ixravan.devtools.ide.review-schema", "Range");
        const__20 = (Var)RT.var("clojure.core", "assoc");
        const__21 = (Var)RT.var("ixravan.devtools.ide.delta-schema", "Position");
        const__23 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "line"), 14, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/delta_schema.clj"});
        // Position is a literal map schema with int :line and :column entries, both 1-indexed
        // according to their descriptions, and is bound unchanged.
        const__31 = (AFn)Tuple.create(RT.keyword((String)null, "map"), Tuple.create(RT.keyword((String)null, "line"), Tuple.create(RT.keyword((String)null, "int"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Line number. 1-indexed."}))), Tuple.create(RT.keyword((String)null, "column"), Tuple.create(RT.keyword((String)null, "int"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Column number. 1-indexed."}))));
        const__32 = (Var)RT.var("ixravan.devtools.ide.delta-schema", "ChangeDetail");
        const__34 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "line"), 19, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/delta_schema.clj"});
        const__38 = (AFn)Tuple.create(RT.keyword((String)null, "change-type"), Tuple.create(RT.keyword((String)null, "string"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Type of change that caused delta, for example degraded."})));
        const__42 = (AFn)Tuple.create(RT.keyword((String)null, "category"), Tuple.create(RT.keyword((String)null, "string"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Code smell category, for example Complex Method"})));
        const__45 = (AFn)Tuple.create(RT.keyword((String)null, "description"), Tuple.create(RT.keyword((String)null, "string"), RT.map(new Object[]{RT.keyword((String)null, "description"), "Detailed description about what caused the code health to go down."})));
        const__46 = (Keyword)RT.keyword((String)null, "position");
        const__47 = (Var)RT.var("ixravan.devtools.ide.delta-schema", "FunctionFinding");
        const__49 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "line"), 29, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/delta_schema.clj"});
        const__50 = (Keyword)RT.keyword((String)null, "function");
        const__51 = (Keyword)RT.keyword((String)null, "change-details");
        const__52 = (Keyword)RT.keyword((String)null, "vector");
        const__53 = (Var)RT.var("ixravan.devtools.ide.delta-schema", "Delta");
        const__55 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "line"), 35, RT.keyword((String)null, "column"), 1, RT.keyword((String)null, "file"), "ixravan/devtools/ide/delta_schema.clj"});
        // The {:optional true} properties let a value omit :old-score; when present it must
        // satisfy the :double schema.
        const__62 = (AFn)Tuple.create(RT.keyword((String)null, "old-score"), RT.map(new Object[]{RT.keyword((String)null, "optional"), Boolean.TRUE}), Tuple.create(RT.keyword((String)null, "double"), RT.map(new Object[]{RT.keyword((String)null, "description"), "If the file was not recently created, the old file score"})));
        const__67 = (AFn)Tuple.create(RT.keyword((String)null, "new-score"), RT.map(new Object[]{RT.keyword((String)null, "optional"), Boolean.TRUE}), Tuple.create(RT.keyword((String)null, "double"), RT.map(new Object[]{RT.keyword((String)null, "description"), "If file is still present, the new score for the file"})));
        const__68 = (Keyword)RT.keyword((String)null, "file-level-findings");
        const__69 = (Keyword)RT.keyword((String)null, "function-level-findings");
        // This description map becomes the property map of the :function-level-findings entry
        // itself, not of the vector schema nested inside it.
        const__70 = (AFn)RT.map(new Object[]{RT.keyword((String)null, "description"), "Function level findings also include expression level smells\n   (i.e. Complex Conditionals). For expression level smells the 'function' range might only correspond to the highlighting\n   range - unless the function also contains other smells."});
    }

    static {
        // load reads every constant, so __init0 has to run first.
        __init0();
        // Pushes thread bindings for the current namespace and the class loader, so the namespace
        // switch made inside load stays local to this thread; the finally pops them even when load
        // throws.
        Compiler.pushNSandLoader(RT.classForName("ixravan.devtools.ide.delta_schema__init").getClassLoader());

        try {
            load();
        } finally {
            Var.popThreadBindings();
        }

    }

    public static void load() {
        try {
            ((IFn)const__0.getRawRoot()).invoke(const__1);
            (new delta_schema$loading__6812__auto____37533()).invoke();
            // Skips the transaction only when the namespace being loaded is clojure.core; const__1
            // and const__2 name different namespaces, so here it always runs.
            if (!((Symbol)const__1).equals(const__2)) {
                LockingTransaction.runInTransaction(new delta_schema$fn__37535());
            }

            Var schemaVar = const__3;
            schemaVar.setMeta((IPersistentMap)const__9);
            // Function becomes [:map [:name ...] [:range R]], where R is Range with its
            // :description property set to "Full range of the function."; if Range had
            // {:description "x"}, R carries the new text in its place.
            schemaVar.bindRoot(Tuple.create(const__10, const__16, Tuple.create(const__17, ((IFn)const__18.getRawRoot()).invoke(const__19.getRawRoot(), const__20.getRawRoot(), const__13, "Full range of the function."))));
            schemaVar = const__21;
            schemaVar.setMeta((IPersistentMap)const__23);
            // Position has to be bound before the next statement, which reads its root to build
            // ChangeDetail.
            schemaVar.bindRoot(const__31);
            schemaVar = const__32;
            schemaVar.setMeta((IPersistentMap)const__34);
            // ChangeDetail requires the change-type, category and description strings plus a
            // :position entry that is Position re-described as "Position of this change."
            schemaVar.bindRoot(Tuple.create(const__10, const__38, const__42, const__45, Tuple.create(const__46, ((IFn)const__18.getRawRoot()).invoke(const__21.getRawRoot(), const__20.getRawRoot(), const__13, "Position of this change."))));
            schemaVar = const__47;
            schemaVar.setMeta((IPersistentMap)const__49);
            // FunctionFinding pairs the Function schema under :function with a vector of
            // ChangeDetail under :change-details.
            schemaVar.bindRoot(Tuple.create(const__10, Tuple.create(const__50, const__3.getRawRoot()), Tuple.create(const__51, Tuple.create(const__52, const__32.getRawRoot()))));
            schemaVar = const__53;
            schemaVar.setMeta((IPersistentMap)const__55);
            // Delta nests the values ChangeDetail and FunctionFinding hold now; rebinding those
            // Vars later does not change Delta's root.
            schemaVar.bindRoot(Tuple.create(const__10, const__62, const__67, Tuple.create(const__68, Tuple.create(const__52, const__32.getRawRoot())), Tuple.create(const__69, const__70, Tuple.create(const__52, const__47.getRawRoot()))));
        } catch (Throwable thrown) {
            // Passes any failure from loading straight up, unwrapped, to the class initializer.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable unchecked, so load() needs no throws clause.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it throws no ClassCastException and the original
        // throwable propagates as is.
        throw (T) thrown;
    }
}
