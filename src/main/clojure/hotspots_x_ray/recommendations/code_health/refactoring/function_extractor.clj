;; Finds the parsed functions whose line span covers any given line, keeping their location and
;; body and dropping their metrics.
(ns hotspots-x-ray.recommendations.code-health.refactoring.function-extractor
  (:require [hotspots-x-ray.languages.parser :as parser]))

(defn line-numbers->enclosing-functions
  "The functions of `content` that span any of `line-numbers`; none for an unsupported file."
  [name content line-numbers]
  (when (parser/supports-file-type? name)
    (for [f (parser/functions content)
          :when (some #(<= (:start-line f) % (:end-line f)) line-numbers)]
      (select-keys f [:name :start-line :end-line :start-column :end-column :body]))))
