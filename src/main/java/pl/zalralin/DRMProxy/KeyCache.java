package pl.zalralin.DRMProxy;

import java.util.HashMap;

/**
 * Cache using to collect video ids and player keys
 */
public class KeyCache extends HashMap<String, KeyEntry> {
    /**
     * A fixed serialVersionUID keeps serialized caches compatible across builds.
     */
    private final static long serialVersionUID = 86588594607122443L;
}
