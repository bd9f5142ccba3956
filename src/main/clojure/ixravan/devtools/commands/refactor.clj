;; Implements the "cs refactor" command: it asks the refactoring service for its capabilities
;; (preflight), builds a request for the chosen function with ixravan.devtools.refactor, posts
;; it, shows a colored diff of the returned code and applies it only if the user answers y. Each
;; request gets a trace id, sent as the x-ixravan-trace-id header and attached to telemetry
;; events, so started, completed and accepted events share one id. A dry run skips the network and
;; prints the request JSON built from a fixed capability map. refactor-pre-run! builds and posts
;; requests for every target in a file in parallel.
(ns ^{:doc "This command namespace does the scaffolding around refactoring code based on code smells identified by IxraVan.
  It includes functions for:
  - performing handling preflight requests
  - presenting refactoring suggestions
  - telemetry
  - CLI UX
  - refactoring service API requests

  The key functions include:
  - Telemetry and event logging functions
  - Functions for interacting with the refactoring service API: `refactor!` and `preflight!`

  The logic around finding refactoring targets, and constructing the review data is located in the 
  ns ixravan.devtools.refactor 
"} ixravan.devtools.commands.refactor
  (:require [babashka.cli :as bb-cli]
            [babashka.fs :as fs]
            [babashka.http-client :as http]
            [clojure.java.io :as io]
            [clojure.java.shell :as sh]
            [clojure.string :as str]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.devtools.refactor :as refactor]
            [ixravan.devtools.config :as config]
            [ixravan.devtools.errors :as errors]
            [ixravan.devtools.files :as files]
            [ixravan.devtools.telemetry :as telemetry]
            [ixravan.util.json :as json]
            [ixravan.cli.common :as common]
            [ixravan.cli.release :as release]
            [com.climate.claypoole :as cp]
            [jansi-clj.core :as j]
            [taoensso.timbre :as log]))

(defn- log-event-refactor-started!
  "Start of the refactoring request - generates a trace-id that should be used in all other telemetry
   during that request lifetime."
  []
  ;; The id is returned so the caller can pass it to the completed and accepted events and to
  ;; request headers.
  (let [trace-id (telemetry/gen-trace-id)]
    (telemetry/log-event! ::started {:trace-id trace-id})
    trace-id))

(defn- log-event-refactor-completed!
  "Used when the refactoring request has been completed, but before the user has accepted it."
  [trace-id]
  (telemetry/log-event! ::completed {:trace-id trace-id}))

(defn- log-event-refactor-accepted!
  "We consider accepting the editing of files a success event for our product metric."
  [trace-id code-smell language]
  (telemetry/log-event! ::accepted {:trace-id trace-id :code-smell code-smell :language language}))

(defn- log-event-preflight-started! []
  (let [trace-id (telemetry/gen-trace-id)]
    (telemetry/log-event! :ixravan.devtools.commands.refactor.preflight/started {:trace-id trace-id})
    trace-id))

(defn- log-event-preflight-completed! [trace-id]
  (telemetry/log-event! :ixravan.devtools.commands.refactor.preflight/completed {:trace-id trace-id}))

(defn refactor-success!
  [{:keys [review source-snippet trace-id] :as _request} before after]
  ;; before is the local file map; its :file-path and :content come from refactor/request, and
  ;; after is the new code text.
  (files/edit before after)
  (printf "Refactored: %s\n" (:file-path before))

  (let [code-smell (:category review)
        language (:language source-snippet)]
    (log-event-refactor-accepted! trace-id code-smell language)))

(defn confirm-prompt
  [request before after]
  (printf "Do you want to apply this refactoring? %s \n" (j/bold "[y/N]"))
  (flush)
  ;; Only an exact "y" or "Y" applies the change; "yes", an empty line, end of input or anything
  ;; else prints Cancelled.
  (let [response (some-> (read-line) .toLowerCase)]
    (if (= response "y")
      (refactor-success! request before after)
      (println "Cancelled.")))
  (flush))

(defn- colorize
  [diff-line]
  ;; Lines starting with neither + nor - (context lines) fall through cond and return nil, which
  ;; prettify-diff then drops.
  (cond
    (str/starts-with? diff-line "+") (j/green diff-line)
    (str/starts-with? diff-line "-") (j/red diff-line)))

(defn- prettify-diff [raw]
  (->> (str/split-lines raw)
       ;; Skips git's four header lines (diff --git, index, --- and +++), which would otherwise be
       ;; colored as removed or added lines.
       (drop 4)
       (remove #(str/starts-with? % "@@")) ; skip line-intervals
       (mapv colorize)
       ;; empty? is true for nil, so this removes the context lines colorize mapped to nil, leaving
       ;; only the changed lines.
       (remove empty?)
       (str/join "\n")))

(defn- git-diff [before-refactoring after-refactoring]
  ;; git diff compares files, so both versions are written to temp files
  (let [before (io/file (str (fs/create-temp-file)))]
    ;; Both versions get a trailing newline so the last lines compare alike in the diff.
    (spit before (str before-refactoring "\n"))

    (let [after (io/file (str (fs/create-temp-file)))]
      (spit after (str after-refactoring "\n"))

      ;; -U1 keeps one context line, --no-index lets git compare two paths outside a repository,
      ;; and --no-ext-diff keeps git's standard output format that prettify-diff parses.
      (let [raw (:out (sh/sh "git" "diff" "-U1" "--no-ext-diff" "--no-index" (str before) (str after)))]
        (run! io/delete-file [before after])
        (prettify-diff raw)))))

(defn- print-refactoring-diff [before-refactoring after-refactoring]
  (printf "%s\n" (j/bold (j/underline "Proposed refactoring diff:")))
  (println)
  (println (git-diff before-refactoring after-refactoring))
  (flush))

(defn- print-refactoring-result [before-refactoring after-refactoring]
  (printf "%s\n" (j/bold (j/underline "Original:")))
  (println  before-refactoring)
  (println)
  (printf "%s\n" (j/bold (j/underline "Refactored:")))
  (println after-refactoring)
  (flush))

(defn- refactor-url
  [api-url]
  (let [base (if (str/ends-with? api-url "/")
               api-url
               (str api-url "/"))]
    (str base "refactor")))

(defn- preflight!
  "Make the preflight request to the refactor backend.
  TODO
  Returns:
    {
      supported: {
        languages: [
          javascript
        ],
        code-smells: [
          \"Complex Conditional\",
          \"Bumpy Road Ahead\",
          \"Deep, Nested Complexity\"
        ]
      },
      max-input-tokens: 2048
    }"
  [config]
  (let [trace-id (log-event-preflight-started!)]
    (println "Requesting refactoring capabilities...")

    (let [response (http/get (str (refactor-url (:api-url config)) "/preflight")
                             {:headers {:accept "application/json"
                                        :authorization (:auth-header config)
                                        :x-ixravan-trace-id trace-id}})]
      (log-event-preflight-completed! trace-id)
      (json/parse-string (:body response)))))

(defn- body->code [body]
  ;; strip markdown code fences from the returned code
  (->
   ;; Reads the :code field of the JSON body and strips only the ```javascript opening fence and
   ;; the bare ``` fences around it.
   (json/parse-string body)
   :code
   (str/replace #"```javascript" "")
   (str/replace #"```" "")))

(defn- response->cli-out
  [request {:keys [content] :as local-file-change-suggestion} {:keys [body] :as _response}]
  (let [before-refactoring content
        after-refactoring (body->code body)]
    (print-refactoring-diff before-refactoring after-refactoring)
    ;; The local file map, not the original text, is passed on because applying the edit needs its
    ;; :file-path.
    (confirm-prompt request local-file-change-suggestion after-refactoring)))

;; Without a trace id, the request starts one of its own.
(defn- refactor-request! [config request & [trace-id]]
  (let [trace-id (or trace-id (log-event-refactor-started!))]
    (http/post (refactor-url (:api-url config))
               {:headers {:content-type "application/json"
                          :authorization (:auth-header config)
                          :x-ixravan-trace-id trace-id}
                :body (json/generate-string request)})))

(defn- refactor!
  [opts config]
  ;; Preflight runs first because refactor/request needs the supported languages, smells and input
  ;; limits to build the request.
  (let [preflight-response (preflight! config)
        trace-id (log-event-refactor-started!)
        {:keys [local-file request]} (refactor/request preflight-response opts)]
    (when-not request
      (errors/throw-at-user (format "No refactoring target found at line %s." (:line-no opts))))
    (println "Requesting refactoring suggestion...")
    (println)

    (let [response (refactor-request! config request trace-id)]
      (log-event-refactor-completed! trace-id)
      ;; The trace id is added to the request only after it is sent, so refactor-success! can tag
      ;; the accepted event with it.
      (response->cli-out (assoc request :trace-id trace-id) local-file response))))

(defn- pre-run-req! [config refactoring-requests]
  ;; One thread per request, with a floor of 1 so an empty request list still gives a valid pool
  ;; size.
  (let [pool (max (count refactoring-requests) 1)
        requests (mapv :request refactoring-requests)]
    ;; Claypoole's pmap returns the responses in the same order as the requests.
    (cp/pmap pool (partial refactor-request! config) requests)))

(defn- refactor-pre-run!
  [config {:keys [file] :as _opts}]
  (let [preflight-response (preflight! config)
        review (refactor/targets preflight-response file)
        refactoring-requests (keep (fn [{:keys [start-line]}]
                                     ;; Each target's start line stands in for a user-given line
                                     ;; number; keep drops targets for which refactor/request
                                     ;; returns nil.
                                     (refactor/request preflight-response {:file file :line-no start-line}))
                                   review)]
    (pre-run-req! config refactoring-requests)))

(def ^:private spec
  ;; Wrapped so the spec also carries the verbose and help flags that refactor-cmd checks.
  (bb-utils/with-verbose-and-help
    [[:file {:desc "The file to refactor."
             :ref "< file>"}]
     [:line-no {:desc "Line number somewhere inside the function to refactor."
                :ref "<line number>"
                :coerce :int}]
     [:dry-run {:desc "Prints the refactoring suggestion to stdout instead of applying it."
                :coerce :boolean}]
     [:preflight {:desc "Prints the service refactoring capabilities."
                  :coerce :boolean}]]))

;; The first positional argument fills :file, so "cs refactor example.js" equals "cs refactor
;; --file example.js".
(def ^:private positional-args [:file])

(defn- print-help!
  []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  Refactor!\n\n")
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs refactor [<options>] [< file>]\n\n")
  (printf "%s\n" (j/bold "OPTIONS"))
  (println (bb-cli/format-opts {:spec spec}))
  (println)
  (printf "%s\n" (j/bold "EXAMPLES"))
  (println "Refactor the <function> fooBar inside the < file> example.js:")
  (println "  $ cs refactor --file example.js --function fooBar"))

(defn refactor-cmd
  [config {:keys [opts] :as _cmd}]
  ;; Checks run in order help, verbose, preflight, then dry run or refactor; help and preflight
  ;; call common/exit with 0 before any later step.
  (when (:help opts)
    (print-help!)
    (flush)
    (common/exit 0))

  (when (:verbose opts)
    (log/set-min-level! :debug))

  (when (:preflight opts)
    (println (preflight! config))
    (flush)
    (common/exit 0))

  (if (:dry-run opts)
    ;; Dry runs use this fixed capability map instead of calling the service, so they need no
    ;; network or auth; it allows up to 70 lines and 2048 tokens of input.
    (let [preflight-response
          {:supported        {:languages ["javascriptreact" "javascript"]
                              :file-types ["js" "mjs" "jsx" "tsx" "ts"]
                              :code-smells ["Complex Conditional" "Bumpy Road Ahead" "Complex Method" "Deep, Nested Complexity"]}
           :max-input-tokens 2048
           :max-input-loc 70}
          ]
      (println (json/generate-string (refactor/request preflight-response opts))))

    ;; Only the real refactor path calls common/exit; the dry run just returns after printing.
    (do (refactor! opts config)
        (common/exit 0))))

(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  [_license-fn]
  {:cmds ["refactor"]
   :fn #(refactor-cmd (config/config) %)
   :spec spec
   :args->opts positional-args
   :restrict (concat
              positional-args
              ;; Restricting to the positional args plus the spec's option keys makes unknown
              ;; options go to cmd-error-fn.
              (bb-utils/options-for spec))
   :error-fn bb-utils/cmd-error-fn})
