;; Turns code-smell line ranges into editor ranges and shortens titles. Lines are 1-based indexes
;; into a vector of the file's lines, and columns are 1-based with the end column one past the last
;; marked character. ->squiggly-range picks a range builder by the smell's category.
(ns ixravan.devtools.ide.util
  (:require [clojure.string :as str]))

(defn- non-whitespace-indices
  [s]
  ;; Finds the trimmed text inside s to get the start column, so "  x && y " gives 3 and 9.
  (let [trimmed (str/trim s)
        start-column (inc (str/index-of s trimmed))
        end-column (+ start-column (count trimmed))]
    {:start-column start-column
     :end-column end-column}))

(defn remove-line-number-from-title [title]
  ;; Cuts at the last colon, so "foo:12" becomes "foo". A title with no colon is returned
  ;; unchanged.
  (let [last-index-of-colon (.lastIndexOf title ":")]
    (if (= -1 last-index-of-colon)
      title
      (.substring title 0 last-index-of-colon))))

(defn remove-class-from-title [title]
  ;; Keeps only the text after the last period, so "Cls.method" becomes "method".
  (let [last-period-index (.lastIndexOf title ".")]
    (if (= last-period-index -1)
      title
      (.substring title (inc last-period-index)))))

(defn- complex-conditional-range
  "Puts the squiggly line on the complex conditional itself, from the
  first non-ws char to the last non-ws char."
  [file-content-lines code-smell]
  ;; The start column comes from the smell's first line and the end column from its last line.
  (let [start-line (:start-line code-smell)
        end-line (:end-line code-smell)
        start-line-content (nth file-content-lines (dec start-line))
        end-line-content (nth file-content-lines (dec end-line))
        {:keys [start-column]} (non-whitespace-indices start-line-content)
        {:keys [end-column]} (non-whitespace-indices end-line-content)]
    {:start-line (:start-line code-smell)
     :start-column start-column
     :end-line (:end-line code-smell)
     :end-column end-column}))

(defn- function-name-range
  [file-lines function-name {:keys [start-line end-line]}]
  ;; With no end-line, only the start line is searched. The first line that contains the name wins;
  ;; otherwise the range's first line is used.
  (let [end-line* (or end-line start-line)
        function-lines (subvec file-lines (dec start-line) end-line*)
        fn-line-ix  (or (first (keep-indexed (fn [idx line]
                                               (when (str/includes? line function-name)
                                                 idx))
                                             function-lines))
                        0)
        line-matching-fn-name (+ start-line fn-line-ix)
        matching-line (nth function-lines fn-line-ix)
        fn-col-ix (str/index-of matching-line function-name)
        start-column (inc (or fn-col-ix 0))
        end-column (if fn-col-ix
                     ;; For example, a three-letter name at index 6 spans columns 7 to 10. If the
                     ;; name is absent, the range runs from column 1 to the line length.
                     (+ start-column (count function-name))
                     (count matching-line))]
    {:start-line line-matching-fn-name
     :start-column start-column
     :end-line line-matching-fn-name
     :end-column end-column}))

(defn ->squiggly-range
  "Finds the squggily range for a function level code smell - this is from the start of the IDENTIFIER part of a function,
  until the argument list begins, i.e where to draw the warnings:
  function foo (a, b c)
           ^^^

  Due to time constraints, we will implement this in a naive way, taking in the full file contents each time.
  TODO: make a better algorithm, preferably higher up in the call stack
  "
  [file-content-lines code-smell function-range name-to-match]
  ;; Every category other than complex conditionals marks name-to-match inside function-range.
  (case (:category code-smell)
    "Complex Conditional" (complex-conditional-range file-content-lines code-smell)
    (function-name-range file-content-lines name-to-match function-range)))

(defn trimmed-range
  "Calculate a trimmed range from the input start and end lines, setting the columns to first and last non-whitespace characters on
   the corresponding lines"
  [{:keys [start-line end-line]} file-lines]
  ;; When a line has no leading whitespace, the match is nil, which counts as 0. For example, "
  ;; return x; " yields columns 3 and 12.
  (let [end-line* (or end-line start-line)
        function-lines (subvec file-lines (dec start-line) end-line*)
        start-column (count (re-find #"^\s+" (first function-lines)))
        last-line (last function-lines)
        end-column (- (count last-line) (count (re-find #"\s*$" last-line)))]
    {:start-line start-line
     :start-column (inc start-column)
     :end-line end-line*
     :end-column (inc end-column)}))
