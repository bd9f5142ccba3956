;; Stand-in for the claypoole thread-pool library (not served by any registry here): pmap with a
;; pool given as a thread count, results in the order of the input.
(ns com.climate.claypoole
  (:refer-clojure :exclude [pmap])
  (:import (java.util.concurrent Callable Executors ExecutorService Future)))

(defn pmap [threads f coll]
  (let [^ExecutorService pool (Executors/newFixedThreadPool threads)]
    (try
      (->> coll
           (mapv (fn [x] (.submit pool ^Callable (fn [] (f x)))))
           (mapv #(.get ^Future %)))
      (finally (.shutdown pool)))))
