/*
 * Groups the ads played together at one point of playback, with the display time, status, type and
 * ignore flag that AdHelper reads and updates. A new block starts with display time -1,
 * NOT_DISPLAYED and not ignored.
 */
package pl.welravex.adoceanvastlib.model;

import java.util.List;

public class AdsBlock {

    private List<Ad> adsInBlock;
    private Integer displayTime;
    private Types.DisplayStatus status;
    private Types.AdType blockType;
    private Boolean ignoreBlock;

    public AdsBlock(List<Ad> ads, Types.AdType adType) {
        adsInBlock = ads;
        displayTime = -1;
        status = Types.DisplayStatus.NOT_DISPLAYED;
        this.blockType = adType;
        ignoreBlock = false;
    }

    public List<Ad> getAdsInBlock() {
        return adsInBlock;
    }

    public void setAdsInBlock(List<Ad> adsInBlock) {
        this.adsInBlock = adsInBlock;
    }

    public Integer getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(Integer displayTime) {
        this.displayTime = displayTime;
    }

    public Types.DisplayStatus getStatus() {
        return status;
    }

    /**
     * A null argument is ignored, so the status never becomes null.
     */
    public void setStatus(Types.DisplayStatus status) {
        if (status != null) {
            this.status = status;
        }
    }

    public Types.AdType getBlockType() {
        return blockType;
    }

    public void setBlockType(Types.AdType blockType) {
        this.blockType = blockType;
    }

    public Boolean getIgnoreBlock() {
        return ignoreBlock;
    }

    public void setIgnoreBlock(Boolean ignoreBlock) {
        this.ignoreBlock = ignoreBlock;
    }

    /**
     * Sums the ads' durations; an empty block gives 0, and an ad with a null duration throws when
     * unboxed.
     */
    public long getDuration() {
        long duration = 0L;

        for (Ad ad: adsInBlock) {
            duration += ad.getDuration();
        }

        return duration;
    }
}
