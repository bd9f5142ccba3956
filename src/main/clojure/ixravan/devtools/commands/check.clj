(ns ixravan.devtools.commands.check
  (:require [babashka.cli :as bb-cli]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.cli.common :as common]
            [jansi-clj.core :as j]
            [taoensso.timbre :as log]))

;; The single --file-name option is combined with the shared verbose and help options from
;; bb-utils.
(def ^:private spec (bb-utils/with-verbose-and-help
                      [[:file-name {:desc "Specify the file-type/extension when reading from stdin"
                                    :coerce :string}]]))

;; The first positional argument becomes `:path` in opts; it is absent when data arrives on stdin
;; with `--file-name`.
(def ^:private positional-args [:path])

(defn- print-help! []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Check a file for code health issues and print the results in a lint-like manner.\n\n")

  (printf "%s\n" (j/bold "USAGE"))

  (printf "  $ cs check [<options>] [< file>]\n\n")

  (printf "%s\n" (j/bold "OPTIONS"))
  (println (bb-cli/format-opts {:spec spec}))
  (println)

  (printf "%s\n" (j/bold "EXAMPLES"))
  (printf "  $ cs check test.c                       Check the file test.c\n")
  (printf "  $ cs check master:./test.c              Check the file test.c on the master branch\n")
  (printf "  $ cs check 801b0c0f:./test.c            Check the file test.c at the given commit\n")
  (printf "  $ cs check --file-name test.c < test.c  Read file data from stdin\n\n"))

(defn- file-level-issues-in
  "Extract the file level issues from the review result."
  [review]
  ;; An issue without a :functions key is treated as file-level.
  (let [file-level-issues (filter #(not (contains? % :functions)) review)]
    (map
     (fn [issue]
       (assoc issue :type "file"))
     file-level-issues)))

(defn- function-level-issues-in
  "Extract the function level issues from the review result."
  [review]
  (sort-by :start-line
           (mapcat
            (fn [{:keys [functions] :as issue}]
              (map
               (fn [{:keys [details start-line title]}]
                 (assoc
                  (select-keys issue [:category :code])
                  :type "function"
                  :function-name title
                  :start-line start-line
                  :details details))
               functions))
            (filter #(contains? % :functions) review))))

(defn- print-check-msg [type file-name start-line msg]
  ;; Lines look like "warn: test.c:1: <message>"; start-line must be an integer for %d.
  (printf "%s: %s:%d: %s\n" type file-name start-line msg))

(defn- check
  "Print code health issues, in a linting style format."
  [path {:keys [score review] :as _review-result}]
  ;; A nil path means the input came from stdin, so "stdin" labels every printed line.
  (let [filename (if (nil? path)
                   "stdin"
                   path)]

    (print-check-msg "info" filename 1 (format "Code health score: %.2f" score))

    (doseq [{:keys [category]} (file-level-issues-in review)]
      (print-check-msg "warn" filename 1 category))

    (doseq [{:keys [start-line category details]} (function-level-issues-in review)]
      (print-check-msg "warn" filename start-line (format "%s (%s)" category details)))))

(defn check-cmd
  [license-fn {:keys [opts] :as _cmd}]
  ;; Help exits before the license check or any review runs.
  (when (:help opts)
    (print-help!)
    (flush)
    (common/exit 0))

  (when (:verbose opts)
    ;; This lowers timbre's minimum level globally for the rest of the process.
    (log/set-min-level! :debug))

  ;; Only run the review when the license check passes
  (when (license-fn {:cmd "check" :opts opts})
    (let [context (git/build-context)
          review-result (score/review context opts)]
      (check (:path opts) review-result))))

(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  [license-fn]
  {:cmds ["check"]
   :fn #(check-cmd license-fn %)
   :spec spec
   :args->opts positional-args
   :restrict (concat positional-args (bb-utils/options-for spec))
   :error-fn bb-utils/cmd-error-fn})
