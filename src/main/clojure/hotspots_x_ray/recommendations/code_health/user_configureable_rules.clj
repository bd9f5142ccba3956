;; Custom code health rules live in .ixravan/code-health-rules.json at the root of a repository:
;; rule sets that match file paths by glob and give a rule a weight from 0.0 (off) to 1.0 (full).
;; The first rule set that matches a file applies to it.
(ns hotspots-x-ray.recommendations.code-health.user-configureable-rules
  (:require [cheshire.core :as json]
            [clojure.java.io :as io]
            [evolutionary-metrics.mining.file-patterns :as patterns]
            [hotspots-x-ray.recommendations.code-health.rule-weights :as rule-weights])
  (:import (java.nio.file FileSystems Paths)))

;; Resolved against each repository root in known-rule-sets, and named in the template's usage
;; text.
(def rules-file-name ".ixravan/code-health-rules.json")

;; The first problem of a parsed rule set as {:description :remedy}, or nil when it has a string
;; glob and a list of rules, each with a known name and a weight from 0 to 1 inclusive.
(defn- rule-set-problem [{:strs [matching_content_path rules]}]
  (cond
    (not (string? matching_content_path))
    {:description "A rule set has no matching_content_path."
     :remedy "Give each rule set a glob such as \"src/legacy/**\" in matching_content_path."}

    (not (sequential? rules))
    {:description (format "The rule set for %s has no list of rules." matching_content_path)
     :remedy "Give each rule set a \"rules\" list of {\"name\": ..., \"weight\": ...} objects."}

    :else
    ;; some stops at the first bad rule, and an empty rules list is valid.
    (some (fn [{:strs [name weight]}]
            (cond
              (not (contains? rule-weights/rules name))
              {:description (format "Unknown rule \"%s\" in the rule set for %s." name matching_content_path)
               :remedy (str "Use one of: " (clojure.string/join ", " (keys rule-weights/rules)))}
              (not (and (number? weight) (<= 0 weight 1)))
              {:description (format "The weight of \"%s\" in the rule set for %s is not a number from 0.0 to 1.0." name matching_content_path)
               :remedy "Set the weight to 0.0 to turn the rule off, or up to 1.0."}))
          rules)))

(defn known-rule-sets
  "The valid rule sets in the rules files of the project's repositories; each problem found
  goes to error-report-fn and its rule set is left out."
  [error-report-fn {:keys [repo-paths] :as _project}]
  ;; Rule sets keep the order of repo-paths and, within a file, the file's order. A file that
  ;; cannot be read or parsed is reported once and adds none.
  (vec (for [repo-path repo-paths
             :let [file (io/file repo-path rules-file-name)]
             :when (.exists file)
             rule-set (try (get (json/parse-string (slurp file)) "rule_sets")
                           (catch Exception e
                             (error-report-fn {:description (str "Cannot read " file ": " (.getMessage e))
                                               :remedy "Make the file valid JSON."})
                             nil))
             :let [problem (rule-set-problem rule-set)]
             :when (if problem (do (error-report-fn problem) false) true)]
         {:matching-path (get rule-set "matching_content_path")
          :json-path (str file)
          :weights (into {} (map (juxt #(get % "name") #(get % "weight"))) (get rule-set "rules"))})))

;; The glob is compiled on every call with the default file system's syntax, where ** crosses
;; directories and * stays within one segment.
(defn- matches? [glob path]
  (.matches (.getPathMatcher (FileSystems/getDefault) (str "glob:" glob))
            (Paths/get path (make-array String 0))))

(defn rules-for
  "The first rule set that matches the file `name` (\"<repo dir>/<path>\"), or nil."
  [_project rule-sets name]
  ;; Only the part after the first slash is matched, so globs are written relative to the
  ;; repository root. A name with no slash is matched whole.
  (let [path (last (patterns/de-scope (str name)))]
    ;; The first matching rule set wins, in the order known-rule-sets returned them.
    (some (fn [{:keys [matching-path json-path weights]}]
            (when (matches? matching-path path)
              {:code-health-rule-matching-path matching-path
               :code-health-rule-json-path json-path
               :weights weights}))
          rule-sets)))

(defn json-template-to
  "Writes a rules file with one rule set that gives every rule its full weight."
  [_project writer]
  ;; The ** glob matches every path, and the rules are listed in sorted name order.
  (.write writer (json/generate-string
                  {"usage" (str "Save as " rules-file-name " in the repository root. Weights go from 0.0 (rule off) to 1.0.")
                   "rule_sets" [{"matching_content_path" "**"
                                 "rules" (for [name (sort (keys rule-weights/rules))]
                                           {"name" name "weight" 1.0})}]}
                  {:pretty true}))
  (.write writer "\n"))
