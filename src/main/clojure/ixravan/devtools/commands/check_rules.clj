;; Implements the "check-rules" command, which reports which custom code health rule, if any,
;; matches a given file in the current git repository. The dispatch entry routes the command to
;; check-rule-cmd, which either prints help and exits or prints the string built by
;; code-health-rule-match.
(ns ixravan.devtools.commands.check-rules
  (:require [hotspots-x-ray.recommendations.code-health.user-configureable-rules :as user-configureable-rules]
            [jansi-clj.core :as j]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.cli.common :as common]))

(defn- print-help! []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Find out which of your custom rules, if any, matches the given file\n")
  (printf "  This use useful when creating custom code-health-rules.json\n\n")
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs check-rules [< file>]\n\n")
  (printf "%s\n" (j/bold "EXAMPLES"))
  (printf "  $ cs check-rules test.c             Check which code health rule that matches test.c\n"))


;; Sends each rule-set problem to stderr, so stdout carries only the match message.
(def error-report-fn
  (fn [error]
    (binding [*out* *err*]
      (println "Problem in ruleset: " (:description error))
      (println "How to fix: " (:remedy error))
      (println))))

;; Returns a message rather than printing it; a nil matching path means no rule applied.
(defn code-health-rule-match [file-path]
  (let [project {:repo-paths [(git/repo-path)]}
        file-info (git/->ruleset-compatible-name-and-content {:path file-path})
        custom-rules (user-configureable-rules/known-rule-sets error-report-fn project)
        code-rule (user-configureable-rules/rules-for project custom-rules (:name file-info))
        rule (:code-health-rule-matching-path code-rule)
        path (:code-health-rule-json-path code-rule)]
    (if (nil? rule)
      (format "No matching rule found for %s" file-path)
      (format "Matching code health rule path: %s \nRule found in file: %s" rule path))))

(defn check-rule-cmd [{:keys [opts] :as _cmd}]
  ;; Exiting here keeps the rule lookup and git access from running after help is shown.
  (when (:help opts)
    (print-help!)
    (flush)
    (common/exit 0))

  (println (code-health-rule-match (:path opts))))

;; The first positional argument becomes :path in opts.
(defn dispatch-table-entry []
  {:cmds ["check-rules"]
   :fn check-rule-cmd
   :args->opts [:path]})
