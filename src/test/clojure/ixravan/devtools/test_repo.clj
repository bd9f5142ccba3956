;; Creates a throwaway git repository for tests. Every git call runs in the given folder and
;; asserts a zero exit. A fresh canonical temp folder gets branch main, its files (parent folders
;; made first) and one commit.
(ns ixravan.devtools.test-repo
  "A throwaway git repository for the tests."
  (:require [clojure.java.io :as io]
            [clojure.java.shell :as sh]))

(defn git! [dir & args]
  (let [{:keys [exit err out]} (apply sh/sh "git" "-C" (str dir) args)]
    (assert (zero? exit) err)
    out))

(defn write! [dir path content]
  (let [f (io/file dir path)]
    (io/make-parents f)
    (spit f content)
    f))

(defn temp-dir [prefix]
  (.getCanonicalFile (.toFile (java.nio.file.Files/createTempDirectory prefix (make-array java.nio.file.attribute.FileAttribute 0)))))

(defn repo!
  "A new repository in a temp folder, holding `files` (path -> content) in its first commit."
  [files]
  (let [dir (temp-dir "repo")]
    (git! dir "init" "-q" "-b" "main")
    ;; A repository-local identity lets the commit succeed on machines with no global git user.
    (git! dir "config" "user.email" "t@example.com")
    (git! dir "config" "user.name" "T")
    (doseq [[path content] files] (write! dir path content))
    (git! dir "add" "-A")
    (git! dir "commit" "-qm" "first")
    dir))
