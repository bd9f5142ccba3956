;; Stand-in for the timbre logging library (not served by any registry here): the level setters
;; and the log calls this program uses, writing to stderr at or above the set level (:info unless
;; set).
(ns taoensso.timbre
  (:require [clojure.string :as str]))

(def ^:private levels [:trace :debug :info :warn :error :fatal :report])

(defonce ^:private min-level (atom :info))

(defn set-min-level! [level] (reset! min-level level))

(defn set-level! [level] (set-min-level! level))

(defn- rank [level] (.indexOf ^java.util.List levels level))

(defn log! [level msg]
  (when (>= (rank level) (rank @min-level))
    (binding [*out* *err*]
      (println (str (str/upper-case (name level)) " " msg)))))

(defn debugf [fmt & args] (log! :debug (apply format fmt args)))

(defn info [& args] (log! :info (str/join " " args)))

(defn error [& args] (log! :error (str/join " " args)))
