;; Turns a caught exception into console output and a process exit code. If the exception's ex-data
;; flags :suppress-stack-trace, only its message is logged; otherwise the stack trace is printed, a
;; telemetry event is sent, and the user is asked to report it.
(ns ixravan.devtools.error-handling
  (:require [ixravan.devtools.telemetry :as telemetry]
            [taoensso.timbre :as log]))

(defn- handle-unexpected-error
  "Unexpected errors should be reported to the user, and the stack trace should be printed."
  [^Exception e]
  (.printStackTrace e)
  (telemetry/log-event!
   ::unexpected-error
   {:message (.getMessage e)}
   {:telemetry-override true})
  (log/error "\nAn unexpected error occured. Please report this, including any stack trace above to the IxraVan support."))

(defn- print-error [e]
  (let [ex-data-map (ex-data e)
        user-data (dissoc ex-data-map :suppress-stack-trace :exit-code)]
    (if (seq user-data)
      (log/error (format "%s, %s" (.getMessage e) user-data))
      (log/error (.getMessage e)))))

(defn handle-user-facing-exceptions
  "Some exceptions are expected and the stack trace should not be printed.
  The library user is expected to use the `throw-at-user` function for these."
  [e]
  (let [ex-data-map (ex-data e)
        exit-code (or (:exit-code ex-data-map) 1)]
    (if (:suppress-stack-trace ex-data-map)
      (print-error e)
      (handle-unexpected-error e))
    exit-code))
