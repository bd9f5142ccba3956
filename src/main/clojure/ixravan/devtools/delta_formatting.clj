;; Prints a terminal report of code-health changes. pprint-findings walks each file delta. For each
;; one it prints a separator, a header with the file name and its old and new scores, and then a
;; block for every change detail. Each block shows the issue kind, the first affected function and
;; the wrapped status text. explain-issues-in prints one long description for each distinct
;; category across all deltas. Everything is written with print or println, so the order of calls
;; is the order of the output.
(ns ixravan.devtools.delta-formatting
  (:require [clojure.string :as string]
            [ixravan.devtools.formatting :refer [alert check bulb word-wrap] :as f]
            [jansi-clj.core :as j]
            [hotspots-x-ray.recommendations.code-health.rule-weights :as rule-weights]))

(defn- location-info [locations]
  ;; Only the first location is reported.
  (when (seq locations)
    ;; Only the first location's :function and :start-line are kept. An empty or nil seq gives nil.
    (select-keys (first locations) [:function :start-line])))

(defn- print-issue-header [category change-type indent-count]
  (let [message (condp = change-type
                  "degraded" (str (alert) (f/header "Degraded issue: ") category)
                  "fixed" (str (check) (f/header "Fixed issue: ") category)
                  "introduced" (str (alert) (f/header "New issue: ") category)
                  "improved" (str (check) (f/header "Improved issue: ") category)
                  ;; Any other change-type falls back to showing the raw type string as the header.
                  (str (alert) (f/header change-type) ": " category))]
    (println (str (f/spaces indent-count) message))))

(defn- function-label [{:keys [function start-line]}]
  (if start-line
    (format "%s at line %d" (j/bold function) start-line)
    (j/bold function)))

(defn- pprint-change-detail
  [category {:keys [change-type description locations]}]

  (let [header-indent 2
        other-indent (+ header-indent (count (alert)))]

    (print-issue-header category change-type header-indent)
    (when locations
      (println (str (f/spaces other-indent) (f/header "Function: ") (function-label (location-info locations)))))
    (println (str (f/spaces other-indent)
                  (f/header "Status: ")
                  ;; Wrapped lines continue at the column after "Status: ", so they line up with
                  ;; the first line.
                  (word-wrap description :indent (+ other-indent (count "Status: ")))))
    (println)))

(defn- score-string [old-score new-score]
  ;; For example, 9.5 and 8.25 give "(9.50 -> 8.25)". If only one score is present, it is shown
  ;; alone. With neither, the result is nil.
  (cond
    (and new-score old-score)
    (format "(%.2f -> %.2f)" old-score new-score)

    new-score
    (format "(%.2f)" new-score)

    old-score
    (format "(%.2f)" old-score)))

(defn- file-header [name old-score new-score]
  (let [template (str (f/header "%s \nCode Health: %s") "\n\n")
        file-name (if (string/starts-with? name ":")
                    (string/replace-first name ":" "")
                    name)]
    (format template file-name (score-string old-score new-score))))

(defn- pprint-delta
  [{:keys [name findings old-score new-score]}]
  (print (file-header name old-score new-score))
  (doseq [finding findings
          :let [category (:category finding)]]
    ;; Change details carry no category, so the finding's category is bound in with partial.
    (run! (partial pprint-change-detail category) (:change-details finding))))

(defn pprint-findings
  "Pretty print a list of findings with a separator line between each."
  [findings]
  (doseq [finding findings]
    (println (f/separator))
    (println)
    (pprint-delta finding))

  ;; The closing separator is printed only when at least one delta was printed.
  (when (seq findings)
    (println (f/separator))
    (println)))

(defn- unique-categories-in [delta-findings]
  (let [all-findings (mapcat :findings delta-findings)]
    ;; distinct keeps the first-seen order, so each category is explained once.
    (distinct (map :category all-findings))))

(defn- description-for [category]
  (word-wrap (rule-weights/long-description category)))

(defn explain-issues-in  [delta-findings]
  (println (str (bulb) (j/bold "Explanation of issues")))

  (doseq [category (unique-categories-in delta-findings)]
    (println (str "\n" (j/underline category) "\n"))
    (println (description-for category))))
