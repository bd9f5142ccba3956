;; Captures build metadata at compile time through macros (build date with head commit, full commit
;; sha, build machine OS and architecture), keeps each in a var, and prints them for the version
;; command. The values describe where and when the code was compiled, not where it runs.
(ns ixravan.devtools.commands.version
  (:require [ixravan.devtools.vcs.git :as git])
  (:import (java.time LocalDateTime)
           (java.time.format DateTimeFormatter)))

(defmacro create-version-string []
  ;; Evaluated at compile time: the current date and head commit are
  ;; embedded as a literal in the returned (str ...) form.
  (let [version (str (.format (LocalDateTime/now)
                              DateTimeFormatter/ISO_LOCAL_DATE)
                     " "
                     (git/head-commit))]
    `(str ~version)))

(defmacro create-git-sha []
  ;; This produces the full sha of the head commit at compile time.
  (let [sha (git/head-commit-long)]
    `(str ~sha)))

(defmacro create-build-info-string []
  ;; This produces the OS name and architecture of the build machine.
  (let [build-info (str (System/getProperty "os.name")
                        " "
                        (System/getProperty "os.arch"))]
    `(str ~build-info)))

(def version-string (create-version-string))
(def git-sha (create-git-sha))
(def build-info-string (create-build-info-string))

(defn version-cmd
  [{:keys [opts] :as _cmd}]
  ;; A truthy :sha option prints only the full sha; otherwise two lines are printed: the date with
  ;; the short commit, then the build machine.
  (if (:sha opts)
    (println git-sha)
    (println (format "Build %s\nBuilt on %s" version-string build-info-string))))
