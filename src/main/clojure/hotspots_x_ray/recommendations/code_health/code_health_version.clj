;; Builds a file's rules version from a fixed number and the file's extension, for example "1.js".
(ns hotspots-x-ray.recommendations.code-health.code-health-version
  (:require [evolutionary-metrics.mining.file-patterns :as patterns]))

(def ^:private version "1")

(defn code-health-version-for
  "The version of the code health rules that score `name`; a new one makes older cached
  properties stale."
  [_project name]
  (str version (patterns/extension-of name)))
