;; Signs a body with HMAC-SHA256 keyed by the access token's UTF-8 bytes, writing each result byte
;; as two lowercase hex digits.
(ns ixravan.devtools.commands.sign
  (:require [ixravan.devtools.config :as config])
  (:import (javax.crypto Mac)
           (javax.crypto.spec SecretKeySpec)))

(defn sign
  "HMAC-SHA256 of `body` keyed by the access token, as lowercase hex."
  [^String body]
  (let [mac (Mac/getInstance "HmacSHA256")]
    (.init mac (SecretKeySpec. (.getBytes (str (config/access-token)) "UTF-8") "HmacSHA256"))
    (apply str (map #(format "%02x" %) (.doFinal mac (.getBytes body "UTF-8"))))))
