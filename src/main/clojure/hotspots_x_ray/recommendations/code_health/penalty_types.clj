(ns hotspots-x-ray.recommendations.code-health.penalty-types)

;; The category of the review entry that lists the in-code directives, written in a comment on
;; the lines just above a function as @IxraVan(disable:"<category>"), that turn a rule off for
;; that function.
(def code-health-directives "Code Health Directives")

(def directive-pattern #"@IxraVan\(disable:\"([^\"]+)\"\)")
