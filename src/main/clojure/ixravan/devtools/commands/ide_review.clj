(ns ixravan.devtools.commands.ide-review
  (:require [ixravan.devtools.ide.review :as ide]
            [ixravan.devtools.score :as score]
            [ixravan.devtools.vcs.git :as git]
            [ixravan.util.json :as json]))

(defn ide-review-cmd
  "IDE/devtools specific review command
   * Always returns a json structure
   * Supplies the IDE with the raw-score for use in delta calls"
  [{:keys [opts]}]
  ;; Builds the git context, then scores with raw scores forced on; merge lets the later map win,
  ;; so a caller's :include-raw-score is overridden.
  (let [context (git/build-context)
        ;; IDE always needs raw scores for delta calls
        ide-opts (merge opts {:include-raw-score true})
        {:keys [content] :as result} (score/review context ide-opts)]
    ;; With :ide-api set, the scored file's name and content go to the IDE review instead.
    (if (:ide-api opts)
      (print (json/generate-string (ide/review {:path (:name result) :file-content content})))
      ;; Otherwise the score result is printed without :content and :name.
      (print (json/generate-string (dissoc result :content :name))))))
