;; Builds a refactoring request for the function that encloses a given line of a file. The
;; preflight map supplies the supported code-smell categories and file types, and `targets` uses
;; them to filter the file's review. `request` then finds the first enclosing function, drops it if
;; it is longer than `max-input-loc`, and splits the result into a `:request` part and a
;; `:local-file` part that keeps the function's positions and body.
(ns ixravan.devtools.refactor
  (:require [clojure.string :as str]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.vcs.git :as git]))

;; Takes the text after the last dot, so "src/a.clj" gives "clj"; a name with no dot comes back
;; whole.
(defn- ->file-type [file-name]
  (last (str/split file-name #"\.")))

(defn- code-smell-inside-function?
  "Due to the fact that we'll get coordinates on the `complex-conditional`
  with both a function name and a line number, we'll check that we're
  actually associng the correct function body in the request to the refactoring service."
  [{target-start-line :start-line
    target-end-line :end-line}
   {f-start-line :start-line
    f-end-line :end-line}]
  ;; The smell must lie fully within the function: a function spanning 40–60 accepts a smell at
  ;; 42–45 but not one at 38–45.
  (and (>= f-start-line target-start-line)
       (<= f-end-line target-end-line)))

(defn- restrict-review-to-target-function [review target-function]
  (keep (fn [code-smell]
          (when (code-smell-inside-function? target-function code-smell)
            (select-keys code-smell [:start-line :end-line :details :category])))
        review))

(defn- update-vals* [m vals f]
  (reduce (fn [m val]
            (update-in m [val] f))
          m
          vals))

;; Makes lines relative to the function start: with a start of 40, a smell at 42–45 becomes 2–5.
(defn- ->relative-line-numbers [review global-start-line]
  (update-vals* review [:start-line :end-line] #(- % global-start-line)))

(defn- filter-review
  "Removes review information that's not related to the target function."
  [review target-function]
  (let [global-start-line (:start-line target-function)]
    (->> (restrict-review-to-target-function review target-function)
         (mapv #(->relative-line-numbers % global-start-line)))))

;; Emits one map per function entry, each tagged with its parent's category.
(defn- flatten-review [{:keys [category functions] :as _review}]
  (keep (fn [function]
          (assoc (select-keys function [:title :start-line :end-line :details])
                 :category
                 category))
        functions))

(defn- flattened-review [supported-code-smells supported-file-types file]
  ;; Returns nil for unsupported file types, so no review is run on them.
  (when (supported-file-types (->file-type file))
    (->> (score/review (git/build-context) {:path file})
         :review
         (mapcat flatten-review)
         (filter (fn [code-smell]
                   (supported-code-smells (:category code-smell)))))))

(defn- source-snippet
  "Construct a source-snippet request part that does not contain local-only info
  like the specific position of the snippet.
  We could use a malli/spec description for this later on."
  [file target-function]
  ;; Drops the name and all position keys, so only the remaining keys plus `:file-type` go into the
  ;; request.
  (assoc 
   (dissoc target-function :name :start-column :end-column :start-line :end-line)
   :file-type (->file-type file)))

(defn- with-review-meta [review file target-function]
  {:request {:review (filter-review review target-function)
             :source-snippet (source-snippet file target-function)}
   :local-file {:file-path file
                :end-line (:end-line target-function)
                :start-line (:start-line target-function)
                :start-column (:start-column target-function)
                :end-column (:end-column target-function)
                :content (:body target-function)}})

(defn- loc [{start-line :start-line
             end-line :end-line}]
  ;; Counts lines inclusively: 10 to 14 gives 5.
  (inc (- end-line start-line)))

(defn- supported
  [preflight]
  {:code-smells (set (get-in preflight [:supported :code-smells]))
   :file-types  (set (get-in preflight [:supported :file-types]))})

(defn targets 
  [preflight file]
  ;; The sets serve as membership predicates in `flattened-review`.
  (let [supported-code-smells (:code-smells (supported preflight))
        supported-file-types  (:file-types (supported preflight))]
    (flattened-review supported-code-smells supported-file-types file)))

(defn request
  [{:keys [max-input-loc] :as preflight} {:keys [file line-no] :as _opts}]
  (let [review          (targets preflight file)
        file-type       (->file-type file)
        target-function (first (score/enclosing-functions {:path file
                                                           :file-type file-type
                                                           :line-no line-no}))]
    ;; Cap the refactoring target size at max-input-loc
    (when (some-> target-function loc (<= max-input-loc))
      ;; Returns nil when no function encloses the line or it is over the cap, so callers send
      ;; nothing.
      (with-review-meta review file target-function))))
