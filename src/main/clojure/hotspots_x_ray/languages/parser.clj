;; A parser for the brace languages: it blanks out comments and string literals, walks the
;; braces to find the named functions, and measures each function on its own code (nested
;; functions left out): cyclomatic complexity, nesting depth of control blocks, conditions with
;; several logical operators, and bumps (top-level blocks with nested blocks in them).
(ns hotspots-x-ray.languages.parser
  (:require [clojure.string :as str]
            [evolutionary-metrics.mining.file-patterns :as patterns]
            [hotspots-x-ray.recommendations.code-health.supported-languages :as languages]))

;; Collects every extension of every language and sorts them as strings. The list is rebuilt on
;; each call.
(defn supported-parsers []
  (sort (for [[_ metas] languages/language-name->meta-data
              {:keys [extension]} metas]
          extension)))

;; Matches on the exact extension with its dot, so a path with no extension ("") or with a
;; differently cased one such as ".JS" is not supported.
(defn supports-file-type? [path]
  (boolean (some #{(patterns/extension-of path)} (supported-parsers))))

(defn- blank-out
  "The content with comments and string literals replaced by spaces, newlines kept."
  [^String content]
  ;; Works on a mutable copy so that every offset stays the same as in content. blank! never
  ;; touches newlines, which keeps the line numbers that position computes later in step with the
  ;; original text.
  (let [sb (StringBuilder. content)
        n (count content)
        blank! (fn [from to] (doseq [i (range from (min to n))
                                     :when (not= \newline (.charAt sb i))]
                               (.setCharAt sb i \space)))]
    ;; Scans one character at a time. Each branch jumps past a whole comment or literal, so markers
    ;; inside it (a // inside a string) are never seen again.
    (loop [i 0]
      (when (< i n)
        (let [c (.charAt content i)
              next-c (when (< (inc i) n) (.charAt content (inc i)))]
          (cond
            (and (= c \/) (= next-c \/))
            ;; A line comment runs to the newline, which is kept. With no newline it runs to the
            ;; end of the text.
            (let [end (or (str/index-of content "\n" i) n)]
              (blank! i end) (recur end))

            (and (= c \/) (= next-c \*))
            (let [end (or (some-> (str/index-of content "*/" (+ i 2)) (+ 2)) n)]
              (blank! i end) (recur end))

            ;; Quotes, apostrophes and backticks all open a literal. The delimiters are kept and
            ;; only the inside is blanked, so a brace inside a string is never walked as a block.
            (#{\" \' \`} c)
            (let [end (loop [j (inc i)]
                        (cond (>= j n) n
                              ;; A backslash skips the next character, so an escaped quote does not
                              ;; end the literal.
                              (= \\ (.charAt content j)) (recur (+ j 2))
                              (= c (.charAt content j)) (inc j)
                              ;; A quote or apostrophe literal stops at the end of its line even
                              ;; when unclosed, so a stray apostrophe cannot blank the rest of the
                              ;; file. Backtick templates may span lines.
                              (and (not= c \`) (= \newline (.charAt content j))) j
                              :else (recur (inc j))))]
              (blank! (inc i) (dec end)) (recur end))

            :else (recur (inc i))))))
    (str sb)))

(def ^:private keywords
  #{"if" "for" "while" "switch" "catch" "return" "new" "function" "else" "do" "try" "sizeof" "typeof"})

;; Allows a leading closing brace and else, so that "} else if (x)" is classed as control with its
;; keyword captured.
(def ^:private control-pattern #"^(?:\}\s*)?(?:else\s+)?(if|for|while|switch|do|try|catch|finally|else)\b")

(defn- function-name
  "The name a block header declares a function under, or nil."
  [header]
  ;; Tries four header shapes: a named function declaration, a name bound to an arrow function, a
  ;; name bound to a function expression, and a C-style "name(args)" header with optional const,
  ;; throws or return type. The first that matches, in that order, supplies the name.
  (let [[_ js-fn] (re-find #"\bfunction\s*\*?\s+([A-Za-z_$][\w$]*)\s*\(" header)
        [_ assigned] (re-find #"([A-Za-z_$][\w$]*)\s*[=:]\s*(?:async\s+)?(?:function\b[^(]*)?(?:\(.*\)|[A-Za-z_$][\w$]*)\s*(?::\s*[^=]+)?=>\s*$" header)
        [_ fn-expr] (re-find #"([A-Za-z_$][\w$]*)\s*[=:]\s*(?:async\s+)?function\b" header)
        [_ declared] (re-find #"([A-Za-z_$~][\w$]*)\s*\([^;]*\)\s*(?:const\s*)?(?:throws\s+[\w.,\s]+)?(?::\s*[\w<>\[\]|., ]+)?$" header)]
    ;; Only the C-style match is checked against keywords, so a header such as "return foo(x)" is
    ;; not taken as a function named after a keyword.
    (or js-fn assigned fn-expr (when-not (keywords declared) declared))))

(defn- line-starts [content]
  ;; Offsets where each line begins: 0, then one past every newline. For example, "a\nb" gives [0
  ;; 2].
  (int-array (cons 0 (keep-indexed (fn [i c] (when (= c \newline) (inc i))) content))))

(defn- position
  "[line column] of an offset, the line 1-based and the column 0-based."
  [^ints starts offset]
  (let [i (java.util.Arrays/binarySearch starts (int offset))
        line (if (neg? i) (- (inc i)) (inc i))]
    [line (- offset (aget starts (dec line)))]))

(defn- header-start
  "Where a block's header begins: its first non-blank character, or for a function the start
  of the line that names it."
  [^String raw kind header]
  ;; lead is the leading whitespace of raw, the text since the last boundary. For a function, the
  ;; start moves to the first non-blank of the line where the name is followed by (, = or :. For
  ;; example, "\n  @Override\n  void run() " starts at "void", leaving the annotation line out.
  (let [lead (- (count raw) (count (str/triml raw)))
        name (when (= :function kind) (function-name header))
        m (when name (re-matcher (re-pattern (str "(?<![\\w$])" (java.util.regex.Pattern/quote name) "\\s*[(=:]")) raw))
        name-at (when (and m (.find m)) (.start m))
        line-at (when name-at (some-> (str/last-index-of raw "\n" name-at) inc))]
    ;; Only a name line that lies after the leading whitespace moves the start. Otherwise the first
    ;; non-blank character is used.
    (if (and line-at (> line-at lead))
      (+ line-at (- (count (subs raw line-at)) (count (str/triml (subs raw line-at)))))
      lead)))

(defn- walk-blocks
  "Every brace block as {:kind :header :start :open :close :parents}, :start being where its
  header begins and :parents the opening offsets of the blocks around it."
  [^String text]
  ;; boundary is where the current header text begins: just after the last brace, or after a
  ;; semicolon outside parentheses. parens counts open parentheses so that the semicolons of a for
  ;; (;;) header do not cut it. stack holds the blocks still open.
  (loop [i 0, boundary 0, parens 0, stack [], blocks []]
    (if (>= i (count text))
      blocks
      (case (.charAt text i)
        \( (recur (inc i) boundary (inc parens) stack blocks)
        \) (recur (inc i) boundary (max 0 (dec parens)) stack blocks)
        \{ (let [raw (subs text boundary i)
                 header (str/trim raw)
                 kind (cond (re-find control-pattern header) :control
                            ;; Control is tested first, so a header that is control never becomes a
                            ;; function even though it ends in parentheses.
                            (function-name header) :function
                            :else :other)]
             (recur (inc i) (inc i) 0 (conj stack {:kind kind :header header :open i
                                                   :start (+ boundary (header-start raw kind header))})
                    blocks))
        \} (if-let [block (peek stack)]
             ;; Blocks are recorded when they close, so the result is in closing order, inner
             ;; blocks before outer ones. :parents lists the enclosing opens outermost first.
             (recur (inc i) (inc i) 0 (pop stack) (conj blocks (assoc block :close i :parents (mapv :open (pop stack)))))
             ;; An unmatched closing brace only resets the boundary and yields no block.
             (recur (inc i) (inc i) 0 stack blocks))
        \; (if (zero? parens)
             (recur (inc i) (inc i) parens stack blocks)
             (recur (inc i) boundary parens stack blocks))
        (recur (inc i) boundary parens stack blocks)))))

;; All match spans of re in s as {:start :end}, for callers that need offsets rather than matched
;; text.
(defn- re-seq-pos [re s]
  (let [m (re-matcher re s)]
    (loop [found []]
      (if (.find m)
        (recur (conj found {:start (.start m) :end (.end m)}))
        found))))

;; From the offset of a condition's opening parenthesis, finds its matching closing one, or the
;; text length when unbalanced. In "if (a(b) && c)" the inner pair is skipped.
(defn- condition-end [^String text open]
  (loop [j open, depth 0]
    (cond (>= j (count text)) j
          (= \( (.charAt text j)) (recur (inc j) (inc depth))
          (= \) (.charAt text j)) (if (= 1 depth) j (recur (inc j) (dec depth)))
          :else (recur (inc j) depth))))

(defn- bumps
  "Chains of top-level control blocks (an if with its else branches counts once) that hold a
  nested control block."
  [control-blocks]
  ;; Open offsets of every control block that some other control block of the function sits inside.
  (let [nested-in (set (mapcat :control-parents control-blocks))]
    (->> control-blocks
         (filter #(empty? (:control-parents %)))
         (sort-by :open)
         (reduce (fn [chains b]
                   ;; A top-level else, catch or finally joins the previous chain, so an if with
                   ;; its else branches is one chain. For example, "if {} else { while {} }"
                   ;; followed by "for { if {} }" gives two chains, each holding nesting, so 2
                   ;; bumps.
                   (if (and (seq chains) (re-find #"^(?:\}\s*)?(?:else|catch|finally)\b" (:header b)))
                     (conj (pop chains) (conj (peek chains) b))
                     (conj chains [b])))
                 [])
         (filter (fn [chain] (some #(nested-in (:open %)) chain)))
         count)))

;; cc is one plus each branch keyword, && and ||, and each ? not followed by ., ? or :. For
;; example, "if (a && b) x ? y : z" gives 1+1+1+1 = 4. Nesting depth is the largest count of
;; control parents plus one.
(defn- measure
  "The metrics of one function, from its own text (nested functions blanked)."
  [starts own-text offset control-blocks]
  {:cc (inc (count (re-seq #"\b(?:if|for|while|case|catch)\b|&&|\|\||\?(?![.?:])" own-text)))
   :nesting-depth (reduce max 0 (map #(inc (count (:control-parents %))) control-blocks))
   :bumps (bumps control-blocks)
   :complex-conditionals
   ;; Each if or while condition is measured from its opening parenthesis to its match. "if (a && b
   ;; || c)" has 2 operators and is reported, "if (a && b)" is not. Offsets in own-text are shifted
   ;; by the function's start to get file lines.
   (vec (for [m (re-seq-pos #"\b(?:if|while)\s*\(" own-text)
              :let [open (dec (:end m))
                    close (condition-end own-text open)
                    operators (count (re-seq #"&&|\|\|" (subs own-text open close)))]
              :when (>= operators 2)]
          {:start-line (first (position starts (+ offset (:start m))))
           :end-line (first (position starts (+ offset close)))
           :operators operators}))})

;; Replaces every character but newlines in [from, to) with a space, keeping length and line
;; breaks.
(defn- blank-range [^String text from to]
  (str (subs text 0 from)
       (str/replace (subs text from to) #"[^\n]" " ")
       (subs text to)))

(defn functions
  "The named functions in `content`: {:name :start-line :start-column :end-line :end-column
  :body} and their metrics. Lines are 1-based, columns 0-based with the end one past the
  closing brace."
  [content]
  ;; Blocks are found on the blanked text but positions come from content. Both have the same
  ;; length and newlines, so offsets carry over.
  (let [text (blank-out content)
        starts (line-starts content)
        blocks (walk-blocks text)
        fn-opens (set (map :open (filter #(= :function (:kind %)) blocks)))
        control-opens (set (map :open (filter #(= :control (:kind %)) blocks)))
        inner-of (fn [f b] (let [parents (:parents b)
                                 i (.indexOf ^java.util.List parents (:open f))]
                             ;; Gives the opens of the blocks between f and b, or nil when b is not
                             ;; inside f. For example, parents [10 40 70] with f at 10 gives [40
                             ;; 70].
                             (when (>= i 0) (subvec parents (inc i)))))]
    (for [f (sort-by :open (filter #(= :function (:kind %)) blocks))
          :let [own? (fn [b] (when-let [inner (inner-of f b)] (not-any? fn-opens inner)))
                nested (filter #(and (fn-opens (:open %)) (own? %)) blocks)
                own-text (reduce (fn [t b] (blank-range t (- (:start b) (:start f)) (- (inc (:close b)) (:start f))))
                                 (subs text (:start f) (inc (:close f)))
                                 nested)
                controls (for [b blocks
                               :when (and (= :control (:kind b)) (own? b))]
                           ;; A control block counts for f only when no nested function lies
                           ;; between them. Its control parents are the control blocks between f
                           ;; and it.
                           (assoc b :control-parents (filterv control-opens (inner-of f b))))
                [start-line start-column] (position starts (:start f))
                [end-line end-column] (position starts (:close f))]]
      ;; :body is cut from content rather than the blanked text, so its comments and strings are
      ;; kept.
      (merge {:name (function-name (:header f))
              :start-line start-line
              :start-column start-column
              :end-line end-line
              :end-column (inc end-column)
              :body (subs content (:start f) (inc (:close f)))}
             (measure starts own-text (:start f) controls)))))
