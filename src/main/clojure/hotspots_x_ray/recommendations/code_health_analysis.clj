;; Scores a file's code health from its code properties and compares two scores. Each code
;; smell found costs penalty points, scaled by the weight the file's rules give it; the score
;; falls from 10.0 towards 1.0 as the points add up.
(ns hotspots-x-ray.recommendations.code-health-analysis
  (:require [hotspots-x-ray.recommendations.code-health.user-configureable-rules :as rules]
            [hotspots-x-ray.recommendations.code-properties.cache :as cache]
            [hotspots-x-ray.recommendations.code-properties.core :as props]))

;; A rule fires when a function's measure reaches its threshold, and the penalty grows with each
;; unit past it. cc 14 gives 0.5 + 0.1 × 4 = 0.9, nesting depth 5 gives 0.75, and 2 bumps cost 0.6.
(def ^:private function-rules
  [{:category "Complex Method" :measure :cc :threshold 10
    :penalty #(+ 0.5 (* 0.1 (- % 10))) :details #(format "cc = %d" %)}
   {:category "Deep, Nested Complexity" :measure :nesting-depth :threshold 4
    :penalty #(+ 0.5 (* 0.25 (- % 4))) :details #(format "nesting depth = %d conditionals" %)}
   {:category "Bumpy Road Ahead" :measure :bumps :threshold 2
    :penalty #(* 0.3 %) :details #(format "%d bumps" %)}])

;; Yields one finding per function rule plus one for complex conditionals, each listing the
;; functions that hit it, even when that list is empty.
(defn- function-findings [functions directives]
  (let [disabled? (fn [f category]
                    ;; A directive applies only to the function with the same name and start line,
                    ;; and only to the categories it lists.
                    (some #(and (= (:name f) (:function %)) (= (:start-line f) (:start-line %))
                                (some #{category} (:disabled %)))
                          directives))]
    (concat
     (for [{:keys [category measure threshold penalty details]} function-rules]
       {:category category
        :functions (vec (for [f functions
                              :let [value (measure f)]
                              :when (and (>= value threshold) (not (disabled? f category)))]
                          {:name (:name f) :start-line (:start-line f) :end-line (:end-line f)
                           :value value :penalty (penalty value) :details (details value)}))})
     [{:category "Complex Conditional"
       :functions (vec (for [f functions
                             :when (not (disabled? f "Complex Conditional"))
                             c (:complex-conditionals f)]
                         {:name (:name f) :start-line (:start-line c) :end-line (:end-line c)
                          :value (:operators c) :penalty (* 0.2 (dec (:operators c)))
                          :details (format "%d logical operators" (:operators c))}))}])))

;; At most one file finding. A mean cc of 5.0 or more costs 1.0. A mean below 2.0 with at least one
;; function is noted as low complexity with a positive indication. Anything else returns nil.
(defn- file-findings [properties]
  (let [mean (props/cc-mean properties)]
    (cond
      (>= mean 5.0) [{:category "Overall Code Complexity" :value mean :penalty 1.0}]
      (and (pos? (props/n-functions properties)) (< mean 2.0)) [{:category "Low Overall Code Complexity" :indication 1}])))

;; A missing weight counts as 1.0 and a weight of 0 drops the finding. Any other weight scales the
;; finding's penalty and each function's, so 0.5 turns 0.9 into 0.45. A finding without an
;; indication gets -1, marking it as a smell for the review.
(defn- weigh [weights finding]
  (let [weight (get weights (:category finding) 1.0)
        scale #(update % :penalty (fn [p] (some-> p (* weight))))]
    (when (pos? weight)
      (-> (scale finding)
          (update :indication #(or % -1))
          (cond-> (:functions finding) (update :functions (partial mapv scale)))))))

(defn score-with-details-for
  "The code health of a file: {:name :high-resolution-score :findings :directives ...}."
  [{:keys [name sha] :as _file-info} {:keys [code-health-exp-decay?]} context input-ref]
  ;; Rule files are read again on each call with their problems ignored. The chosen weights also go
  ;; into the cache lookup for the properties.
  (let [rule-set (rules/rules-for context (rules/known-rule-sets (constantly nil) context) name)
        properties (cache/code-properties {:repo-url (:repo-url context) :name name :sha sha}
                                          context {:app-code (:weights rule-set)} input-ref)
        findings (->> (concat (file-findings properties)
                              (function-findings (:functions properties) (props/directives properties)))
                      ;; Function-level findings that hit no function are dropped, while file
                      ;; findings, which have no :functions key, are kept.
                      (remove #(and (contains? % :functions) (empty? (:functions %))))
                      (keep (partial weigh (:weights rule-set)))
                      vec)
        penalty (reduce + (keep :penalty (concat findings (mapcat :functions findings))))]
    {:name name
     :high-resolution-score (double (if code-health-exp-decay?
                                      ;; Exponential scoring never reaches 1.0: penalty 0 gives
                                      ;; 10.0, and penalty 4 gives 1 + 9/e ≈ 4.31.
                                      (+ 1.0 (* 9.0 (Math/exp (- (/ penalty 4.0)))))
                                      ;; Linear scoring subtracts the points and stops at 1.0, so
                                      ;; penalty 2.5 gives 7.5.
                                      (max 1.0 (- 10.0 penalty))))
     :findings findings
     :directives (props/directives properties)
     :code-health-rule-matching-path (:code-health-rule-matching-path rule-set)}))

;; Merges a finding's entries per function, summing their values. Conditionals of 2 and 3 operators
;; give 5 with details "5 logical operators", located from the first entry's start to the last
;; entry's end.
(defn- by-function [{:keys [functions]}]
  (into {} (for [[fn-name entries] (group-by :name functions)
                 :let [value (reduce + (map :value entries))]]
             ;; the first entry's details, showing the figure of all the function's entries
             [fn-name {:value value
                       :details (.replaceFirst ^String (:details (first entries)) "\\d+" (str value))
                       :location {:function fn-name
                                  :start-line (:start-line (first entries))
                                  :end-line (:end-line (last entries))}}])))

;; nil on one side means the smell appeared or went away. Otherwise the values are compared, and a
;; higher value counts as worse.
(defn- change-type [old new]
  (cond (nil? old) "introduced"
        (nil? new) "fixed"
        (> (:value new) (:value old)) "degraded"
        (< (:value new) (:value old)) "improved"
        :else "unchanged"))

(defn- description [change category subject old new]
  (case change
    "introduced" (format "%s has %s: %s" subject category (:details new))
    "fixed" (format "%s no longer has %s" subject category)
    "degraded" (format "%s got worse: %s, was %s" subject (:details new) (:details old))
    "improved" (format "%s improved: %s, was %s" subject (:details new) (:details old))
    (format "%s still has %s: %s" subject category (:details new))))

;; Function-level categories compare function by function, listing current functions before those
;; only in the old score. File-level ones compare the mean cc, shown with two decimals.
(defn- change-details [category old-finding new-finding]
  (if (or (:functions old-finding) (:functions new-finding))
    (let [before (by-function old-finding)
          after (by-function new-finding)]
      (for [fn-name (distinct (concat (keys after) (keys before)))
            :let [o (before fn-name) n (after fn-name) change (change-type o n)]]
        {:change-type change
         :description (description change category fn-name o n)
         :locations [(:location (or n o))]}))
    (let [detail #(when % (assoc % :details (format "mean cc = %.2f" (double (:value %)))))
          o (detail old-finding) n (detail new-finding) change (change-type o n)]
      [{:change-type change
        :description (description change category "The file" o n)}])))

(defn code-health-review
  "The changes in the code smells from the `old` score to the `new` one, a finding for each
  category with a change detail for each function (or the file)."
  [_opts _context old new]
  ;; Only findings with a negative indication count as smells, so the low-complexity finding never
  ;; appears in a review. Keying by category lists each category once.
  (let [smells (fn [score] (into {} (for [f (:findings score) :when (neg? (:indication f))] [(:category f) f])))
        old-smells (smells old)
        new-smells (smells new)]
    {:findings (vec (for [category (distinct (concat (keys new-smells) (keys old-smells)))]
                      {:category category
                       :change-details (vec (change-details category (old-smells category) (new-smells category)))}))}))
