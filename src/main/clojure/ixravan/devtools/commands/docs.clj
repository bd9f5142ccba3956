;; Serves the `cs docs` command, which prints a topic menu, one help text or a generated rules
;; template. Static topics are inlined from classpath resources when the code is compiled. The
;; license and file-name topics are built from config and language metadata when the namespace
;; loads. `docs-cmd` picks what to print from the `:topic` option, which `dispatch-table-entry`
;; binds from the first positional argument.
(ns ixravan.devtools.commands.docs
  (:require [clojure.java.io :as io]
            [clojure.string :as str]
            [ixravan.devtools.commands.bb-utils :as bb-utils]
            [ixravan.devtools.config :as config]
            [ixravan.devtools.errors :as errors]
            [ixravan.devtools.formatting :as f]
            [ixravan.devtools.os :as os]
            [hotspots-x-ray.recommendations.code-health.supported-languages :as supported-languages]
            [hotspots-x-ray.recommendations.code-health.user-configureable-rules :as user-configureable-rules]
            [jansi-clj.core :as j])
  (:import (java.io StringWriter)))

;; Because slurp runs during macro expansion, a missing resource makes the namespace fail to
;; compile rather than the command fail at run time.
(defmacro help-text
  [file]
  (let [text (slurp (io/resource file))]
   ;; the resource is read at compile time and inlined as a string
   `(str ~text)))

;; Placeholder values are passed to os/env-string wherever config does not supply a real one.
(defn license-help-text []
  (format "In order to use the full CLI tool you will need to set up your environment
with a valid license.

For IxraVan.io users, go to %s
and generate a new CLI token or request a token from your administrator. Then set
your token as follows:

%s

For IxraVan onprem, you need to create a Personal Access Token. Visit %s to manage your PATs. Then set your environment variables as follows:

%s
%s

"
          "https://cloud.example/configuration/devtools-tokens"
          (os/env-string (:token-env-name (config/ixravan-cloud)) "your-access-token")
          ;; Falls back to a placeholder server URL when the on-prem config has no :kiosk-url.
          (or (:kiosk-url (config/ixravan-onprem))
              "https://your.server.example/configuration/user/token")
          (os/env-string (:base-url (config/onprem-env-vars)) "https://your.server.example")
          (os/env-string (:access-token (config/onprem-env-vars)) "your-PAT")))

;; Takes one map entry; for example ["Lang" [{:extension "a"} {:extension "b"}]] gives " * Lang (a,
;; b)".
(defn- language-metadata->formatted-string
  [[lang meta]]
  (format " * %s (%s)" lang (str/join ", " (map :extension meta))))

(defn- formatted-languages-list
  []
  ;; Sorting the map's entries orders them by language name, since entries compare by key first.
  (str/join "\n" (map language-metadata->formatted-string (sort supported-languages/language-name->meta-data))))

(defn file-name-help-text []
  (format "When parsing input, the CLI tool needs to know both what kind of language to
expect and the actual file name to be able to enforce custom code health rules.
This is already provided if reading from the file-system. When reading from stdin,
however, the file-name needs to be explicitly specified using the --file-name flag.

The CLI tool supports a wide range of languages, mapping the de-facto standard
extensions to one of the languages in the following list:

%s
"
          (formatted-languages-list)))

;; Evaluated once at load, so the license and file-name texts reflect config as it stood then.
(def help-texts
  {"code-health-rules" (help-text "code-health-rules-help.txt")
   "vim" (help-text "vim-help.txt")
   "git-hooks" (help-text "git-hooks-help.txt")
   "interactive" (help-text "interactive-help.txt")
   "license" (license-help-text)
   "pre-commit-hook-example" (help-text "pre-commit-hook-example.txt")
   "interactive-pre-commit-hook-example" (help-text "interactive-pre-commit-hook-example.txt")
   "file-name" (file-name-help-text)})

;; The menu is written by hand and is not derived from help-texts, so a new topic must be added
;; both here and in the map.
(defn- print-docs! []
  (printf "%s\n" (j/bold "DESCRIPTION"))
  (printf "  IxraVan CLI documentation topics\n\n")
  (printf "%s\n" (j/bold "USAGE"))
  (printf "  $ cs docs <topic>\n")
  (printf "  example %s\n\n" (f/command "cs docs git-hooks"))
  (printf "%s\n\n" (j/bold "AVAILABLE TOPICS"))

  (printf "  %s\n" (j/bold "Delta analysis"))
  (printf "   %sgit-hooks                Using the delta command in a git hook\n" (f/note))
  (printf "   %sinteractive          Using the delta command in interactive mode to prompt user input\n" (f/note))
  (printf "   %sinteractive-pre-commit-hook-example  Outputs an example pre-commit hook using interactive\n\n" (f/note))
  (printf "   %spre-commit-hook-example  Outputs an example pre-commit hook\n\n" (f/note))
  (printf "  %s\n" (j/bold "Editor integration"))
  (printf "   %svim  Integrating the \"check\" command in (neo)vim\n\n" (f/note))

  (printf "  %s\n" (j/bold "Miscellaneous"))
  (printf "   %slicense                     Setting up a license\n" (f/note))
  (printf "   %sfile-name                   File-name and language support\n" (f/note))
  (printf "   %scode-health-rules           Customizing code health rules\n" (f/note))
  (printf "   %scode-health-rules-template  Outputs a code health rules template\n\n" (f/note)))

(defn docs-cmd
  [{:keys [opts] :as _cmd}]
  (let [topic (:topic opts)]
    (cond
      (nil? topic)
      (print-docs!)

      ;; This topic is checked before help-texts because it is generated on each request rather
      ;; than stored in the map.
      (= topic "code-health-rules-template")
      (let [writer (StringWriter.)
            no-project-available-in-cli {}]
        (user-configureable-rules/json-template-to no-project-available-in-cli writer)
        (print (.toString writer)))

      (contains? help-texts topic)
      (printf "%s\n" (get help-texts topic))

      :else
      ;; Any topic that is neither the template nor a key of help-texts is reported to the user as
      ;; an error.
      (errors/throw-at-user (format "Unknown documentation topic: %s" topic)))))

(defn dispatch-table-entry
  "Returns a map formatted for use in a babashka.cli/dispatch table"
  []
  {:cmds ["docs"] :fn docs-cmd
   :args->opts [:topic]
   :restrict [:topic]
   :error-fn bb-utils/cmd-error-fn})

(defn- help-topics []
  ;; Because into conjoins onto the key seq, the template topic ends up first in the joined string.
  (str/join " " (into (keys help-texts) ["code-health-rules-template"])))
