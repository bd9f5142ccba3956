;; Stand-in for the babashka.http-client library (not served by any registry here): get and post
;; over java.net.http, returning {:status :body :headers}. A status of 400 or more throws unless
;; the request says :throw false.
(ns babashka.http-client
  (:refer-clojure :exclude [get])
  (:import (java.net URI)
           (java.net.http HttpClient HttpRequest HttpRequest$BodyPublishers HttpResponse$BodyHandlers)
           (java.time Duration)))

(defn- request [method url {:keys [headers body timeout throw] :or {throw true}}]
  (let [builder (HttpRequest/newBuilder (URI/create url))]
    (doseq [[k v] headers]
      (.header builder (name k) (str v)))
    (when timeout
      (.timeout builder (Duration/ofMillis timeout)))
    (.method builder method (if body
                              (HttpRequest$BodyPublishers/ofString body)
                              (HttpRequest$BodyPublishers/noBody)))
    (let [response (.send (HttpClient/newHttpClient) (.build builder) (HttpResponse$BodyHandlers/ofString))
          result {:status (.statusCode response)
                  :body (.body response)
                  :headers (into {} (map (fn [[k vs]] [k (first vs)])) (.map (.headers response)))}]
      (when (and throw (>= (:status result) 400))
        (throw (ex-info (str "Exceptional status code: " (:status result)) result)))
      result)))

(defn get [url & [opts]] (request "GET" url opts))

(defn post [url & [opts]] (request "POST" url opts))
