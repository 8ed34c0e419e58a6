/*
 * Holds the string identifiers, URI strings and integer codes used to read and write network
 * settings (Wi-Fi, Ethernet, Bluetooth, connectivity capabilities) through a content provider.
 * FIELD_ID values name whole settings or actions, and several of them also serve as path segments
 * in the nested Uri class. FIELD_OPTION values name the attributes inside one record, such as a
 * single Wi-Fi configuration or access point. The nested WiFi class holds status, flag, security
 * and disable-reason codes. The outer class and both nested classes have private constructors, so
 * they are used only through their static members.
 */
package com.norletor.settingsprovider.network;

/**
 * States,actions and uris related to Network connectivity
 */
public final class NetworkConstants {
    /**
     * The action identifiers become the last segment of the matching Uri constants; for example,
     * URI_SAVE_WIFI_CONFIG ends in "/SaveWifiConfig", so renaming a value here changes that URI
     * too.
     */
    public static final String FIELD_ID_WIFI_ACTION_SAVE = "SaveWifiConfig";
    public static final String FIELD_ID_WIFI_ACTION_CONNECT = "ConnectWifiConfig";
    public static final String FIELD_ID_WIFI_ACTION_FORGET = "ForgetWifiConfig";
    public static final String FIELD_ID_WIFI_ADDRESS_LIST = "WifiIPAddresses";
    public static final String FIELD_ID_WIFI_STATE = "WifiState";
    public static final String FIELD_ID_WIFI_CONFIGURED_NETWORKS = "WifiConfiguredNetworks";
    /**
     * The value ends in an underscore, so it is the leading part of a longer identifier rather
     * than a complete field id on its own.
     */
    public static final String FIELD_ID_WIFI_CERTS_BY_PREFIX_PREFIX = "CertsByPrefix_";
    public static final String FIELD_ID_WIFI_ENABLED = "WifiEnabled";
    public static final String FIELD_ID_CAPABILITY_VALIDATED = "validatedCapability";
    public static final String FIELD_ID_CAPABILITY_PARTIAL_CONNECTIVITY = "partialConnectivityCapability";
    public static final String FIELD_ID_CAPABILITY_CAPTIVE_PORTAL = "captivePortalCapability";
    public static final String FIELD_ID_BLUETOOTH_STATUS = "bluetoothstatus";
    public static final String FIELD_ID_BT_ACTION_CONNECT_TO_BT_DEVICE = "ConnectToBtDevice";
    public static final String FIELD_ID_WIFI_ACTION_CURRENT_STATUS = "CurrentWifiStatus";
    public static final String FIELD_ID_WIFI_ACCESS_POINT_LIST = "WifiAccessPoints";
    public static final String FIELD_ID_AVOID_BAD_WIFI_CURRENT_SETTINGS = "avoidBadWifi";
    public static final String FIELD_ID_WIFI_ACTION_CONNECT_TO_WIRELESS = "ConnectToWireless" ;
    public static final String FIELD_ID_WIFI_ACTION_ADVANCED = "AdvancedWifiSettings";
    public static final String FIELD_ID_PANEL_ETHERNET_STATUS = "panelethernetstatus";
    public static final String FIELD_ID_ETHERNET_STATUS = "ethernetstatus";
    public static final String FIELD_ID_ETHERNET_MODE = "ethernetmode";
    public static final String FIELD_ID_ETHERNET_ADVANCED = "ethernetadvanced";
    public static final String FIELD_ID_ETHERNET_PROXY = "ethernetproxy";
    public static final String FIELD_ID_IS_DNS_BROKEN = "isPrivateDnsBroken";
    public static final String FIELD_ID_PROXY_AUTOCONFIG_ALLOWED = "allowedProxyAutoConfig";
    public static final String FIELD_ID_BT_ENABLED = "BluetoothEnabled";

    /**
     * Option keys are case-sensitive strings that must match exactly; for example, RSSI is upper
     * case while level is lower case, and the MAC and IP keys use snake case unlike the rest.
     */
    public static final String FIELD_OPTION_SSID = "ssid";
    public static final String FIELD_OPTION_BSSID = "bssid";
    public static final String FIELD_OPTION_PRIORITY = "priority";
    public static final String FIELD_OPTION_PRESHARED_KEY = "preSharedKey";
    public static final String FIELD_OPTION_ALLOWED_KEY_MANAGEMENT = "allowedKeyManagement";
    public static final String FIELD_OPTION_ALLOWED_PROTOCOLS = "allowedProtocols";
    public static final String FIELD_OPTION_EAP_METHOD = "eapMethod";
    public static final String FIELD_OPTION_PHASE2_METHOD = "phase2Method";
    public static final String FIELD_OPTION_IDENTITY = "identity";
    public static final String FIELD_OPTION_ANONYMUS_IDENTITY = "anonymousIdentity";
    public static final String FIELD_OPTION_CA_PATH = "caPath";
    public static final String FIELD_OPTION_CLIENT_CERT_ALIAS ="clientCertAlias";
    public static final String FIELD_OPTION_REALM ="realm";
    public static final String FIELD_OPTION_ALLOWED_AUTH_ALGORITHMS = "allowedAuthAlgorithms";
    public static final String FIELD_OPTION_ALLOWED_PAIWISE_CIPHERS = "allowedPairwiseCiphers";
    public static final String FIELD_OPTION_ALLOWED_GROUP_CIPHERS = "allowedGroupCiphers";
    public static final String FIELD_OPTION_CAPABILITIES = "capabilities";
    public static final String FIELD_OPTION_STATUS = "status";
    public static final String FIELD_OPTION_DETAILED_STATE = "detailedState";
    public static final String FIELD_OPTION_NETWORK_ID = "networkID";
    public static final String FIELD_OPTION_HIDDEN_SSID = "hiddenSSID";
    public static final String FIELD_OPTION_ENTERPRISE_CONFIG = "enterpriseConfig";
    public static final String FIELD_OPTION_DOMAIN_SUFFIX_MATCH = "domainSuffixMatch";
    public static final String FIELD_OPTION_ALT_SUBJECT_MATCH = "altSubjectMatch";
    public static final String FIELD_OPTION_SUBJECT_MATCH = "subjectMatch";
    public static final String FIELD_OPTION_CONFIG_NAME = "configName";
    public static final String FIELD_OPTION_DISABLED_REASON = "disableReason";
    public static final String FIELD_OPTION_CONFIG = "config";
    public static final String FIELD_OPTION_RSSI = "RSSI";
    public static final String FIELD_OPTION_LEVEL = "level";
    public static final String FIELD_OPTION_SECURITY = "security";
    public static final String FIELD_OPTION_MAC = "mac_address";
    public static final String FIELD_OPTION_IP = "ip_address";
    public static final String FIELD_OPTION_CA_CERTIFICATE = "caCertificate";
    /**
     * Despite the CA_ in the constant name, the key text is just "password".
     */
    public static final String FIELD_OPTION_CA_PASSWORD = "password";
    public static final String FIELD_OPTION_WEP_KEYS = "wepKeys";
    public static final String FIELD_OPTION_WEP_TX_KEY_INDEX = "wepTxKeyIndex";
    public static final String FIELD_OPTION_PLMN = "Plmn";
    /**
     * This singular alias key and the plural caCertificates key below are separate entries, and
     * either string matches only itself.
     */
    public static final String FIELD_OPTION_CA_CERT_ALIASES = "caCertificateAlias";
    public static final String FIELD_OPTION_CA_CERTIFICATES = "caCertificates";

    /**
     * Each prefix is prepended to an alias to form a key name; for example, the alias "corp" with
     * the CA prefix gives "CACERT_corp", and the private-key prefix gives "USRPKEY_corp".
     */
    public static final String KEY_PREFIX_CA_CERTIFICATE = "CACERT_";
    public static final String KEY_PREFIX_USER_CERTIFICATE = "USRCERT_";
    public static final String KEY_PREFIX_USER_PRIVATE_KEY = "USRPKEY_";

    /**
     * This is the directory where Android keeps its preinstalled system CA certificates.
     */
    public static final String SYSTEM_CA_STORE_PATH = "/system/etc/security/cacerts";

    // No instance allowed
    private NetworkConstants(){}

    // URI constants
    public static final class Uri {
        public static final String PROVIDER_AUTHORITY = "com.norletor.networksettingsprovider.status";
        private static final String URI_SCHEME = "content://";
        public static final String BASE_PROVIDER_URI = URI_SCHEME + PROVIDER_AUTHORITY;
        private static final String SETTINGS = "Settings";
        public static final String URI_WIFI_STATE = BASE_PROVIDER_URI + "/" + SETTINGS + "/" + FIELD_ID_WIFI_STATE;
        private static final String OPTIONS = "options";
        private static final String PATH_AP_OPTIONS = FIELD_ID_WIFI_ACCESS_POINT_LIST + "/" + OPTIONS;
        /**
         * Every string here is a compile-time constant expression, so the order of these
         * declarations does not change any value.
         */
        private static final String SETTINGS_PROVIDER_URI = BASE_PROVIDER_URI + "/" + SETTINGS;
        /**
         * Traced: SETTINGS_PROVIDER_URI + "/" + "WifiAccessPoints/options" gives
         * ".../Settings/WifiAccessPoints/options".
         */
        public static final String URI_ACCESS_POINT_OPTIONS = SETTINGS_PROVIDER_URI + "/" + PATH_AP_OPTIONS;
        public static final String URI_CONNECT_WIFI = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_WIFI_ACTION_CONNECT;
        public static final String URI_SAVE_WIFI_CONFIG = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_WIFI_ACTION_SAVE;
        public static final String URI_FORGET_WIFI = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_WIFI_ACTION_FORGET;
        public static final String URI_ETHERNET_PROXY = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_ETHERNET_PROXY;
        public static final String URI_ETHERNET_PROXY_OPTIONS = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_ETHERNET_PROXY + "/" + OPTIONS;
        public static final String URI_ETHERNET_MODE = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_ETHERNET_MODE;
        public static final String URI_PROXY_AUTOCONFIG_ALLOWED = SETTINGS_PROVIDER_URI + "/" + FIELD_ID_PROXY_AUTOCONFIG_ALLOWED;
        /**
         * This builds on URI_ETHERNET_MODE and gives ".../Settings/ethernetmode/options", the same
         * pattern as URI_ETHERNET_PROXY_OPTIONS.
         */
        public static final String URI_ETHERNET_MODE_OPTIONS =  URI_ETHERNET_MODE + "/" + OPTIONS;

        // No instance allowed
        private Uri(){}
    }

    public static final class WiFi {
        /**
         * Plain status codes 0 to 2, compared as whole values, not as bits.
         */
        public static final int STATUS_CURRENT = 0;
        public static final int STATUS_DISABLED = 1;
        public static final int STATUS_ENABLED = 2;

        /**
         * Each flag is a distinct bit, so they are combined with OR and tested with AND; for
         * example, saved plus active is 0x4 | 0x10 = 0x14 (20).
         */
        public static final int FLAG_CONNECTABLE = 0x1;
        public static final int FLAG_EDITABLE = 0x2;
        public static final int FLAG_SAVED = 0x4;
        public static final int FLAG_EPHEMERAL = 0x8;
        public static final int FLAG_ACTIVE = 0x10;

        // Security values
        public static final int SECURITY_NONE = 0;
        /**
         * Each configuration carries one of these four values, 0 to 3, not a bit combination.
         */
        public static final int SECURITY_WEP = 1;
        public static final int SECURITY_PSK = 2;
        public static final int SECURITY_EAP = 3;

        // Disable reasons
        public static final int NETWORK_SELECTION_ENABLE = 0;
        /**
         * The codes are not contiguous: there is no 1, and DISABLED_OTHER is 20, while
         * NETWORK_SELECTION_ENABLE (0) means not disabled; they are compared by number, so
         * existing values must not be renumbered.
         */
        public static final int DISABLED_ASSOCIATION_REJECTION = 2;
        public static final int DISABLED_AUTHENTICATION_FAILURE = 3;
        public static final int DISABLED_DHCP_FAILURE = 4;
        public static final int DISABLED_DNS_FAILURE = 5;
        public static final int DISABLED_NO_RECONNECT = 6;
        public static final int DISABLED_OTHER = 20;

        /**
         * Reordering these constants changes their ordinal() values, so any code that relies on
         * ordinals would see different numbers.
         */
        public enum PskType { UNKNOWN, WPA, WPA2, WPA_WPA2 }

        private WiFi(){}
    }
}
