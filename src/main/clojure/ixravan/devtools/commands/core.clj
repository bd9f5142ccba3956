;; Builds the command dispatch tables, prints the top-level help, and turns a table into
;; space-separated strings of command names and option flags. Each entry is a map with :cmds, a :fn
;; and an optional :spec. Entries from `restricted` are built with a license function, while
;; `unrestricted` ones are fixed and end with an empty-:cmds entry for help.
(ns ixravan.devtools.commands.core
  (:require [clojure.string :as str]
            [ixravan.devtools.commands.check :as check]
            [ixravan.devtools.commands.delta :as delta]
            [ixravan.devtools.commands.docs :as docs]
            [ixravan.devtools.commands.review :as review]
            [ixravan.devtools.commands.token :as token]
            [ixravan.devtools.commands.version :as version]
            [ixravan.devtools.commands.check-rules :as check-rules]
            [ixravan.devtools.formatting :as f]
            [ixravan.devtools.errors :as errors]
            [jansi-clj.core :as j]))

(defn- print-cs-help!
  [cmd]
  (printf (j/bold "USAGE\n"))
  (printf "  $ cs <command> [--help | <args>]\n\n")
  (printf (j/bold "COMMANDS\n"))
  (printf "  delta        Perform a delta analysis in the current git repository\n")
  (printf "  review       Score a file, and provide a review in JSON format\n")
  (printf "  check        Check a specific file for code health issues\n")
  (printf "  docs         IxraVan CLI documentation topics\n")
  (printf "  check-rules  Find code health rule matches for input file\n")
  (printf "  version      Display CLI version\n")
  (printf "\n")
  (printf (j/bold "GETTING HELP\n"))
  (printf "  For more information about a specific command, run %s\n" (f/command "cs <command> --help"))
  (printf "  For more general documentation, run %s\n\n" (f/command "cs docs"))
  (flush)
  ;; Help is printed first in all cases, but any leftover args (an unmatched command) then raise a
  ;; user-facing error.
  (when (seq (:args cmd))
    (errors/throw-at-user "Invalid command!")))

(defn restricted [license-fn]
  [(delta/dispatch-table-entry license-fn)
   (review/dispatch-table-entry license-fn)
   (check/dispatch-table-entry license-fn)])

(def unrestricted
  [(docs/dispatch-table-entry)
   {:cmds ["version"] :fn version/version-cmd}
   {:cmds ["token"] :fn token/token-cmd}
   (check-rules/dispatch-table-entry)
   {:cmds [] :fn print-cs-help!}])

(defn- cs-commands
  [dispatch-table]
  (->> dispatch-table
       (map :cmds)
       ;; The empty-:cmds help entry yields nil here, which the next filter drops, so only named
       ;; commands are listed.
       (map first)
       (filter some?)
       (filter (fn [cmd] (not (= cmd "token"))))
       (str/join " ")))

(defn- opts-for-subcommand
  [dispatch-table subcommand]
  (->> dispatch-table
       ;; Only the first name in :cmds is matched. With no match the result is an empty string.
       (filter (fn [{:keys [cmds]}] (= subcommand (first cmds))))
       (map :spec)
       first
       ;; Each spec option's first element is a keyword, so [:help ...] becomes "--help".
       (map first)
       (map #(str "--" (name %)))
       (str/join " ")))
