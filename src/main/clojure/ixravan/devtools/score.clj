;; Scores the code health of one source file, read from a path or from stdin, and finds the
;; functions that enclose given line numbers. `review` runs in a fixed order: it checks the file
;; type first and raises a user-facing error if unsupported, then gets a name and content through
;; the git helper. It then scores that content on the exponential-decay curve and builds the result
;; from the rounded score and a pruned list of review findings. `enclosing-functions` accepts one
;; line number or a comma-separated string of them and returns the enclosing functions, shortest
;; span first, capped at ten by default.
(ns ixravan.devtools.score
  (:require [clojure.string :as str]
            [ixravan.devtools.errors :as errors]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.features.util.number :as number-util]
            [evolutionary-metrics.mining.file-patterns :as patterns]
            [hotspots-x-ray.languages.parser :as parser]
            [hotspots-x-ray.recommendations.code-health-analysis :as cha]
            [hotspots-x-ray.recommendations.code-health-interpretations :as code-health-interpretations]
            [hotspots-x-ray.recommendations.code-health.penalty-types :as penalty-types]
            [hotspots-x-ray.recommendations.code-health.refactoring.function-extractor :as function-extractor])
  (:import (java.io IOException)))

(defn with-content
  "Score the contents of input"
  [context {:keys [content] :as file-info}]
  (cha/score-with-details-for file-info
                              {:code-health-exp-decay? true}
                              context
                              ;; The content is already read, so wrapping it in a delay only gives
                              ;; the scorer the deferred form it takes.
                              (delay content)))

(def ^:private default-max-functions 10)

(defn- content-of
  "Get contents from path or stdin"
  [{:keys [path]}]
  (try
    ;; With no path, the whole of stdin is consumed.
    (if (some? path)
      (slurp path)
      (slurp *in*))
    (catch IOException e
      ;; Read failures become a user-facing error that carries the IO message.
      (errors/throw-at-user (str "Error reading file " (.getMessage e))))))

(defn- extract-functions
  [file-name path line-numbers max-functions]
  (let [content (content-of {:path path})
        name (or path file-name)
        max (or max-functions default-max-functions)]
    (take max
          (sort-by #(- (:end-line %) (:start-line %))
                   (function-extractor/line-numbers->enclosing-functions name
                                                                         content
                                                                         line-numbers)))))

(defn enclosing-functions
  [{:keys [file-name path line-no max-functions] :as _opts}]
  (cond (number? line-no)
        (extract-functions file-name path [line-no] max-functions)
        (string? line-no)
        ;; A string such as "12,40" yields [12 40]. A non-numeric part makes parseInt throw, and
        ;; that exception is not caught here.
        (let [line-nos (map #(Integer/parseInt %) (str/split line-no #","))]
          (extract-functions file-name path line-nos max-functions))
        :else
        (errors/throw-at-user "Missing or unknown --line-no argument!")))

(defn- prune-review
  [review]
  (->> review
       ;; Entries without a category are dropped, as are the two listed categories and code-health
       ;; directives. Each remaining finding keeps only four keys.
       (filter :category)
       (filter (comp (complement #{"Good Cohesion" "Low Overall Code Complexity"})
                     :category))
       (filter #(not= (:category %) penalty-types/code-health-directives))
       (map #(select-keys % [:category :functions :description :indication]))))

(defn- ->presentable-score
  "We're now using a code health curve with exponential decay. That means, the closer we
   get to 1.0, the more precision we include.
   To make sure the code health scores are user-friendly, we round everything above 1.1. Once
   we get lower scores, we instead use the full precision so that even minor declines/improvements
   become visble."
  [{:keys [high-resolution-score]}]
  (number-util/round-code-health-scores high-resolution-score))

(defn- scorable?
  [{:keys [path file-name]}]
  ;; The file name stands in for the path when reading stdin. With neither, the error message shows
  ;; an empty extension.
  (let [path* (if (nil? path) file-name path)
        ext (if path* (patterns/extension-of path*) "")
        scorable (and path* (parser/supports-file-type? path*))]
    (when-not scorable
      (errors/throw-at-user (format "Unsupported file-type \"%s\"! Supported file-types are \"%s\".\n\nSee the file-types help topic for more details.\nNOTE: the --file-name flag is required when reading from stdin."
                                    ext (str/join "\", \"" (parser/supported-parsers)))))))

(defn- ->review-return-object
  [score context name-and-content {:keys [include-raw-score]}]
  ;; A constant empty string replaces every link in the presented review.
  (let [url-formatter (constantly "") ;; dummy formatter which prunes the URL's from the review
        review-obj (merge {:score (->presentable-score score)
                           :review (prune-review (code-health-interpretations/code-review->ui-presentation context url-formatter score))}
                          name-and-content)]
    ;; The unrounded score is attached only on request.
    (if include-raw-score
      (assoc review-obj :raw-score score)
      review-obj)))

(defn review
  [context opts]
  ;; throws at the user when the file type isn't supported
  (scorable? opts)
  ;; These keys are merged into the returned review, so name and content appear in the output.
  (let [name-and-content (git/->ruleset-compatible-name-and-content opts)
        score (with-content context name-and-content)]
    (->review-return-object score context name-and-content opts)))

(defn- generate-cs-completion-output
  "Use this to generate a string to use in the cs_completion script for --file-type
   - UNUSED since moving to --file-name param"
  []
  (let [parsers (parser/supported-parsers)]
    ;; The parser languages have a dot infront, which we need to remove.
    (str/join " " (map #(subs % 1)  parsers))))
