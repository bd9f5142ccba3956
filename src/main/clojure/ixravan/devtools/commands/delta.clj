;; Implements the `cs delta` command, which reports how code health changed between two states of
;; the code in git or Perforce. A call flows from the dispatch entry into delta-cmd, which picks a
;; VCS, checks the license and runs the git or p4 path. Both paths fetch changed files and pass
;; them to file-changes->findings, which scores the old and new content of each supported file,
;; diffs the scores and keeps only the findings that changed. Results go to telemetry with hashed
;; file names before anything is printed. In hook, interactive or formatted-output modes, output
;; appears only when new issues exist.
(ns ixravan.devtools.commands.delta
  (:require [babashka.cli :as bb-cli]
            [clojure.set :as set]
            [ixravan.devtools.delta-formatting :as df]
            [ixravan.devtools.formatting :as f]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.telemetry :as telemetry]
            [ixravan.devtools.errors :as errors]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.devtools.vcs.perforce :as p4]
            [evolutionary-metrics.mining.file-patterns :as file-patterns]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.cli.common :as common]
            [hotspots-x-ray.languages.parser :as parser]
            [hotspots-x-ray.recommendations.code-health-analysis :as cha]
            [jansi-clj.core :as j]
            [taoensso.timbre :as log]))

;; The help text, the dispatch table's :spec and its :restrict list all read this spec, so an
;; option added here is both documented and accepted.
(def ^:private spec
  (bb-utils/with-verbose-and-help
    [[:staged         {:desc  "Examine only staged content."
                       :coerce :boolean}]
     [:interactive    {:desc  (format "Run command with interactive mode, forcing user input for findings.  For more info try %s." (f/command "cs docs interactive"))
                       :coerce :boolean}]
     [:git-hook       {:desc  (format "Run as a git hook. For more info try %s." (f/command "cs docs git-hooks"))
                       :coerce :boolean}]
     [:output-format  {:desc  (format "Output in %s or %s format. Default is human-readable."
                                      (j/bold "json")
                                      (j/bold "edn"))
                       :coerce :keyword}]
     [:pretty         {:desc  "Use in conjunction with --format to pretty-print the output."
                       :coerce :boolean}]]))

;; The order maps positional arguments: the first becomes :branch-a and the second :branch-b.
(def ^:private positional-args
  [:branch-a :branch-b])

(defn- print-help! []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Run a delta analysis. A delta analysis compares your current work against a\n")
  (printf "  previous state of your code. See also %s%s%s.\n\n"
          (f/command "cs docs git-hooks") " and " (f/command "cs docs interactive"))
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs delta [<options>] [<branch> [<branch>]]\n\n")
  (printf "%s\n" (j/bold "OPTIONS"))
  (println (bb-cli/format-opts {:spec spec}))
  (println)
  (printf "%s\n" (j/bold "EXAMPLES"))
  (printf "  $ cs delta                       Analyse all non-committed changes\n")
  (printf "  $ cs delta --output-format json  As above, but output in json format. Note that\n")
  (printf "                                   specifying any output-format will report new issues\n")
  (printf "                                   only - i.e. no improvents or explanations\n")
  (printf "  $ cs delta main                  Analyse changes against the main branch\n")
  (printf "  $ cs delta main feat             Analyse changes between two branches\n")
  (printf "  $ cs delta main~30 main          Analyse the latest 30 commits on main\n\n"))

;; A nil name means that side of the change is absent, and it does not block the delta. Otherwise
;; the parser must support the file type, and both sides must pass.
(defn- can-compute-delta? [path]
  (or (nil? path)
      (parser/supports-file-type? path)))

;; Takes the name from the new score, falling back to the old one. A missing side is replaced so
;; the review always gets maps. For a deleted "a.clj", new-score is nil and becomes {:name
;; "a.clj"}. The missing side's :old-score or :new-score in the result stays nil.
(defn diff-code-health-scores
  [context old-score new-score]
  (let [name (or (:name new-score) (:name old-score))
        safe-old-score (or old-score {})
        safe-new-score (or new-score {:name name})
        {:keys [findings]} (cha/code-health-review {} context safe-old-score safe-new-score)]
    {:name name
     :findings findings
     :old-score (:high-resolution-score old-score)
     :new-score (:high-resolution-score new-score)}))

;; Each side is scored only when it has a :name, so an absent side stays nil and
;; diff-code-health-scores fills it in.
(defn score-and-diff-files
  [context old new]
  (let [old-score (when (:name old) (score/with-content context old))
        new-score (when (:name new) (score/with-content context new))]
    (diff-code-health-scores context old-score new-score)))

;; With only branch-a given, the other target is the branch git reports as current. With no
;; branches, the target is uncommitted changes.
(defn- explain-delta-targets
  [{:keys [branch-a branch-b]}]
  (str "Performing delta analysis "
       (cond
         (and branch-a branch-b)
         (format "between %s and %s."
                 (j/bold branch-a) (j/bold branch-b))

         branch-a
         (let [current-branch (git/current-branch)]
           (format "between %s and %s."
                   (j/bold branch-a)
                   (j/bold current-branch)))

         :else
         (str "on " (j/bold "uncommitted changes.")))))

;; Clause order matters: when two branches are given, the staged flag is never consulted.
(defn- explain-included-files
  [{:keys [staged branch-a branch-b]}]
  (cond
    (and branch-a branch-b)
    "No uncommitted changed are included."
    (and branch-a staged)
    "Any staged changes are also included."
    (and branch-a (not staged))
    "Any uncommitted changes are also included."
    staged
    "Only staged changes are included."
    :else
    "Both staged and non-staged changed are included."))

(defn contains-new-issues?
  [finding]
  (or (= (:change-type finding) "introduced")
      (= (:change-type finding) "degraded")))

;; Flattens every file's findings, then every finding's change-details. It returns true on the
;; first introduced or degraded entry, or nil when none exist.
(defn some-new-issues?
  "Check all the change-details of the findings for any degradations or introduced
  issues.
  Used to conditionally report delta response."
  [delta-findings]
  (some contains-new-issues? (mapcat :change-details (mapcat :findings delta-findings))))

(defn remove-unchanged-change-details [change-details]
  (remove #(= (:change-type %) "unchanged") change-details))

;; Drops unchanged details first, then drops findings left with none. A finding with details
;; [unchanged, improved] keeps only improved; one with only unchanged entries disappears.
(defn remove-unchanged [file-data]
  (update-in file-data [:findings]
             (fn [findings]
               (remove (comp empty? :change-details)
                       (map #(update % :change-details remove-unchanged-change-details) findings)))))

(defn- de-scope-name
  "Used to remove the prepended git repo root from the file name. It's only used while doing
  the code-health-review-diff->score to keep code-health-rules working properly

  See also git/->ruleset-compatible-name"
  [name]
  (last (file-patterns/de-scope name)))

;; Returns nil when no finding survives, and file-changes->findings filters that nil out. The name
;; is de-scoped only for files that are kept.
(defn cleanup-diff [diff]
  (let [diff-with-changes (remove-unchanged diff)]
    (when (not-empty (:findings diff-with-changes))
      (-> diff-with-changes
          (update :name de-scope-name)))))

;; One git context is built and shared by every file's scoring. The resulting sequence is lazy, so
;; scoring happens when telemetry or printing first consumes it.
(defn- file-changes->findings [changed-files]
  (let [context (git/build-context)
        fileset (for [changed changed-files
                      :when (and (can-compute-delta? (:name (:old changed)))
                                 (can-compute-delta? (:name (:new changed))))]
                  changed)]
    (->> fileset
         (map #(score-and-diff-files context (:old %) (:new %)))
         (map cleanup-diff)
         (remove nil?))))

;; Human-readable report: findings, including improvements, followed by their explanations.
(defn- present-findings
  [delta-findings]
  (if (empty? delta-findings)
    (println "No issues found!")
    (do (f/print! delta-findings {} #(df/pprint-findings %))
        (df/explain-issues-in delta-findings))))

;; Replaces each file name with its Clojure hash under :hashed-file-name, so telemetry events carry
;; no paths.
(defn- anonymize [delta-findings]
  (->> delta-findings
       (map #(update % :name hash))
       (map #(set/rename-keys % {:name :hashed-file-name}))))

(defn- log-telemetry [delta-findings opts vcs]
  (telemetry/log-event! ::analysis-success {:review (anonymize delta-findings)
                                            :opts opts
                                            :vcs vcs}))

;; Flushing makes the prompt visible before read-line blocks.
(defn input-prompt [message]
  (println message)
  (flush)
  (read-line))

;; "n", or nil at end of input, exits with status 1 and "y" with status 0. Any other input prints
;; a notice and returns nil.
(defn handle-prompt-input [input]
  (case input
    ("n" nil) (do (println "Exiting.") (common/exit 1))
    "y" (do (println "Continuing...") (common/exit 0))
    (println "Invalid input.")))

;; The loop has no exit of its own; it re-prompts until handle-prompt-input ends the process, as it
;; does at end of input.
(defn get-user-input [message]
  (loop [input (input-prompt message)]
    (handle-prompt-input input)
    (recur (input-prompt message))))

;; Prints nothing unless there are new issues. When there are, colors are turned off before
;; printing, and the interactive prompt runs before the git-hook exit with status 1.
(defn show-findings
  [delta-findings {:keys [interactive git-hook] :as opts}]
  (when (some-new-issues? delta-findings)
    (f/disable-colors!)
    (f/print! delta-findings opts df/pprint-findings)
    (when interactive
      (get-user-input "cs check failed, do you still want to commit? [y/n]"))
    (when git-hook
      (common/exit 1))))

(defn print-verbose [delta-findings opts]
  (println (explain-delta-targets opts))
  (println (explain-included-files opts))
  (println)
  (present-findings delta-findings))

;; Hook, interactive and formatted-output modes go through show-findings. The default mode prints
;; the target and file explanations, followed by the full report.
(defn- git
  [{:keys [git-hook output-format interactive] :as opts}]
  (let [delta-findings (file-changes->findings (git/changed-files opts))]
    (log-telemetry delta-findings opts :git)
    (if (or git-hook output-format interactive)
      (show-findings delta-findings opts)
      (print-verbose delta-findings opts))))

(defn- p4-explain-targets []
  (str "Performing delta analysis on files found by the " (j/bold "p4 opened") " command"))

;; Only :output-format changes this path; the git-hook and interactive options have no effect for
;; Perforce.
(defn- p4
  [{:keys [output-format] :as opts}]
  (let [delta-findings (file-changes->findings (p4/changed-files))]
    (log-telemetry delta-findings opts :perforce)
    (if output-format
      (when (some-new-issues? delta-findings)
        (f/disable-colors!)
        (f/print! delta-findings opts df/pprint-findings))
      (do
        (println (p4-explain-targets))
        (println)
        (present-findings delta-findings)
        (println)))))

;; Both git checks must pass. Git is tried before Perforce in vcs-functions, so it wins when both
;; are available.
(defn- git? []
  (and (git/available?)
       (git/inside-git-working-tree?)))

(defn- p4? []
  (p4/available?))

;; Throws a user-facing error when neither VCS is usable, so callers never receive nil from a
;; failed detection.
(defn- vcs-functions
  "Returns functions for either the git or the perforce code path."
  []
  (cond
    (git?)
    {:delta-cmd git
     :fingerprint git/fingerprint}
    (p4?)
    {:delta-cmd p4
     :fingerprint p4/fingerprint}
    :else (errors/throw-at-user "Not inside a supported VCS root, or no valid VCS available.")))

;; Help is handled before VCS detection, and verbose mode lowers the log level before any analysis
;; runs. The analysis runs only when license-fn returns truthy for the command name, the VCS
;; fingerprint and the options.
(defn delta-cmd
  [license-fn {:keys [opts] :as _cmd}]
  (when (:help opts)
    (print-help!)
    (flush)
    (common/exit 0))

  (when (:verbose opts)
    (log/set-min-level! :debug))

  (when-let [{:keys [delta-cmd fingerprint]} (vcs-functions)]
    (when (license-fn {:cmd "delta"
                       :fingerprint (fingerprint)
                       :opts opts})
      (delta-cmd opts)))

  (telemetry/flush-event-log!))

;; :restrict allows only the positional names and the spec's options, so any other flag is routed
;; to cmd-error-fn.
(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  [license-fn]
  {:cmds ["delta"]
   :fn #(delta-cmd license-fn %)
   :spec spec
   :args->opts positional-args
   :restrict (concat positional-args
                     (bb-utils/options-for spec))
   :error-fn bb-utils/cmd-error-fn})
