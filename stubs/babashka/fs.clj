;; Stand-in for the babashka.fs library (not served by any registry here): create-temp-file.
(ns babashka.fs
  (:import (java.nio.file Files)
           (java.nio.file.attribute FileAttribute)))

(defn create-temp-file
  "Creates an empty file in the system temp directory and returns its Path."
  ([] (create-temp-file {}))
  ([{:keys [prefix suffix]}]
   (Files/createTempFile (or prefix "tmp") (or suffix "") (make-array FileAttribute 0))))
