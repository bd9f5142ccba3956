;; Reads raw old and new review scores as JSON from standard input, diffs them through the delta
;; API with the command options, and prints any result as JSON.
(ns ixravan.devtools.commands.ide-delta
  (:require [ixravan.util.json :as json]
            [ixravan.devtools.ide.delta :as delta-api]))

(defn ide-delta-cmd* [opts raw-scores]
  (let [result (delta-api/diff raw-scores opts)]
    ;; With :ide-api set, the diff is wrapped in a Delta record before being returned.
    (if (:ide-api opts)
      (delta-api/->Delta result)
      result)))

(defn ide-delta-cmd
  "Takes an input json string from the IDE and checks the delta between the old and new
  scores.
  JSON should contain the raw old-score and/or new-score, as being output from the
  ixravan.devtools.score/review function."
  [{:keys [opts]}]
  (let [raw-scores (-> (slurp *in*)
                       (json/parse-string))
        result (ide-delta-cmd* opts raw-scores)]
    ;; A nil diff prints nothing at all.
    (when result
      (-> result
          (json/generate-string)
          (print)))))
