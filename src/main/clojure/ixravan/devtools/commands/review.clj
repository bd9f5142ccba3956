;; Implements the `review` subcommand. `review-cmd` handles `--help` and `--verbose` first, then
;; runs only if the license check passes. It builds a git context, fetches a review from the score
;; namespace, and prints the result either through `f/print!` when an output format is given, or as
;; human-readable text. The human-readable output shows the score, then one block per issue listing
;; its functions and word-wrapped description.
(ns ixravan.devtools.commands.review
  (:require [babashka.cli :as bb-cli]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.vcs.git :as git]
            [jansi-clj.core :as j]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.devtools.formatting :as f]
            [ixravan.cli.common :as common]
            [taoensso.timbre :as log]))

;; The helper adds the help and verbose flags to these options; `review-cmd` reads them as `:help`
;; and `:verbose`.
(def ^:private spec (bb-utils/with-verbose-and-help [[:file-name     {:desc   "Specify the file-name when reading from stdin"
                                                                      :coerce :string}]
                                                     [:output-format {:desc   (format "Output in %s or %s format. Default is human-readable."
                                                                                      (j/bold "json")
                                                                                      (j/bold "edn"))
                                                                      :coerce :keyword}]
                                                     [:pretty        {:desc   "Use in conjunction with --format to pretty-print the output."
                                                                      :coerce :boolean}]]))

;; The first positional argument lands in opts as `:path`, for example `master:./test.c`.
(def ^:private positional-args
  [:path])

(defn- print-help! []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Check a file for code health issues and print the results in a JSON structure\n\n")
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs review [<options>] [< file>]\n\n")
  (printf "%s\n" (j/bold "OPTIONS"))
  (println
   (bb-cli/format-opts {:spec spec}))
  (println)
  (printf "%s\n" (j/bold "EXAMPLES"))
  (printf "  $ cs review test.c                       Check the file test.c\n")
  (printf "  $ cs review master:./test.c              Check the file test.c on the master branch\n")
  (printf "  $ cs review 801b0c0f:./test.c            Check the file test.c at the given commit\n")
  (printf "  $ cs review --file-name test.c < test.c  Read file data from stdin\n\n"))

(defn- function-info
  [{:keys [title start-line details]}]
  (cond
    (and start-line details)
    (format "%s at line %d (%s)" (j/bold title) start-line details)

    start-line
    (format "%s at line %d" (j/bold title) start-line)

    :else
    (j/bold title)))

(defn- print-functions [functions indent]
  ;; Any count other than one, including zero, uses the plural label. Later entries are indented by
  ;; the 11 characters of "Functions: " so they line up under the first name.
  (if (not= 1 (count functions))
    (do (print
           (str (f/spaces indent) (f/header "Functions: ") (function-info (first functions)) "\n"))
        (doseq [function (drop 1 functions)]
          (print
           (str (f/spaces (+ indent (count "Functions: "))) (function-info function) "\n"))))
    (print
     (str (f/spaces indent) (f/header "Function: ") (function-info (first functions)) "\n"))))

(defn- explain-findings
  [review]
  (let [main-indent      2
        following-indent (+ main-indent (count (f/alert)))]
    (doseq [issue review]
      (print (str "\n" (f/spaces main-indent) (f/alert) (f/header "Issue: ") (:category issue) "\n"))
      (print-functions (:functions issue) following-indent)
      (println)
      (print (str (f/spaces following-indent) (f/header "Description: ")
                  (f/word-wrap (:description issue) :indent following-indent) "\n\n")))))

(defn- present-review
  "Prints a review result in human-readable format"
  [{:keys [score review]}]
  (println)
  (printf "%s %s" (f/header "Overall code health score:") score)
  ;; A non-empty review gets the bulb marker and its findings; an empty or nil review gets only the
  ;; check marker.
  (if (not-empty review)
    (do
      (printf " %s\n" (f/bulb))
      (explain-findings review))
    (printf " %s\n\n" (f/check))))

(defn- review [context {:keys [output-format] :as opts}]
  (let [review-response (score/review context opts)]
    ;; With `--output-format` set, printing goes to `f/print!`, which also receives opts and
    ;; `present-review`.
    (if output-format
      (f/print! review-response opts present-review)
      (present-review review-response))))

(defn review-cmd [license-fn {:keys [opts] :as _cmd}]
  ;; Flushing before exit makes the `printf` help text appear. Exiting here skips the license check
  ;; entirely.
  (when (:help opts) (print-help!) (flush) (common/exit 0))
  (when (:verbose opts)
    (log/set-min-level! :debug))
  ;; Nothing is reviewed or printed unless `license-fn` returns a truthy value.
  (when (license-fn {:cmd "review" :opts opts})
    (let [context (git/build-context)]
      (review context opts))))

;; `:restrict` rejects any option that is neither the positional `:path` nor declared in the spec.
(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  [license-fn]
  {:cmds       ["review"]
   :fn         #(review-cmd license-fn %)
   :spec       spec
   :args->opts positional-args
   :restrict   (concat positional-args (bb-utils/options-for spec))
   :error-fn   bb-utils/cmd-error-fn})
