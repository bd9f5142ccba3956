;; Throws user-facing ex-info errors flagged to suppress stack traces, optionally carrying a
;; numeric exit code.
(ns ixravan.devtools.errors)

(defn throw-at-user
  ([msg] (throw (ex-info msg {:suppress-stack-trace true})))
  ([msg map] (throw (ex-info msg (merge {:suppress-stack-trace true} map)))))

(def ^:private exit-codes
  {:success 0
   :unexpected-error 1
   :validation-error 2})

(defn throw-at-user-with-code [msg code]
  ;; Any code keyword not in exit-codes falls back to exit code 1.
  (throw-at-user
   msg
   {:exit-code (get exit-codes code (:unexpected-error exit-codes))}))
