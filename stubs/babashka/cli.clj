;; Stand-in for the babashka.cli library (not served by any registry here): the members this
;; program calls, `dispatch` and `format-opts`, and the spec keys its command tables use.
(ns babashka.cli
  (:require [clojure.string :as str]))

(defn- spec->map [spec]
  (if (map? spec) spec (into {} spec)))

(defn- spec-order [spec]
  (if (map? spec) (seq spec) spec))

;; Unlike babashka.cli, whose auto-coercion also turns a value starting with a colon into a
;; keyword, this stub leaves such a value a string.
(defn- auto-coerce [s]
  (cond
    (#{"true" "false"} s) (= "true" s)
    (re-matches #"-?\d+" s) (parse-long s)
    (re-matches #"-?\d+\.\d+" s) (parse-double s)
    :else s))

(defn- coerce-value [coerce s]
  (cond
    (fn? coerce) (coerce s)
    (= :string coerce) s
    (= :keyword coerce) (keyword (str/replace-first s #"^:" ""))
    (#{:long :int} coerce) (or (parse-long s) (throw (ex-info "not a number" {})))
    (= :double coerce) (or (parse-double s) (throw (ex-info "not a number" {})))
    (= :boolean coerce) (if (#{"true" "false"} s) (= "true" s) (throw (ex-info "not a boolean" {})))
    :else (auto-coerce s)))

(defn- error! [{:keys [error-fn] :as entry} spec cause option msg]
  (let [data {:type :org.babashka/cli :cause cause :option option :msg msg
              :spec (spec->map spec)}]
    (if error-fn
      (error-fn data)
      (throw (ex-info msg data)))))

;; A --no-name token becomes :no-name here, unlike babashka.cli, which reads it as option name set
;; to false.
(defn- option-key [spec token]
  (let [n (str/replace token #"^--?" "")
        k (keyword n)]
    (or (some (fn [[opt {:keys [alias]}]] (when (= alias k) opt)) (spec->map spec))
        k)))

(defn parse-opts
  "Parses `args` by the entry's :spec, :args->opts and :restrict. Returns {:opts :args}."
  [args {:keys [spec args->opts restrict] :as entry}]
  (let [specs (spec->map spec)
        allowed (cond (true? restrict) (set (keys specs))
                      restrict (set restrict))]
    (loop [[token & more :as tokens] args
           opts {}
           positional []]
      (cond
        (empty? tokens)
        (let [[named extra] (split-at (count args->opts) positional)
              opts (merge (into {} (keep (fn [[k {:keys [default]}]] (when (some? default) [k default]))) specs)
                          opts
                          (zipmap args->opts
                                  (map (fn [k v] (if-let [c (get-in specs [k :coerce])] (coerce-value c v) v))
                                       args->opts named)))]
          (doseq [k (keys opts)]
            (when (and allowed (not (allowed k)))
              (error! entry spec :restrict k (str "Unknown option: " (name k)))))
          {:opts opts :args (vec extra)})

        (= "--" token)
        (recur nil opts (into positional more))

        (re-matches #"--?[^\d-].*" token)
        (let [[token inline] (str/split token #"=" 2)
              k (option-key spec token)
              coerce (get-in specs [k :coerce])
              takes-value? (or inline
                               (and (seq more) (not (str/starts-with? (first more) "-"))
                                    (or (not= :boolean coerce) (#{"true" "false"} (first more)))))
              raw (when takes-value? (or inline (first more)))
              value (if raw
                      (try (coerce-value coerce raw)
                           (catch Exception _
                             (error! entry spec :coerce k (str "Cannot coerce " raw))))
                      true)]
          (recur (if (and raw (not inline)) (rest more) more) (assoc opts k value) positional))

        :else
        (recur more opts (conj positional token))))))

(defn dispatch
  "Runs the :fn of the table entry whose :cmds is the longest prefix of `args`, with the rest
  of `args` parsed by that entry."
  ([table args] (dispatch table args {}))
  ([table args defaults]
   (let [matches? (fn [{:keys [cmds]}] (= cmds (take (count cmds) args)))
         entry (->> table (filter matches?) (sort-by (comp - count :cmds)) first)]
     (if entry
       (let [cmds (:cmds entry)
             parsed (parse-opts (drop (count cmds) args) (merge defaults entry))]
         ((:fn entry) (assoc parsed :cmds cmds :dispatch cmds :rest-cmds (:args parsed))))
       (throw (ex-info "No matching command" {:type :org.babashka/cli :cause :no-match :all-commands args}))))))

(defn format-opts
  "Formats a spec as an aligned table of options, one a line."
  [{:keys [spec]}]
  (let [rows (for [[k {:keys [alias ref desc default]}] (spec-order spec)]
               [(if alias (str "-" (name alias) ",") "")
                (str "--" (name k))
                (or ref "")
                (str desc (when (some? default) (str " (default: " default ")")))])
        widths (apply map (fn [& col] (apply max 0 (map count col))) (or (seq rows) [["" "" "" ""]]))]
    (str/join "\n"
              (for [row rows]
                (str/trimr (str/join " " (map (fn [w c] (format (str "%-" (max 1 w) "s") c)) widths row)))))))
