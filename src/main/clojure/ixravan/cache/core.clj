;; In-process memoization: memo replaces a var's function with one that keeps its results in a
;; named cache, keyed by the given key function. A result wrapped by do-not-cache is returned
;; unwrapped and not kept.
(ns ixravan.cache.core)

(defonce ^:private caches (atom {}))

(defrecord ^:private Uncached [value])

(defn do-not-cache
  ([] (do-not-cache nil))
  ([value] (->Uncached value)))

(defn memo
  [fn-var cache-name key-fn]
  (alter-var-root
   fn-var
   (fn [f]
     (fn [& args]
       (let [k (apply key-fn args)]
         (if-let [[_ value] (find (get @caches cache-name) k)]
           value
           (let [result (apply f args)]
             (if (instance? Uncached result)
               (:value result)
               (do (swap! caches assoc-in [cache-name k] result)
                   result)))))))))
