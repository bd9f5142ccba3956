;; Builds the text of command-line messages: prefix symbols that switch between emoji or unicode
;; and ASCII, bold text through jansi, greedy word wrapping, and EDN or JSON printing chosen from
;; an options map. Every symbol function reads the shared use-rich-output atom when called, so
;; toggling it changes all output produced afterwards.
(ns ixravan.devtools.formatting
  (:require [jansi-clj.core :as j]
            [clojure.string :as str]
            [ixravan.util.json :as json]
            [clojure.pprint :as pp]))

;; Starts true, so rich symbols are used until disable-rich-output! runs.
(def ^:private use-rich-output (atom true))

(defn enable-rich-output
  "Use emojis and unicode symbols in output to make intent of messages clearer."
  []
  (reset! use-rich-output true))

(defn disable-rich-output!
  "Do not use emoji or unicode symbols. Replace with best effort ascii equivalent."
  []
  (reset! use-rich-output false))

(defn enable-colors!
  "Enable the use of ANSI escape sequences for colors, bold, etc."
  []
  ;; Installs jansi's console support before switching escape sequences on.
  (j/install!)
  (j/enable!))

(defn disable-colors!
  "Disable all ANSI escape sequences."
  []
  (j/disable!))

(defn alert
  []
  (if @use-rich-output "🚩 " "[!] "))

(defn check
  []
  (if @use-rich-output "✅ " "[X] "))

(defn bulb
  []
  (if @use-rich-output "💡 " ""))

(defn note
  []
  (if @use-rich-output "📄 " "[*] "))

(defn separator
  []
  (if @use-rich-output
    "────────────────────────────────────────────────────"
    "----------------------------------------------------"))

(defn spaces
  [count]
  (apply str (repeat count " ")))

(defn header
  [header]
  (j/bold header))

(defn command
  "For use when referencing a cs command in running text"
  [cli-cmd]
  (str "`" (j/bold cli-cmd) "`"))

(defn- split-paragraphs
  [text]
  (str/split text #"\n\n"))

(defn- split-words
  [text]
  (str/split (str/trim text) #"\s+"))

(defn- build-lines
  [words columns indent]
  (loop [current-line    (first words)
         remaining-words (rest words)
         lines           []]
    (if (empty? remaining-words)
      (conj lines current-line)
      (let [next-line (str current-line " " (first remaining-words))]
        ;; The limit is columns minus indent because later lines get indent spaces prepended; e.g.
        ;; columns 10 and indent 2 give 8, so "aaa bbb" (7) fits but adding " ccc" (11) starts a
        ;; new line. A single word longer than the limit still gets its own line unbroken.
        (if (> (count next-line) (- columns indent))
          (recur (first remaining-words) (rest remaining-words) (conj lines current-line))
          (recur next-line               (rest remaining-words) lines))))))

(defn- join-lines
  [lines indent]
  ;; Only lines after the first get the indent; the caller places the first line.
  (apply str (interpose (str "\n" (spaces indent)) lines)))

(defn- wrap-paragraph
  [paragraph columns indent]
  (let [words (split-words paragraph)
        lines (build-lines words columns indent)]
    (join-lines lines indent)))

(defn word-wrap
  [text & {:keys [columns indent] :or {columns 78 indent 0}}]
  (let [paragraphs         (split-paragraphs text)
        wrapped-paragraphs (map #(wrap-paragraph % columns indent) paragraphs)]
    ;; Paragraphs split on blank lines are rejoined with a blank line plus the indent.
    (apply str (interpose (str "\n\n" (spaces indent)) wrapped-paragraphs))))

(defn generate-json
  [obj pretty]
  (if pretty
    ;; Pretty output writes "key: value" with no padding inside array brackets.
    (json/generate-string obj {:pretty {:object-field-value-separator ": "
                                        :before-array-values          ""
                                        :after-array-values           ""}})
    (json/generate-string obj)))

(defn print!
  "Utility function for handling output format options"
  [obj {:keys [output-format pretty]} default-print-fn]
  (case output-format
    :edn  (if pretty
            (pp/pprint obj)
            (prn obj))
    :json (print (generate-json obj pretty))
    ;; Any other output-format, including nil, uses the caller's print function.
    (default-print-fn obj)))
