;; Exposes two entry points that each set logging to info, pass their arguments to the review or
;; delta namespace, and return the result encoded as a JSON string.
(ns ^{:doc "This will be our internal backing to the API we publish as a jar to the jetbrains team"} ixravan.devtools.ide.api
  (:require [ixravan.devtools.ide.delta :as delta-api]
            [ixravan.devtools.ide.review :as review-api]
            [ixravan.util.json :as json]
            [taoensso.timbre :as log]))

(defn -review
  "Function to review a file content with a known file path.
  This function returns a review result as a JSON string.

  - path: path to file
  - file-content: Complete content of file as a string"
  [path file-content]
  ;; Timbre's level is global, so every call resets it to info for the whole process.
  (log/set-level! :info)
  (let [opts {:path path
              :file-content file-content}
        review-response (review-api/review opts)]
    (json/generate-string review-response)))

(defn -delta
  "Entrypoint for java integrations"
  [old-score new-score]
  (log/set-level! :info)
  (let [raw-scores {:new-score new-score
                    :old-score old-score}
        delta-data (delta-api/diff raw-scores {:ide-api true})
        delta-response (delta-api/->Delta delta-data)]
    (json/generate-string delta-response)))
