/*
 * Plain mutable holder for two long values, till and now, and a hash string, with no logic that
 * relates or checks the three values.
 */
package pl.welravex.nuviplayer.video.model;

public class LicenceObject {
    private long till;
    private long now;
    private String hash;

    public long getTill() {
        return till;
    }

    public void setTill(long till) {
        this.till = till;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
