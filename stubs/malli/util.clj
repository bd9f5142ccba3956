;; Stand-in for malli.util (not served by any registry here): update-properties.
(ns malli.util)

(defn update-properties
  "Applies f and args to the properties of a vector schema form."
  [schema f & args]
  (let [[type & more] schema]
    (if (map? (first more))
      (into [type (apply f (first more) args)] (rest more))
      (into [type (apply f {} args)] more))))
