/*
 * Integer codes marking the start of each ad phase: pre-roll, mid-roll, mid-roll power spot and
 * post-roll, each with a STARTED and a BLOCK_STARTED code.
 */
package pl.welravex.adoceanvastlib.model;

public class NuviPluginUtils {

    /**
     * playback start states
     */

    public static final int AD_PREROLL_STARTED = 0xf7;
    public static final int AD_PREROLL_BLOCK_STARTED = 0xfc;
    public static final int AD_MIDROLL_STARTED = 0xf8;
    public static final int AD_MIDROLL_BLOCK_STARTED = 0xfd;
    public static final int AD_MIDROLL_POWER_SPOT_STARTED = 0xffff4;
    public static final int AD_MIDROLL_POWER_SPOT_BLOCK_STARTED = 0xffff5;
    public static final int AD_POSTROLL_STARTED = 0xf9;
    public static final int AD_POSTROLL_BLOCK_STARTED = 0xfe;
}
