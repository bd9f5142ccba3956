;; Stand-in for clj-commons.digest (not served by any registry here): md5, handing on to the
;; digest library that Debian packages.
(ns clj-commons.digest
  (:require [digest]))

(defn md5 [s] (digest/md5 s))
