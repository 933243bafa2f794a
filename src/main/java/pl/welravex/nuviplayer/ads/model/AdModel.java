/*
 * Keeps the ad blocks built from the VAST text in an AdConfig, together with their display status,
 * so a player can find the blocks due at a playback position. The config constructor parses at
 * once: AdHelper groups the parsed ads into blocks, and each mid-roll takes its display time from
 * the configured ad breaks in order. Block display times are in seconds, and lookups multiply them
 * by 1000 to compare with positions in milliseconds. Lookups mark blocks as taken to display.
 * checkIfWholeBlockDisplayed and the restore and cut methods update or replace the block list, for
 * example after a resume.
 */
package pl.welravex.nuviplayer.ads.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.adoceanvastlib.config.AdConfig;
import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdHelper;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types.AdType;
import pl.welravex.adoceanvastlib.model.Types.DisplayStatus;
import pl.welravex.adoceanvastlib.parser.vast.VastParser;
import pl.welravex.nuviplayer.analytics.Analytics;

import timber.log.Timber;

/**
 * Model class representing list of ads
 */

public class AdModel {

    /**
     * Replaced as a whole by reset, the restore and cut methods and parsing. It is null when built
     * through the list constructor with a null list.
     */
    private List<AdsBlock> adsBlocks;
    private List<Ad> ads;
    private AdConfig adConfig;
    /**
     * Set only by resetAdBlocksAndAds and setIgnored; the model's own lookups never read it.
     */
    private boolean isIgnored;

    public AdModel(List<AdsBlock> adsBlocks, List<Ad> ads) {
        this.adsBlocks = adsBlocks;
        this.ads = ads;
    }

    /**
     * Parses the VAST right away; adsBlocks ends as the list returned by retrieveAdsInfo.
     */
    public AdModel(AdConfig adConfig) {
        setAdConfig(adConfig);
    }

    /**
     * The old blocks first get statuses for a position at or past every block time. Then both
     * lists are replaced with empty ones, so every later lookup finds nothing.
     */
    public void resetAdBlocksAndAds() {
        if (adsBlocks != null) {
            AdHelper.setAdBlockStatusByPos(adsBlocks, Long.MAX_VALUE);
        }
        isIgnored = true;
        adsBlocks = new ArrayList<>();
        ads = new ArrayList<>();
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    private void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        prepareModel();
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIgnored(boolean ignored) {
        isIgnored = ignored;
    }

    public List<AdsBlock> getAdsBlocks() {
        return adsBlocks;
    }

    /**
     * An index past the end gives null, but a negative index is not checked and reaches List.get.
     */
    public AdsBlock getAdsBlock(int position) {
        if (adsBlocks != null && position < adsBlocks.size()) {
            return adsBlocks.get(position);
        } else
            return null;
    }

    /**
     * Get ad block to play at given position
     * @param time position in milliseconds
     */
    public AdsBlock getAdsBlockByDisplayTime(long time) {
        // Matching is exact. A block with display time 90 matches only time 90000, not 90001.
        for (AdsBlock adsBlock : adsBlocks) {
            long blockTime = 1000L * adsBlock.getDisplayTime();
            if (time == blockTime) {
                return adsBlock;
            }
        }

        return null;
    }

    /**
     * Get ad block at given position that is not yet taken to display or displayed,
     * and mark it as taken to display
     */
    public AdsBlock getAdsBlockToDisplay(long time) {
        // The first block at that exact time that is not yet taken or displayed is marked
        // TAKEN_TO_DISPLAY. A second call with the same time returns the next such block or null,
        // so a block is handed out only once.
        for (AdsBlock adsBlock : adsBlocks) {
            long blockTime = 1000L * adsBlock.getDisplayTime();
            if (time == blockTime) {
                if (adsBlock.getStatus() != DisplayStatus.TAKEN_TO_DISPLAY
                        && adsBlock.getStatus() != DisplayStatus.DISPLAYED) {
                    adsBlock.setStatus(DisplayStatus.TAKEN_TO_DISPLAY);
                    return adsBlock;
                }
            }
        }
        return null;
    }

    /**
     * @param from start position in milliseconds
     * @param to   end position in milliseconds
     * @return positions of midrolls not yet displayed in the range, or null if there are none
     */
    public List<Long> getMidrollsBetween(Integer from, Integer to) {
        // Stays null, not empty, when no block qualifies.
        List<Long> midrollsTime = null;

        // A null bound counts as 0, so a null "to" admits only mid-rolls at time 0.
        int fromPos = from != null ? from : 0;
        int toPos = to != null ? to : 0;

        for (AdsBlock adsBlock : adsBlocks) {
            if (adsBlock == null) {
                continue;
            }

            long blockTime = 1000L * adsBlock.getDisplayTime();
            AdType blockType = adsBlock.getBlockType();
            // Both mid-roll kinds count and both bounds are inclusive. For example, from 60000 to
            // 120000 includes a block at 120 seconds. Pre-rolls never match.
            if ((blockType == AdType.MID_ROLL || blockType == AdType.MID_ROLL_POWER_SPOT)
                    && blockTime >= fromPos && blockTime <= toPos
                    && adsBlock.getStatus() != DisplayStatus.TAKEN_TO_DISPLAY
                    && adsBlock.getStatus() != DisplayStatus.DISPLAYED) {
                if (midrollsTime == null) {
                    midrollsTime = new ArrayList<>();
                }

                midrollsTime.add(blockTime);
            }
        }
        return midrollsTime;
    }

    /**
     * Sets ad block status to DISPLAYED for adBlocks where all containing ads are marked as displayed
     */
    public void checkIfWholeBlockDisplayed() {
        // A block with no ads is marked displayed. Only NOT_DISPLAYED ads keep a block open, so
        // ads in any other status count as done.
        if (adsBlocks != null) {
            for (AdsBlock adBlock : adsBlocks) {
                boolean isDisplayed = true;
                List<Ad> adsInBlock = adBlock.getAdsInBlock();
                for (Ad ad : adsInBlock) {
                    if (ad.getStatus() == DisplayStatus.NOT_DISPLAYED) {
                        isDisplayed = false;
                        break;
                    }
                }
                if (isDisplayed) {
                    adBlock.setStatus(DisplayStatus.DISPLAYED);
                }
            }
        }
    }

    /**
     * Set statuses of ads blocks using the number of displayed blocks
     */
    public void restoreAdBlocksStatusByNumDisplayedAds(int numDisplayedBlocks) {
        adsBlocks = AdHelper.setAdBlockStatusByDisplayedBlocks(adsBlocks, numDisplayedBlocks);
    }

    /**
     * Set statuses of ads blocks using current position of player
     */
    public void restoreAdBlocksStatusByMoviePosition(long position) {
        adsBlocks = AdHelper.setAdBlockStatusByPos(adsBlocks, position);
    }

    /**
     * Set ads blocks to the ones to display from the given position of player
     */
    public void cutAdBlocksToDisplayByMoviePosition(long position) {
        // Blocks the helper leaves out are no longer seen by any lookup in this model.
        adsBlocks = AdHelper.getAdBlockToDisplay(adsBlocks, position);
    }

    private void prepareModel() {
        // Integer.MAX_VALUE is the limit, so no block is dropped for count.
        adsBlocks = retrieveAdsInfo(Integer.MAX_VALUE);
    }

    /**
     * Parses the VAST and creates new list of AdsBlocks from all adsBlocks with status "not displayed"
     * within the given limit
     */
    private List<AdsBlock> retrieveAdsInfo(int numberOfAdsToDisplay) {
        // Stays empty when the limit is not positive or the outer catch runs, even though the
        // adsBlocks field is rebuilt. prepareModel then stores this list over the field.
        List<AdsBlock> adsBlocksWithinLimit = new ArrayList<>();
        try {
            try {
                VastParser parser = new VastParser();

                // Without VAST text, ads keeps its earlier value, which is null in a new model,
                // and that is what gets grouped into blocks.
                if (adConfig.getVast() != null) {
                    parser.parseFromString(adConfig.getVast());
                    Timber.d("VAST = " + adConfig.getVast());

                    ads = new ArrayList<>();
                    ads = parser.getAds();
                    Timber.d(String.valueOf(ads.size()));
                }
            } catch (NullPointerException e) {
                Analytics.get().registerException(e);
                Timber.w("VAST parse error : " + NullPointerException.class.getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.get().registerException(e);
                Timber.w("VAST parse error : " + Exception.class.getSimpleName());
                ads = new ArrayList<>();
            }

            adsBlocks = AdHelper.createAdsBlocks(ads);
            AdHelper.fixAdsPositioning(adsBlocks);

            // The Nth MID_ROLL takes the Nth ad break. With breaks [300, 900] and three mid-rolls,
            // they show at 300 and 900 seconds and the third is set to be ignored.
            // MID_ROLL_POWER_SPOT blocks keep their own times.
            int num = 0;
            for (AdsBlock adBlock : adsBlocks) {
                if (adBlock.getBlockType() == AdType.MID_ROLL) {
                    num++;

                    if (adConfig.getAdBreaks() != null && num <= adConfig.getAdBreaks().size()) {
                        int displayTime = adConfig.getAdBreaks().get(num - 1).intValue();
                        adBlock.setDisplayTime(displayTime);
                    } else {
                        adBlock.setIgnoreBlock(true);
                    }
                }
            }

            if (numberOfAdsToDisplay > 0) {
                adsBlocksWithinLimit = AdHelper.getNotYetDisplayedAdsBlocks(adsBlocks, numberOfAdsToDisplay);
            }
        } catch (Exception e) {
            if (ads == null) {
                ads = new ArrayList<>();
            }
            adsBlocks = AdHelper.createAdsBlocks(ads);
            AdHelper.fixAdsPositioning(adsBlocks);
        }
        Timber.d(String.valueOf(adsBlocks.size()));
        return adsBlocksWithinLimit;
    }

    public List<Ad> getAds() {
        return ads;
    }

    /**
     * Counts only DISPLAYED blocks, not blocks taken to display.
     */
    public int countDisplayedBlocks() {
        int counter = 0;
        for (AdsBlock block : adsBlocks) {
            if (block.getStatus() == DisplayStatus.DISPLAYED) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Get last adBlock in adModel that was displayed to the viewer.
     *
     * @return last adBlock in model
     */
    @Nullable
    public AdsBlock getLastBlockDisplayed() {
        // Stops at the first non-null block that is not displayed. The result is the end of the
        // leading run of displayed blocks, and a displayed block after a gap is not returned.
        AdsBlock lastAdBlock = null;
        for (AdsBlock block : adsBlocks) {
            if (block != null) {
                if (block.getStatus() != DisplayStatus.DISPLAYED)
                    break;
                lastAdBlock = block;
            }
        }
        return lastAdBlock;
    }

    /**
     * Get first adBlock in adModel that was not displayed to the viewer.
     * @return first adBlock in model
     */
    @Nullable
    public AdsBlock getFirstBlockNotDisplayed() {
        // Blocks taken to display are not returned, only NOT_DISPLAYED ones.
        for (AdsBlock block : adsBlocks) {
            if (block != null) {
                if (block.getStatus() == DisplayStatus.NOT_DISPLAYED)
                    return block;
            }
        }
        return null;
    }

    @Nullable
    public AdsBlock getPrerollBlock() {
        // Returns the first pre-roll whatever its status.
        for (AdsBlock block : adsBlocks) {
            if (block!= null) {
                if (block.getBlockType() == AdType.PRE_ROLL)
                    return block;
            }
        }

        return null;
    }

    /**
     * Returns first ad in model which was not yet displayed to the viewer.
     *
     * @return first ad not displayed in model
     */
    @Nullable
    public Ad getCurrentAdNotDisplayed() {
        // Only blocks still NOT_DISPLAYED are searched, so pending ads inside a block taken to
        // display are skipped. Unlike the methods above, this loop does not skip null blocks.
        for (AdsBlock block : adsBlocks) {
            if (block.getStatus() == DisplayStatus.NOT_DISPLAYED) {
                List<Ad> adsInBlock = block.getAdsInBlock();
                for (Ad ad : adsInBlock) {
                    if (ad.getStatus() == DisplayStatus.NOT_DISPLAYED)
                        return ad;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Blocks are numbered from 1 and each ad's own text follows with no separator. A null
        // status prints as "null".
        StringBuilder s = new StringBuilder();
        if (adsBlocks != null) {
            for (int i = 0; i < adsBlocks.size(); i++) {
                AdsBlock block = adsBlocks.get(i);
                String status = block.getStatus() != null ? block.getStatus().name() : "null";
                s.append("\n" + (i + 1) + ". " + block.getBlockType().name() + ", status = " + status);
                List<Ad> adsInBlock = block.getAdsInBlock();
                if (adsInBlock != null) {
                    for (Ad ad : adsInBlock) {
                        s.append(ad);
                    }
                }
            }
        }
        return "AdModel { " + s.toString() + "}";
    }
}
