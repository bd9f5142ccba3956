(ns ixravan.analysis.versioning)
