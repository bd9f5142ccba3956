;; Pure string helpers that split a scoped file name at its first slash, or take a file's
;; extension.
(ns evolutionary-metrics.mining.file-patterns
  (:require [clojure.string :as str]))

(defn de-scope
  "Splits a scoped name \"<scope>/<path>\" into [scope path]; a name without a scope gives
  [nil name]."
  [name]
  (let [[scope path] (str/split name #"/" 2)]
    (if path [scope path] [nil name])))

(defn extension-of
  "The extension with its dot, \".js\" for \"src/a.js\"; \"\" when there is none."
  [name]
  (let [file-name (last (str/split name #"[/\\]"))
        dot (str/last-index-of file-name ".")]
    ;; A dot at index 0, as in ".gitignore", counts as no extension, since dot must be positive.
    (if (and dot (pos? dot)) (subs file-name dot) "")))
