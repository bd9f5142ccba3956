;; Stops agent thread pools before exiting the JVM with a code.
(ns ixravan.cli.common)

(defn exit
  "Ends the process with the given exit code."
  [code]
  (shutdown-agents)
  (System/exit code))
