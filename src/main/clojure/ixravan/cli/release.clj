(ns ixravan.cli.release)
