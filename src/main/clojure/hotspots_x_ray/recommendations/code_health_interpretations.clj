;; Turns a scored file's findings into review entries for display, each with the category's short
;; description followed by what url-formatter returns for it. When any in-code directives are
;; present, one more entry lists them.
(ns hotspots-x-ray.recommendations.code-health-interpretations
  (:require [hotspots-x-ray.recommendations.code-health.penalty-types :as penalty-types]
            [hotspots-x-ray.recommendations.code-health.rule-weights :as rule-weights]))

(defn- ->function [{:keys [name start-line end-line details]}]
  {:title name :start-line start-line :end-line end-line :details details})

(defn code-review->ui-presentation
  "A review entry for each finding of `score`, function-level ones with their :functions, and
  one that lists the code health directives in use."
  [_context url-formatter {:keys [findings directives]}]
  (let [entry (fn [category indication]
                {:category category
                 :description (str (rule-weights/short-description category) (url-formatter category))
                 :indication indication})]
    (cond-> (vec (for [{:keys [category functions indication]} findings]
                   (cond-> (entry category indication)
                     functions (assoc :functions (mapv ->function functions)))))
      ;; The directives entry has indication 0 and lists each directive's function and start line,
      ;; with its disabled categories joined by commas.
      (seq directives)
      (conj (assoc (entry penalty-types/code-health-directives 0)
                   :functions (vec (for [{:keys [function start-line disabled]} directives]
                                     {:title function :start-line start-line
                                      :details (clojure.string/join ", " disabled)})))))))
