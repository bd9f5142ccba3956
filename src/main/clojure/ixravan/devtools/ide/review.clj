;; Converts a scorer's legacy review of one file into the IDE review format and checks it against a
;; schema before returning it. `review` builds a git context and requests a review that includes
;; the raw score. `->review-v2` then splits the code smells into three groups: file-level smells
;; (review entries without functions), function-level smells, and Complex Conditional
;; expression-level smells. Function entries are regrouped by title and start line, so each
;; definition yields one record whose ranges are computed against the file text.
(ns ^{:doc "This will be our internal backing to the API we publish as a jar to the jetbrains team"} ixravan.devtools.ide.review
  (:require [clojure.string :as str]
            [ixravan.devtools.errors :as errors]
            [ixravan.devtools.ide.review-schema :as schema]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.devtools.ide.util :as util]
            [malli.core :as m]
            [taoensso.nippy :as nippy])
  (:import [java.util Base64]))

;; Nil input gives nil. Otherwise nippy serializes the value to bytes and Base64 turns them into a
;; string that can travel in JSON.
(defn- encode [to-encode]
  (when to-encode
    (let [serialized (nippy/freeze to-encode)]
      (.encodeToString (Base64/getEncoder) serialized))))

(defn- category
  "Move category field into function data structure"
  [review]
  ;; The category lives on the review entry, not on its functions. It must be copied onto each
  ;; function before `group-by-function` flattens the entries, or it would be lost.
  (update review :functions #(map (fn [func] (assoc func :category (:category review))) %)))

(defn- not-complex-conditional
  "Remove the entire function entry from review if it is a complex conditional, it is expected that there should be an empty list after removing complex conditional code smell and hence can be removed entirely"
  [review]
  ;; A grouped function is kept only if none of its smells is Complex Conditional. An entry with
  ;; any such smell is dropped whole, whatever its other smells.
  (filterv (fn [entry]
             (not-any? (fn [smell] (= (:category smell) "Complex Conditional"))
                       (:code-smells entry)))
           review))

(defn- complex-conditional [review]
  (vec
    (mapcat
      (fn [entry]
        ;; Returns the Complex Conditional smell maps themselves, flattened across every function,
        ;; rather than function records.
        (filter (fn [smell] (= (:category smell) "Complex Conditional"))
                (:code-smells entry)))
      review)))

;; `review-function` passes the file's lines here, not the raw text. Each input smell yields one
;; output, and a missing details becomes an empty string.
(defn- code-smell [file-content code-smells function-range name-to-match]
  (mapv
    (fn [{:keys [category details] :as code-smell}]
      {:category        category
       :highlight-range (util/->squiggly-range file-content code-smell function-range name-to-match)
       :details         (or details "")})
    code-smells))

(defn- review-function
  "`:function` is a list, however they all are the same function in the code but pointing out different code smells.
 Therefore, we can assume that first element will contain correct line numbers and title for all subsequent elements in list."
  [file-content [_ function]]
  ;; The title is stripped of its class and its line number, and the range is trimmed against the
  ;; file lines. The cleaned name is also used to locate each squiggly range.
  (let [first-fn                 (first function)
        cleaned-function-name    (util/remove-line-number-from-title
                                  (util/remove-class-from-title (:title first-fn)))
        file-lines               (str/split-lines file-content)
        range                    (util/trimmed-range first-fn file-lines)]
    {:function    cleaned-function-name
     :range       range
     :code-smells (code-smell file-lines function range cleaned-function-name)}))

(defn- composite-key
  "Combine function title and start line number to guarantee unique key for each function definition.
  This works even if code contains overlapping function definitions.
  We still keep class name to make sure that we don't get confused if multiple classes in same file."
  [review-function]
  ;; Entries with the same cleaned title and start line form one group, so their smells merge.
  ;; Same-named definitions at different lines stay separate.
  (let [title (util/remove-line-number-from-title (:title review-function))]
    [title (review-function :start-line)]))

(defn- group-by-function [legacy-review file-content]
  (mapv
    (partial review-function file-content)
    ;; `group-by` yields pairs of key and entries, which `review-function` destructures, ignoring
    ;; the key.
    (group-by composite-key
              (mapcat :functions (mapv category legacy-review)))))

(defn- file-level-code-smells [review]
  (mapv (fn [entry] {:category        (:category entry)
                     :highlight-range {:start-line   1
                                       :start-column 1
                                       :end-line     1
                                       :end-column   1}
                     :details         ""})
        (remove :functions review)))

(defn- ->review-v2 [{:keys [review raw-score score]
                     :as   _legacy-review}
                    file-content]
  (let [file-level-code-smells               (file-level-code-smells review)
        function-groups                      (group-by-function review file-content)
        function-level-code-smells           (not-complex-conditional function-groups)
        expression-level-code-smells         (complex-conditional function-groups)
        to-encode                            {:raw-score                    raw-score
                                              :expression-level-code-smells expression-level-code-smells
                                              :function-level-code-smells   function-level-code-smells}]
    {:score                        score
     :file-level-code-smells       file-level-code-smells
     :function-level-code-smells   function-level-code-smells
     :expression-level-code-smells expression-level-code-smells
     :raw-score                    (encode to-encode)}))

(defn review
  "IDE specific review 
   * Always returns a json structure
   * Supplies the IDE with the raw-score for use in delta calls
   * IDE specific data format"
  [{:keys [file-content] :as opts}]
  (let [context (git/build-context)
        raw-review (score/review context (assoc opts :include-raw-score true))
        review-data (->review-v2 raw-review file-content)]
    ;; The result is either schema-valid data or a thrown user-facing error. The result of
    ;; `m/explain` is discarded.
    (if (m/validate schema/Review review-data)
      review-data
      (do
        (m/explain schema/Review review-data)
        (errors/throw-at-user "Error generating data")))))
