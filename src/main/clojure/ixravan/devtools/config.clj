;; Settings read from the environment. The service URLs have no built-in address: each run
;; points them at a server through these variables.
(ns ixravan.devtools.config)

(defn ixravan-cloud []
  {:token-env-name "CS_ACCESS_TOKEN"})

(defn onprem-env-vars []
  {:base-url "CS_ONPREM_URL"
   :access-token "CS_ONPREM_ACCESS_TOKEN"})

(defn- env [name] (not-empty (System/getenv name)))

(defn onprem? []
  (some? (env (:base-url (onprem-env-vars)))))

(defn ixravan-onprem []
  (when-let [base-url (env (:base-url (onprem-env-vars)))]
    {:base-url base-url
     :kiosk-url (str base-url "/configuration/user/token")}))

(defn access-token []
  (if (onprem?)
    (env (:access-token (onprem-env-vars)))
    (env (:token-env-name (ixravan-cloud)))))

(defn config []
  (let [api-url (if (onprem?)
                  (str (:base-url (ixravan-onprem)) "/api")
                  (env "CS_API_URL"))]
    {:api-url api-url
     :license-url (some-> api-url (str "/license"))
     :telemetry-url (env "CS_TELEMETRY_URL")
     :auth-header (some->> (access-token) (str "Bearer "))}))
