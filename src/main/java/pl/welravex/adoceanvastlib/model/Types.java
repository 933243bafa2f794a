/*
 * Holds two enums in a class that cannot be instantiated: DisplayStatus names three display
 * states, and AdType gives each ad position a fixed pair of integer codes, read back through
 * getPluginAdType and getPluginBlockType.
 */
package pl.welravex.adoceanvastlib.model;

public class Types
{

    private Types ()
    {
        // no op
    }

    /**
     * Display status code.
     */
    public enum DisplayStatus
    {
        NOT_DISPLAYED,
        TAKEN_TO_DISPLAY,
        DISPLAYED
    }

    /**
     * Ad type code.
     */
    public enum AdType
    {
        PRE_ROLL(247, 252),
        MID_ROLL(248, 253),
        MID_ROLL_POWER_SPOT(1048564, 1048565),
        POST_ROLL(249, 254);

        /**
         * Each constant passes its two codes here; both fields are final, so a constant's pair
         * never changes after the enum is loaded.
         */
        AdType(int pluginAdType, int pluginBlockType)
        {
            this.pluginAdType = pluginAdType;
            this.pluginBlockType = pluginBlockType;
        }

        private final int pluginAdType;
        private final int pluginBlockType;

        public int getPluginAdType()
        {
            return pluginAdType;
        }

        public int getPluginBlockType()
        {
            return pluginBlockType;
        }
    }
}
