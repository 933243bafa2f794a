package pl.zalralin.DRMProxy;

/**
 * Singleton providing cache with video id - decryption key relationship
 */
public class KeyCacheFactory {
    /**
     * One cache for the whole process. HashMap is unsynchronized, so concurrent callers must lock
     * it themselves.
     */
    private final static KeyCache keyCache = new KeyCache();

    private KeyCacheFactory() {

    }

    public static KeyCache getInstance() {
        return keyCache;
    }
}
