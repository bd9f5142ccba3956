;; Helpers for babashka.cli commands: one appends verbose and help options to an ordered spec, one
;; turns parse errors into user-facing errors, and one lists a spec's option keys.
(ns ixravan.devtools.commands.bb-utils
  (:require [babashka.cli :as bb-cli]
            [ixravan.devtools.errors :as errors]))

(defn with-verbose-and-help
  "Take an ordered babashka.cli specification (see babashka README) and
  add the --verbose and --help options to it."
  [spec]
  (conj spec
        [:verbose {:desc "Verbose output"
                   :coerce :boolean}]
        [:help {:desc "Show this help"
                :alias :h}]))

(defn cmd-error-fn [{:keys [spec type cause _msg option] :as _error-data}]
  ;; Errors of any other type return nil; a cli error with an unlisted cause makes case throw
  ;; IllegalArgumentException.
  (when (= :org.babashka/cli type)
    (case cause
      :require
      (errors/throw-at-user
       (format "Missing required argument:\n%s"
               ;; Narrowing the spec to the failing option prints only that option's help text.
               (bb-cli/format-opts {:spec (select-keys spec [option])})))
      :coerce
      (errors/throw-at-user
       (format "Invalid value for argument \"%s\":\n%s"
               (name option)
               (bb-cli/format-opts {:spec (select-keys spec [option])})))
      :restrict
      (errors/throw-at-user
       (format "Invalid option \"%s\""
               (name option))))))

(defn options-for
  "Returns a list of valid keywords for the supplied spec.
  Note: only handles list-style specs, not map-style specs."
  [spec]
  ;; Each entry is a [key opts] pair, so first yields the keys in spec order.
  (map first spec))
