;; Maps each language name to the file extensions the parser handles for it, each lowercase with
;; its dot.
(ns hotspots-x-ray.recommendations.code-health.supported-languages)

(def language-name->meta-data
  {"C" [{:extension ".c"} {:extension ".h"}]
   "C++" [{:extension ".cpp"} {:extension ".cc"} {:extension ".hpp"}]
   "C#" [{:extension ".cs"}]
   "Java" [{:extension ".java"}]
   "JavaScript" [{:extension ".js"} {:extension ".mjs"} {:extension ".jsx"}]
   "TypeScript" [{:extension ".ts"} {:extension ".tsx"}]})
