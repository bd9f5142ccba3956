(ns ixravan.devtools.ide.delta
  (:require [ixravan.devtools.ide.delta-schema :as schema]
            [ixravan.devtools.commands.delta :as delta-cmd]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.devtools.errors :as errors]
            [malli.core :as m]
            [medley.core :as medley]
            [taoensso.nippy :as nippy])
  (:import (java.util Base64)))

;; Nil input yields nil, so a missing score stays missing instead of reaching the Base64 decoder.
(defn- decode [^String encoded-string]
  (when encoded-string
    (let [decoded-bytes (.decode (Base64/getDecoder) encoded-string)]
      (nippy/thaw decoded-bytes))))

(defn- conditionally-decode
  "Reduces the score map and decodes the values for existing keys.
  Old score does not exist for new files and new score does not exist for deleted files.
  This function will only try to decode the scores that are present."
  [score]
  ;; Every key present is decoded; a key mapped to nil stays nil through decode.
  (reduce-kv (fn [acc k v]
               (assoc acc k (decode v)))
             {}
             score))

(defn diff
  [raw-scores opts]
  (let [scores (conditionally-decode raw-scores)
        old-score (:old-score scores)
        new-score (:new-score scores)
        delta-diff (delta-cmd/diff-code-health-scores (git/build-context)
                                                      (:raw-score old-score)
                                                      (:raw-score new-score))
        cleaned-diff (delta-cmd/cleanup-diff delta-diff)]
    ;; Returns nil when the cleaned diff introduces no new issues, and ->Delta passes that nil
    ;; through.
    (when (delta-cmd/some-new-issues? [cleaned-diff])
      (cond-> cleaned-diff
        ;; The smell lists are needed later by match-location-with-code-smells to find function
        ;; ranges; without :ide-api they are absent and locations fall back to their own lines.
        (:ide-api opts) (assoc :function-level-code-smells (:function-level-code-smells new-score))
        (:ide-api opts) (assoc :expression-level-code-smells (:expression-level-code-smells new-score))))))

;; File-level finding (for introduced issues)

(defn- function-level? [finding]
  ;; A finding counts as function-level if any change detail has a :locations key, even an empty
  ;; one; every other finding is file-level.
  (some #(contains? % :locations) (:change-details finding)))

(defn- file-level? [finding]
  (not (function-level? finding)))

(defn- file-level-change-detail
  [{:keys [description change-type] :as _change-details} finding]
  {:category (:category finding)
   :description description
   :change-type change-type
   :position {:line 1 :column 1}})

(defn- file-level-findings [{:keys [change-details] :as finding}]
  (mapv #(file-level-change-detail % finding) change-details))

(defn- find-file-level-findings [diff-result]
  ;; flatten merges the per-finding vectors; the detail maps inside are not sequential and stay
  ;; intact.
  (vec (flatten (map file-level-findings (filter file-level? (:findings diff-result))))))

;; Function-level findings (for introduced issues)

(defn- start-line-for
  "Returns the start line for a change detail location, taking renamed functions into account.
  In those cases :start-line is missing while :start-line-before is set."
  [location]
  (or (:start-line location)
      (:start-line-before location)))

(defn- in-range?
  [range location]
  (let [start-line (start-line-for location)]
    (and (<= (:start-line range) start-line)
         (>= (:end-line range) start-line))))

(defn- match-location-with-code-smells
  "Look through the function- and expression-level-code-smells in the delta data and return
   range if function names and start-lines match.
   Firstly try matching function-level smells, secondly expression level smells - take care with
   these since the range will only be for the highlighted text, not the entire function body."
  [{:keys [function-level-code-smells expression-level-code-smells]}
   {change-detail-fn-name :function
    :as change-detail-location}]
  (or (some (fn [{review-code-smell-fn-name :function
                  review-code-smell-range :range}]
              (when (and (= review-code-smell-fn-name change-detail-fn-name)
                         (in-range? review-code-smell-range change-detail-location))
                review-code-smell-range))
            function-level-code-smells)
      ;; This fallback ignores the function name and returns the highlight range, which may cover
      ;; only part of the function body.
      (some (fn [{:keys [highlight-range]}]
              (when (in-range? highlight-range change-detail-location)
                highlight-range))
            expression-level-code-smells)))

(defn- function-level-change-details
  [{:keys [description change-type locations] :as _change-details} category diff-result]
  (mapv (fn [location]
          (let [matching-range (match-location-with-code-smells diff-result location)
                start-line (start-line-for location)
                end-line (or (:end-line location)
                             (:end-line-before location))
                range (or matching-range {:start-line start-line
                                          :start-column 1
                                          :end-line end-line
                                          :end-column 1})]
            {:function {:name (:function location)
                        :range range}
             :change-details {:category category
                              :description description
                              :change-type change-type
                              :position {:line start-line
                                         :column 1}}}))
        locations))

;; The start line comes from the chosen range rather than the location, so locations matched to the
;; same range fall into one group.
(defn- fn-name-and-start-line
  "Generate a unique key per function to use in grouping of findings."
  [item]
  [(get-in item [:function :name]) (get-in item [:function :range :start-line])])

;; Receives one [key items] entry from group-by; name and range come from the first item, since all
;; items share name and start line.
(defn- ->FunctionFinding
  [[_ function-findings]]
  {:function (:function (first function-findings))
   :change-details (mapv :change-details function-findings)})

(defn- function-level-findings
  "A finding can contain multiple locations and in new format should be treated as separate findings.
  This function extracts all locations and create a finding object per location the code smell is detected.

  NOTE - we're only doing this for degradations. If we need to present the improvements or fixes we'll
  need to do that separately, because finding the range for fixed issues is non-trivial."
  [{:keys [change-details category] :as _finding} diff-result]
  ;; Yields one vector per change detail, so the caller must flatten.
  (mapv #(function-level-change-details % category diff-result) change-details))

(defn- contains-degradations? [function-finding]
  ;; A function finding survives if any of its change details holds a new issue according to
  ;; delta-cmd; improvements alone are dropped.
  (some delta-cmd/contains-new-issues? (:change-details function-finding)))

(defn- find-function-level-findings
  [diff-result]
  (let [findings-per-function (->> (map #(function-level-findings % diff-result) (filterv function-level? (:findings diff-result)))
                                   flatten
                                   ;; Change details from several findings that hit the same
                                   ;; function merge into one function finding here.
                                   (group-by fn-name-and-start-line)
                                   (map ->FunctionFinding))]
    (filterv contains-degradations? findings-per-function)))

(defn ->Delta
  "Transform diff result to conform to the Delta schema.
  Note, a nil diff-result means that we didn't find any introduced issues, hence
  we return nil to indicate just that."
  [diff-result]
  (when (some? diff-result)
    ;; assoc-some below adds only non-nil scores, so a new file without an old score omits
    ;; :old-score.
    (let [new-score (:new-score diff-result)
          old-score (:old-score diff-result)
          findings {:file-level-findings (find-file-level-findings diff-result)
                    :function-level-findings (find-function-level-findings diff-result)}
          result (medley/assoc-some findings
                                    :old-score old-score
                                    :new-score new-score)]
      (if (m/validate schema/Delta result)
        result
        (do
          ;; The explanation is not used; the caller only sees the generic error thrown next.
          (m/explain schema/Delta result)
          (errors/throw-at-user "Error generating data"))))))
