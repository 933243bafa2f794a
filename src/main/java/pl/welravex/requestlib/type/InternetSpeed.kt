package pl.welravex.requestlib.type

/**
 * Maximum speed per connection type, keyed by the network type id.
 */
enum class InternetSpeed(private val id: Int, val maxSpeed: Int) {

    // Sorted by max speed
    DISCONNECTED(-1, 0),
    UNKNOWN(0, 0),
    IDEN(11, 25),
    CDMA(4, 64),
    _1xRTT(7, 100),
    EDGE(2, 100),
    GPRS(1, 100),
    EVDO_0(5, 1000),
    TYPE_EVDO_A(6, 1400),
    HSPA(10, 1700),
    EHRPD(14, 2000),
    EVDO_B(12, 5000),
    UMTS(3, 7000),
    HSDPA(8, 14000),
    HSPAP(15, 21000),
    HSUPA(9, 23000),
    WIFI(4095, 100000),
    LTE(13, 300000);

    companion object {

        /**
         * Unmatched ids fall back to UNKNOWN (maxSpeed 0): getSpeedByType(13) is LTE with 300000,
         * getSpeedByType(99) is UNKNOWN.
         */
        fun getSpeedByType(type: Int): InternetSpeed {
            return InternetSpeed.values().firstOrNull { it.id == type } ?: UNKNOWN
        }

    }


}
