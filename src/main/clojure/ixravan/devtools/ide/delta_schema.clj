;; Malli schemas for a code health delta between two versions of a file: file-level change details
;; plus, per function, its range and change details. Function reuses the review schema's Range with
;; a new description, and ChangeDetail reuses Position the same way.
(ns ixravan.devtools.ide.delta-schema
  (:require [ixravan.devtools.ide.review-schema :as review-schema]
            [malli.util :as mu]))

(def Function
  [:map
   [:name [:string {:description "Name of function"}]]
   [:range (mu/update-properties review-schema/Range assoc :description "Full range of the function.")]])

;; The column here is 1-indexed, whereas the parser reports columns from 0.
(def Position
  [:map
   [:line [:int {:description "Line number. 1-indexed."}]]
   [:column [:int {:description "Column number. 1-indexed."}]]])

(def ChangeDetail
  [:map
   [:change-type [:string {:description "Type of change that caused delta, for example degraded."}]]
   [:category [:string {:description "Code smell category, for example Complex Method"}]]
   [:description [:string {:description "Detailed description about what caused the code health to go down."}]]
   [:position (mu/update-properties Position assoc :description "Position of this change.")]])

(def FunctionFinding
  [:map
   [:function Function]
   [:change-details [:vector ChangeDetail]]])

;; Both scores are optional: a newly created file has no old score, and a removed one has no new
;; score.
(def Delta
  [:map
   [:old-score {:optional true} [:double {:description "If the file was not recently created, the old file score"}]]
   [:new-score {:optional true} [:double {:description "If file is still present, the new score for the file"}]]
   [:file-level-findings [:vector ChangeDetail]]
   [:function-level-findings
    {:description "Function level findings also include expression level smells
   (i.e. Complex Conditionals). For expression level smells the 'function' range might only correspond to the highlighting
   range - unless the function also contains other smells."}
    [:vector FunctionFinding]]])
