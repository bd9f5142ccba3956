;; Stand-in for the malli schema library (not served by any registry here): validate and explain
;; for the vector schema forms the ide schemas use (:map with optional keys, :vector,
;; :sequential, :maybe, :enum and the plain value types).
(ns malli.core)

(defn- parts
  "Splits a schema form into its type, properties and children."
  [schema]
  (if (vector? schema)
    (let [[type & more] schema]
      (if (map? (first more))
        [type (first more) (rest more)]
        [type nil more]))
    [schema nil nil]))

(def ^:private predicates
  {:int int? :double double? :string string? :boolean boolean? :keyword keyword?
   :any any? :nil nil? :map map?})

;; Each error carries only :path, holding the keys and indexes into the value, whereas real malli
;; puts those under :in and gives a schema path as :path.
(defn- errors [schema value path]
  (let [[type _ children] (parts schema)
        fail [{:path path :schema schema :value value}]]
    (case type
      :map (if (map? value)
             (mapcat (fn [entry]
                       (let [[k props child] (if (map? (second entry)) entry [(first entry) nil (second entry)])]
                         (if (contains? value k)
                           (errors child (get value k) (conj path k))
                           (when-not (:optional props)
                             [{:path (conj path k) :schema child :value nil :type :missing-key}]))))
                     children)
             fail)
      (:vector :sequential) (if (and (sequential? value) (or (= :sequential type) (vector? value)))
                              (mapcat #(errors (first children) %1 (conj path %2)) value (range))
                              fail)
      :maybe (when (some? value) (errors (first children) value path))
      :enum (when-not (some #{value} children) fail)
      (if-let [pred (predicates type)]
        (when-not (pred value) fail)
        (throw (ex-info (str "Unknown schema type: " type) {:schema schema}))))))

(defn explain
  "nil when `value` is valid, else a map with the schema, the value and the errors."
  [schema value]
  (when-let [errs (seq (errors schema value []))]
    {:schema schema :value value :errors (vec errs)}))

(defn validate [schema value]
  (nil? (explain schema value)))
