;; Builds telemetry events for the CLI, appends them as JSON lines to a file in the system temp
;; directory, and later posts each logged line to the configured telemetry URL. log-event! enriches
;; the caller's data through ->event with identity, platform and version fields. It writes only
;; when a telemetry URL is configured and the shared disabled flag is unset, or when the caller
;; forces it. flush-event-log! reads the same file line by line, sends each line with a signature
;; header, and deletes the file only if no exception occurred.
(ns ixravan.devtools.telemetry
  (:require [babashka.http-client :as http]
            [clj-commons.digest :as digest]
            [clojure.java.io :as io]
            [clojure.string :as str]
            [ixravan.devtools.auth.token :as token]
            [ixravan.devtools.commands.sign :as sign]
            [ixravan.devtools.commands.version :as version]
            [ixravan.devtools.config :as config]
            [ixravan.util.json :as json]
            [medley.core :as m]
            [taoensso.timbre :as log])
  (:import (java.io File)
           (java.net NetworkInterface)
           (java.time ZonedDateTime)
           (java.util UUID)))

;; Each byte becomes two lowercase hex digits; negative Java bytes format as their unsigned value,
;; so bytes -16 and 47 give "f0:2f".
(defn- hw-address->string [address-bytes]
  (->> address-bytes
       (map #(format "%02x" %))
       (str/join ":")))

;; Loopback, virtual and point-to-point interfaces are excluded so the chosen address comes from
;; none of these kinds.
(defn- valid-interface? [^NetworkInterface network-interface]
  (and
   (not (.isLoopback network-interface))
   (not (.isVirtual network-interface))
   (not (.isPointToPoint network-interface))))

(defn- get-hw-address [^NetworkInterface network-interface]
  (.getHardwareAddress network-interface))

(defn- mac-address!
  "Tries to find the first real hardware NIC, and return it's MAC address 
  as a string in the format of f0:2f:74:1f:09:d1 - like ifconfig does.
  In our program it's used to create a persistent device ID when we can't 
  rely on having a real user id for our analytics.
  If we can't find a NIC - due to permissions for example - we'll return nil."
  []
  ;; some->> yields nil if no interfaces are returned, none pass the filter, or the first passing
  ;; one has no readable hardware address; only that first interface is tried.
  (some->> (NetworkInterface/getNetworkInterfaces)
           (enumeration-seq)
           (filter valid-interface?)
           (first)
           (get-hw-address)
           (hw-address->string)))

(defn- device-id
  "The device-id should represent the identity of the users's device,
  used to differentiate between different machines using the CLI.
  If we're unable to get a mac address, we'll have a pretty poor device-id"
  []
  ;; The MAC string is hashed with MD5, so the address itself never goes into events; nil when no
  ;; MAC was found.
  (when-let [mac-address (mac-address!)]
    (digest/md5 mac-address)))

(defn gen-trace-id []
  (str (UUID/randomUUID)))

(defn- ->event
  "Will pass empty uid as user-id if not present, but always generates some device-id.
  The event data is passed thru to amplitiude:
  https://code.example/telemetry/ingest.clj#L23
  
  Of note are the user-id and the common-vscodemachinei fields, which we now override in the below event code:
  "
  [event-name {:keys [trace-id] :as event-data}]
  ;; Computed once and reused for the three identity fields below.
  (let [device-id (device-id)]
    ;; assoc-some skips nil values, so with no device id and no token uid the identity keys are
    ;; left out; non-nil values here replace the same keys in event-data.
    (m/assoc-some event-data
                  :user-id (or (try (:uid (token/decoded-content))
                                    ;; Any failure reading the token falls back to the device id as
                                    ;; user id.
                                    (catch Exception _e
                                      nil))
                               device-id)

                  :device-id device-id

                  :common-vscodemachineid device-id

                  :event-name event-name
                  :editor-type "cli"
                  :ixravan-product (if (config/onprem?)
                                       "onprem"
                                       "cloud")
                  :event-time (ZonedDateTime/now)
                  :app-version version/version-string
                  :os-name (System/getProperty "os.name")
                  :os-version (System/getProperty "os.version")
                  :trace-id (or trace-id
                                ;; A caller-supplied trace-id is kept; otherwise each event gets a
                                ;; fresh random UUID.
                                (gen-trace-id)))))

(def ^:private events-filename "ixravan-cli.log.jsonl")

;; A fixed name in the temp directory, so every run sharing that directory appends to and flushes
;; the same file.
(defn events-file ^File []
  (let [tmp-dir (System/getProperty "java.io.tmpdir")]
    (io/file tmp-dir events-filename)))

;; Once set by disable, nothing in this namespace resets it.
(def ^:private telemetry-disabled?
  (atom false))

(defn disable
  "Use to disable telemetry entirely. Required by IDE build, which shouldn't try to send
   any telemetry events at all. At least for the moment, since we're measuring IDE usage
   on the vscode level."
  []
  (reset! telemetry-disabled? true))

(defn- telemetry-available?
  "Returns the telemetry-url if it's configured and the access-token is present and
  contains valid info.
  We can't send telemetry without an access-token anyway (uid required), so we shouldn't
  even try if we don't have an ok token - i.e. for people running the dev build."
  []
  ;; Returns the URL as a truthy value, or nil when it is unset or telemetry is disabled.
  (let [{:keys [telemetry-url]} (config/config)]
    (when-not @telemetry-disabled?
      telemetry-url)))

(defn log-event!
  "Appends a log event to the eventlog in jsonl format. Caller can add any amount of extra
  data to the event-data map, for instance information about delta findings.

  * command (keyword) - since these logs are generally from the devtools.commands
    ns it should make sense to use the last part of the namespace.
  "
  [command event-data & {:keys [telemetry-override] :as _opts}]
  ;; telemetry-override bypasses both the URL check and the disabled flag for writing.
  (when (or (telemetry-available?) telemetry-override)
    (let [event (->event command event-data)
          event-json (json/generate-string event)]
      (log/debugf "Logging telemetry event to %s: %s"
                  (.getAbsolutePath (events-file))
                  event-json)

      ;; Appending one event plus a line separator keeps one JSON object per line, which
      ;; flush-event-log! relies on with line-seq.
      (spit (events-file)
            (str event-json (System/lineSeparator))
            :append true))))

;; Applied to each individual post, not to the whole flush.
(def ^:private event-timeout-ms 3000)

(defn- send-event! [event-json]
  ;; Without a configured URL, sending is skipped silently and the line counts as handled.
  (when-let [telemetry-url (:telemetry-url (config/config))]
    (log/debugf "Flushing telemetry events to %s" telemetry-url)
    ;; The exact line text is signed and sent as the body, so the signature matches what the server
    ;; receives.
    (let [signature (sign/sign event-json)]
      (http/post telemetry-url {:headers {:content-type          "application/json"
                                          :x-ixravan-signature signature}
                                :body event-json
                                :timeout event-timeout-ms}))))

(defn flush-event-log!
  "Silently tries to send all events in the eventlog file to the telemetry endpoint,
  then clears the log file."
  []
  (try
    ;; A missing file or any failed send throws before the delete, so every line, including those
    ;; already sent, stays for the next flush.
    (with-open [rdr (io/reader (events-file))]
      (doseq [json-line (line-seq rdr)]
        (send-event! json-line)))
    (io/delete-file (events-file))

    (catch Exception e
      ;; Don't be disruptive for the main flow if we can't send telemetry data
      (log/debugf "Ignoring %s when flushing telemetry events. (msg: %s)"
                  (.getSimpleName (.getClass e))
                  (.getMessage e)))))
