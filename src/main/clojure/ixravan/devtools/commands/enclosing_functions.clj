;; Implements the enclosing-functions command, which finds the functions that span given lines of a
;; file and prints them. A babashka.cli dispatch entry calls enclosing-functions-cmd, which handles
;; help and verbose logging first and then runs the lookup. The lookup itself is done by
;; score/enclosing-functions on the parsed options. Results go through f/print!, with
;; present-enclosing-functions as the human-readable printer.
(ns ixravan.devtools.commands.enclosing-functions
  (:require [babashka.cli :as bb-cli]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.devtools.formatting :as f]
            [ixravan.devtools.score :as score]
            [ixravan.cli.common :as common]
            [jansi-clj.core :as j]
            [taoensso.timbre :as log]))

(def ide-spec
  [[:file-name {:desc   "Specify the file-name when reading from stdin"
                :coerce :string}]
   [:output-format {:desc   (format "Output in %s or %s format. Default is human-readable."
                                    (j/bold "json") (j/bold "edn"))
                    :coerce :keyword}]
   [:pretty {:desc   "Use in conjunction with --format to pretty-print the output."
             :coerce :boolean}]
   [:line-no {:desc "Line number(s) to find the enclosing functions for. Either single number or a comma-separated list."}]
   [:max-functions {:desc "Maximum number of functions to return. Default is 10."
                    :coerce :int}]])

;; Adds the help and verbose flags to the IDE options, and the CLI entry uses this for parsing,
;; restriction and help text.
(def ^:private spec (bb-utils/with-verbose-and-help ide-spec))

(def ^:private positional-args [:path])

;; --- Presentation ---

(defn- format-coordinates
  [fn-info]
  ;; Renders start and end positions, for example start 3:0 and end 10:1 give "3:0 -> 10:1".
  (format "%d:%d -> %d:%d"
          (:start-line fn-info)
          (:start-column fn-info)
          (:end-line fn-info)
          (:end-column fn-info)))

(defn- print-help!
  []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Print info about the enclosing function given a file type, content and a line number\n\n")
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs enclosing-functions [<options>] [< file>]\n\n")
  (printf "%s\n" (j/bold "OPTIONS"))
  (println (bb-cli/format-opts {:spec spec}))
  (println)
  (printf "%s\n" (j/bold "EXAMPLES"))
  (printf "  $ cs enclosing-functions test.js --line-no 5\n")
  (printf "  $ cs enclosing-functions test.js --line-no 5 --output-format json\n")
  (printf "  $ cs enclosing-functions --file-name index.js --line-no 5,38 < index.js\n"))

(defn- present-enclosing-functions
  [functions]
  (println)
  ;; Only nil prints the not-found message, while an empty sequence prints just the blank line.
  (if (not (nil? functions))
    (doseq [fn functions]
      (println (f/header "Function name:") (:name fn))
      (println (f/header "Coordinates:  ") (format-coordinates fn))
      (println (f/header "Body: "))
      (println (:body fn)))
    (println "No function found at the given line(s).")))

;; --- Command ---

(defn- enclosing-functions
  [{:keys [output-format] :as opts}]
  (let [functions (score/enclosing-functions opts)]
    ;; Without --output-format the result is printed as JSON with a fresh option map, so flags such
    ;; as :pretty are not passed on.
    (if output-format
      (f/print! functions opts present-enclosing-functions)
      (f/print! functions {:output-format :json} present-enclosing-functions))))

(defn enclosing-functions-cmd
  [{:keys [opts] :as _cmd}]
  ;; Help exits with status 0 before any lookup runs.
  (when (:help opts)
    (print-help!)
    (flush)
    (common/exit 0))
  ;; Raises log verbosity before the lookup so its debug output is shown.
  (when (:verbose opts)
    (log/set-min-level! :debug))
  (enclosing-functions opts))

(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  []
  {:cmds ["enclosing-functions"]
   :fn enclosing-functions-cmd
   :spec spec
   :args->opts positional-args
   :restrict (concat positional-args (bb-utils/options-for spec))
   :error-fn bb-utils/cmd-error-fn})

;; Has no :spec or :restrict, so options are neither coerced by a spec nor checked against a list.
(defn dispatch-table-entry-ide
  "Special definition for the IDE extension. Where the IDE review cmd contains no help
  or verbose mode."
  []
  {:cmds ["enclosing-functions"]
   :fn enclosing-functions-cmd
   :args->opts [:path]})
