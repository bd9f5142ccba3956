;; Stand-in for the jansi-clj wrapper (not served by any registry here): the text styles and
;; console switches this program uses, handing on to org.fusesource.jansi.
(ns jansi-clj.core
  (:import (org.fusesource.jansi Ansi AnsiConsole Ansi$Color)))

(defn- styled [f s]
  (-> (Ansi/ansi) f (.a (str s)) (.reset) (.toString)))

(defn bold [s] (styled #(.bold ^Ansi %) s))

(defn underline [s] (styled #(.a ^Ansi % org.fusesource.jansi.Ansi$Attribute/UNDERLINE) s))

(defn green [s] (styled #(.fg ^Ansi % Ansi$Color/GREEN) s))

(defn red [s] (styled #(.fg ^Ansi % Ansi$Color/RED) s))

(defn install! [] (AnsiConsole/systemInstall))

(defn enable! [] (Ansi/setEnabled true))

(defn disable! [] (Ansi/setEnabled false))
