;; Catalogue of code health rule categories, with a short and a long explanation for each. Its keys
;; also serve as the valid rule names that rule files are checked against and that the rules
;; template lists. The description lookups fall back to the category name itself when it is not in
;; the map.
(ns hotspots-x-ray.recommendations.code-health.rule-weights)

;; Keys must equal the :category strings the analysis produces, since every lookup is by exact
;; string.
(def rules
  {"Complex Method"
   {:short "A function with many logical paths (high cyclomatic complexity) is hard to understand and to test."
    :long "A Complex Method has a high cyclomatic complexity: it has many paths through its logic, each one a branch such as an if, a loop, a case or a logical operator. Such a function is hard to understand and needs many tests to cover. Split it into smaller functions that each do one thing, or replace branching on types with polymorphism."}
   "Deep, Nested Complexity"
   {:short "Control structures nested four levels or more make the logic hard to follow."
    :long "Deep, Nested Complexity means if statements and loops inside other if statements and loops, four levels or more. Each level adds to what a reader must keep in mind. Return early with guard clauses, and move nested blocks into functions of their own."}
   "Bumpy Road Ahead"
   {:short "Several chunks of nested logic in one function suggest that it does too many things."
    :long "A Bumpy Road is a function with two or more chunks of nested conditional logic, one after another. Each bump is an abstraction that is missing: move each chunk into a function with a good name, so that the original function reads as a list of steps."}
   "Complex Conditional"
   {:short "A condition with several logical operators is hard to read."
    :long "A Complex Conditional is an expression in an if or while statement with two or more logical operators (&& or ||). Name the condition by moving it into a well-named function or variable, or split it into separate checks."}
   "Overall Code Complexity"
   {:short "The functions in this file are complex on average."
    :long "Overall Code Complexity means a high mean cyclomatic complexity over all functions in the file: the file as a whole holds much conditional logic. Look for functions to simplify, and for parts of the file to move into a module of their own."}
   "Low Overall Code Complexity"
   {:short "The functions in this file are simple on average."
    :long "The mean cyclomatic complexity of the functions in this file is low."}})

;; An unknown category, such as the directives entry, returns the category name itself as its
;; description.
(defn long-description [category]
  (get-in rules [category :long] category))

(defn short-description [category]
  (get-in rules [category :short] category))
