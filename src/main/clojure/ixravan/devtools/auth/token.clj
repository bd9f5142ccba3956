;; The access token is three dot-separated base64url parts; the middle one is a JSON object with
;; expiry-time, privileges and uid. Decoding it reads the token; it does not check it.
(ns ixravan.devtools.auth.token
  (:require [clojure.string :as str]
            [ixravan.devtools.config :as config]
            [ixravan.util.json :as json])
  (:import (java.util Base64)))

(defn decoded-content []
  (when-let [token (config/access-token)]
    (let [payload (second (str/split token #"\."))]
      (json/parse-string (String. (.decode (Base64/getUrlDecoder) (str payload)) "UTF-8")))))
