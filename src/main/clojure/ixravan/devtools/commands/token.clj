;; Prints a bold heading, then the decoded token's expiry time and privileges, without checking
;; validity.
(ns ixravan.devtools.commands.token
  (:require [jansi-clj.core :as j]
            [ixravan.devtools.auth.token :as token]))

(defn token-cmd
  "Ignore token validity, just print expiry date and privileges if any."
  [_cmd]
  (let [{:keys [expiry-time privileges]} (token/decoded-content)]
    (printf "%s\n" (j/bold "TOKEN DETAILS"))
    ;; A missing value stays nil through some->, and %s prints it as null.
    (printf "  Expiry time: %s\n" (some-> expiry-time str))
    (printf "  Privileges: %s\n" (some-> privileges vec))
    (println)))
