;; The code properties of one file: its size, and per function the measures the code health
;; rules score, together with the directives that turn rules off for a function.
(ns hotspots-x-ray.recommendations.module-code-properties
  (:require [clojure.string :as str]
            [hotspots-x-ray.languages.parser :as parser]
            [hotspots-x-ray.recommendations.code-health.penalty-types :as penalty-types]))

(defn- directives-above
  "The categories disabled in the comment lines just above a function."
  [lines {:keys [start-line]}]
  (->> (range (dec start-line) 0 -1)
       (map #(str/trim (nth lines (dec %) "")))
       (take-while #(re-find #"^(//|/\*|\*)" %))
       (mapcat #(map second (re-seq penalty-types/directive-pattern %)))
       vec))

(defn of
  [_project _name input _ths]
  (let [lines (str/split-lines input)
        functions (mapv #(dissoc % :body) (parser/functions input))]
    {:lines-in-file (count lines)
     :active-code-size (count (remove str/blank? lines))
     :n-functions (count functions)
     :cc-total (reduce + (map :cc functions))
     :nested {:max-nested-complexity-depth (reduce max 0 (map :nesting-depth functions))}
     :functions functions
     :directives (vec (for [f functions
                            :let [disabled (directives-above lines f)]
                            :when (seq disabled)]
                        {:function (:name f) :start-line (:start-line f) :disabled disabled}))}))
