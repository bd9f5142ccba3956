;; Rewrites a file in place: it reads every line, splices replacement text over a 1-indexed
;; inclusive line range, and writes the result back to the same path.
(ns ^{:doc "A namespace that contains the file interactions of the CLI, especially editing files.
  The first functionality here will be acting on the refactoring commands by changing the users' files."}
  ixravan.devtools.files
  (:require [clojure.java.io :as io]
            [clojure.string :as str]))

(defn- read-lines [file-path]
  (with-open [rdr (io/reader file-path)]
    ;; doall realizes the lazy line seq before with-open closes the reader, so edit can later
    ;; reopen and truncate the same path.
    (doall (line-seq rdr))))

(defn- write-lines [file-path lines]
  (with-open [^java.io.Writer wrtr (io/writer file-path)] 
    (doseq [line lines]
      ;; Each line, the last included, gets a trailing newline.
      (.write wrtr (str line "\n")))))

(defn edit
  "Replaces lines between `start-line` and `end-line` in `file-path` with `content` string.
  
  Assumes `start-line` and `end-line` are 1-indexed and inclusive bounds (they will also be deleted).
  `read-lines` and `write-lines` handle file I/O."
  [{:keys [file-path start-line end-line] :as _remove} content]
  (let [file-lines (read-lines file-path)
        before-content (take (dec start-line) file-lines)
        after-content (drop end-line file-lines)
        content-lines (str/split-lines content)
        new-content (concat before-content content-lines after-content)]
    (write-lines file-path new-content)))
