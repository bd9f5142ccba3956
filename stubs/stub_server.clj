;; Stand-in for the services `cs` talks to (no such server can be had here): the licence server,
;; which always refuses, the refactoring service, which answers preflight and refactor requests,
;; and the telemetry endpoint, which accepts events whose signature matches. It listens on this
;; machine only: `java -cp <jar> clojure.main -m stub-server PORT`, then point CS_API_URL at
;; http://127.0.0.1:PORT/api and CS_TELEMETRY_URL at http://127.0.0.1:PORT/telemetry.
(ns stub-server
  (:require [cheshire.core :as json]
            [clojure.string :as str]
            [ixravan.devtools.commands.sign :as sign])
  (:import (com.sun.net.httpserver HttpExchange HttpHandler HttpServer)
           (java.net InetSocketAddress)))

(def capabilities
  {:supported {:languages ["javascript"]
               :file-types ["js" "mjs" "jsx"]
               :code-smells ["Complex Conditional"]}
   :max-input-tokens 2048
   :max-input-loc 70})

(defn- extract-condition
  "Moves the condition of the `if`/`while` on line `n` into a const declared just above it."
  [lines {n :start-line} i]
  (if-let [[_ indent head condition tail] (re-matches #"(\s*)(.*?\b(?:if|while)\s*)\((.*)\)(\s*\{?\s*)" (nth lines n ""))]
    (let [name (str "condition" (inc i))]
      (concat (take n lines)
              [(str indent "const " name " = " condition ";")
               (str indent head "(" name ")" tail)]
              (drop (inc n) lines)))
    lines))

(defn refactor
  "Refactors the snippet for the code smells in the review that the service supports."
  [{:keys [review source-snippet]}]
  (let [targets (filter #(= "Complex Conditional" (:category %)) review)
        lines (reduce (fn [lines [i target]] (extract-condition lines target i))
                      (str/split-lines (:body source-snippet))
                      (reverse (map-indexed vector (sort-by :start-line targets))))]
    {:code (str/join "\n" lines)}))

(defn- answer [request]
  (case [(:method request) (:path request)]
    ["POST" "/api/license"] [403 {:valid false}]
    ["GET" "/api/refactor/preflight"] [200 capabilities]
    ["POST" "/api/refactor"] [200 (refactor (json/parse-string (:body request) true))]
    ["POST" "/telemetry"] (if (= (:signature request) (sign/sign (:body request)))
                            [204 nil]
                            [401 {:error "bad signature"}])
    [404 {:error "not found"}]))

(defn -main [port]
  (doto (HttpServer/create (InetSocketAddress. "127.0.0.1" (parse-long port)) 0)
    (.createContext "/" (reify HttpHandler
                          (handle [_ exchange]
                            (let [^HttpExchange exchange exchange
                                  request {:method (.getRequestMethod exchange)
                                           :path (.getPath (.getRequestURI exchange))
                                           :signature (.getFirst (.getRequestHeaders exchange) "x-ixravan-signature")
                                           :body (slurp (.getRequestBody exchange))}
                                  [status body] (answer request)
                                  bytes (.getBytes (if body (json/generate-string body) "") "UTF-8")]
                              (println (:method request) (:path request) status)
                              (.add (.getResponseHeaders exchange) "content-type" "application/json")
                              (.sendResponseHeaders exchange status (if body (alength bytes) -1))
                              (with-open [out (.getResponseBody exchange)] (.write out bytes))))))
    (.start))
  (println "Listening on" (str "http://127.0.0.1:" port)))
