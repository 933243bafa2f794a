/*
 * Groups a flat list of ads into playback blocks and tracks which blocks are still due.
 * createAdsBlocks filters ads by type into a pre-roll block at time 0, a power-spot block at 300
 * seconds, one mid-roll block per mid-roll number and a post-roll block at Integer.MAX_VALUE, in
 * that list order. The other methods read or change the blocks' display time, status and ignore
 * flag, multiplying display times by 1000 where they meet millisecond positions. Block lists are
 * changed in place, so query results depend on earlier status updates.
 */
package pl.welravex.adoceanvastlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AdHelper {

    private static final int POWER_SPOT_TIME_IN_MINUTES = 5;

    private AdHelper() {
    }

    private static List<Ad> getPreRollAds(List<Ad> vastAds) {
        List<Ad> preRollBlocks = new ArrayList<>();
        for (Ad ad: vastAds) {
            if (ad.getAdType() == Types.AdType.PRE_ROLL) {
                preRollBlocks.add(ad);
            }
        }
        return preRollBlocks;
    }

    private static List<Ad> getPostRollAds(List<Ad> vastAds) {
        List<Ad> postRollBlocks = new ArrayList<>();
        for (Ad ad: vastAds) {
            if (ad.getAdType() == Types.AdType.POST_ROLL) {
                postRollBlocks.add(ad);
            }
        }
        return postRollBlocks;
    }

    /**
     * Collects mid-roll ads whose ad number equals adNumber; getAdNumber() is unboxed here, so a
     * mid-roll ad with no number throws.
     */
    private static List<Ad> getMidRollAds(List<Ad> vastAds, int adNumber) {
        List<Ad> preRollBlocks = new ArrayList<>();
        for (Ad ad: vastAds) {
            if (ad.getAdType() == Types.AdType.MID_ROLL && ad.getAdNumber() == adNumber) {
                preRollBlocks.add(ad);
            }
        }
        return preRollBlocks;
    }

    private static List<Ad> getMidRollPowerSpotAds(List<Ad> vastAds) {
        List<Ad> midRollPowerSpotAds = new ArrayList<>();
        for (Ad ad: vastAds) {
            if (ad.getAdType() == Types.AdType.MID_ROLL_POWER_SPOT) {
                midRollPowerSpotAds.add(ad);
            }
        }
        return midRollPowerSpotAds;
    }

    /**
     * Returns the highest mid-roll ad number plus one, or 0 when there are no mid-roll ads;
     * numbers 0 and 2 give 3.
     */
    private static int getNumberOfMidRollBlocks(List<Ad> vastAds) {
        int numberOfBlocks = -1;
        for (Ad ad: vastAds) {
            if (ad.getAdType() == Types.AdType.MID_ROLL && ad.getAdNumber() > numberOfBlocks) {
                numberOfBlocks = ad.getAdNumber();
            }
        }
        return numberOfBlocks + 1;
    }

    /**
     * The order puts pre-roll first and post-roll last, and setAdBlockStatusByDisplayedBlocks
     * counts blocks by their index in this list.
     */
    public static List<AdsBlock> createAdsBlocks(List<Ad> vastAds) {
        List<AdsBlock> adsBlocks = new ArrayList<>();

        List<Ad> preRoll = getPreRollAds(vastAds);
        List<Ad> postroll = getPostRollAds(vastAds);
        List<Ad> midRollPowerSpot = getMidRollPowerSpotAds(vastAds);

        AdsBlock block = new AdsBlock(preRoll, Types.AdType.PRE_ROLL);
        block.setDisplayTime(0);
        // Empty pre-roll, power-spot and post-roll blocks are left out entirely.
        if (!block.getAdsInBlock().isEmpty()) {
            adsBlocks.add(block);
        }

        if (midRollPowerSpot != null && !midRollPowerSpot.isEmpty()) {
            AdsBlock powerSpotBlock = new AdsBlock(midRollPowerSpot, Types.AdType.MID_ROLL_POWER_SPOT);
            // Five minutes expressed as 300 seconds.
            powerSpotBlock.setDisplayTime((int) TimeUnit.MINUTES.toSeconds(POWER_SPOT_TIME_IN_MINUTES));
            if (!powerSpotBlock.getAdsInBlock().isEmpty()) {
                adsBlocks.add(powerSpotBlock);
            }
        }

        // Every number from 0 to the highest gets a block, so list order follows ad numbers. With
        // ads numbered 0 and 2, block 1 is empty and is added as ignored rather than dropped.
        // Mid-roll blocks keep the constructor's display time of -1 here.
        for (int i = 0; i < getNumberOfMidRollBlocks(vastAds); i++) {
            List<Ad> midRoll = getMidRollAds(vastAds, i);
            AdsBlock midRollBlock = new AdsBlock(midRoll, Types.AdType.MID_ROLL);
            if (midRoll.isEmpty()) {
                midRollBlock.setIgnoreBlock(true);
            }
            adsBlocks.add(midRollBlock);
        }

        AdsBlock postRollBlock = new AdsBlock(postroll, Types.AdType.POST_ROLL);
        // Integer.MAX_VALUE puts the post-roll after any playback position compared against it.
        postRollBlock.setDisplayTime(Integer.MAX_VALUE);

        if (!postRollBlock.getAdsInBlock().isEmpty()) {
            adsBlocks.add(postRollBlock);
        }

        return adsBlocks;
    }

    /**
     * Returns blocks due at or before adPosition that are still not displayed and not ignored.
     * adPosition is compared without the 1000 factor used elsewhere, so it must be in the same
     * unit as the display times.
     */
    public static List<AdsBlock> getNotYetDisplayedAdsBlocks(List<AdsBlock> vastAdsBlocks, Integer adPosition) {
        List<AdsBlock> notDisplayedYet = new ArrayList<>();
        for (AdsBlock adBlock: vastAdsBlocks) {
            if (adBlock.getDisplayTime() <= adPosition &&
                    adBlock.getStatus() == Types.DisplayStatus.NOT_DISPLAYED &&
                    !adBlock.getIgnoreBlock()) {
                notDisplayedYet.add(adBlock);
            }
        }
        return notDisplayedYet;
    }

    public static void fixAdsPositioning(List<AdsBlock> vastAdsBlocks) {
        for (AdsBlock adsBlock: vastAdsBlocks) {
            fixAdsPositioning(adsBlock);
        }
    }

    /**
     * Reorders a block by each ad's one-based position: ads with a position from 1 to the block
     * size go to that slot, then unpositioned ads fill the empty slots in their original order.
     * Example: A(0), B(1), C(0) becomes [B, A, C].
     */
    private static void fixAdsPositioning(AdsBlock vastAdsBlock) {
        List<Ad> ads = vastAdsBlock.getAdsInBlock();
        List<Ad> adsWithFixedPositions = new ArrayList<>(ads.size());
        //init adsWithFixedPositions
        for (Ad ad : ads) {
            adsWithFixedPositions.add(null);
        }
        //move positioned ads
        for (Ad ad : ads) {
            if (ad.getPosition() > 0 && ad.getPosition() <= ads.size()) {
                // When two ads share a position, the later one overwrites the earlier, which can
                // leave a slot that stays empty.
                adsWithFixedPositions.set(ad.getPosition() - 1, ad);
            }
        }

        int adPosition = 0;
        int freeSpace = 0;
        // Moves two cursors, freeSpace over empty slots and adPosition over unpositioned ads, and
        // stops when either runs out.
        while (adPosition < ads.size() && freeSpace < adsWithFixedPositions.size()) {
            //find free space
            while (freeSpace < adsWithFixedPositions.size() && adsWithFixedPositions.get(freeSpace) != null) {
                freeSpace++;
            }
            if (freeSpace >= adsWithFixedPositions.size()) {
                break;
            }

            // get next ad without position
            while (adPosition < ads.size() &&
                    (ads.get(adPosition).getPosition() > 0 && ads.get(adPosition).getPosition() <= ads.size())) {
                adPosition++;
            }
            if (adPosition >= ads.size()) {
                break;
            }
            adsWithFixedPositions.set(freeSpace, ads.get(adPosition));
            adPosition++;
            freeSpace++;
        }

        // The block is replaced only if every slot was filled; e.g. two ads both at position 1
        // leave slot 2 empty, so the block keeps its original order.
        boolean fixNotNeeded = true;
        for (int i = 0; i < adsWithFixedPositions.size(); i++) {
            if (adsWithFixedPositions.get(i) == null) {
                fixNotNeeded = false;
                break;
            }
        }
        if (!fixNotNeeded) {
            return;
        }

        vastAdsBlock.setAdsInBlock(adsWithFixedPositions);
    }

    /**
     * Lists mid-roll and power-spot break times in milliseconds, skipping ignored blocks; the
     * power spot gives 300000. A null list gives null, not an empty list.
     */
    public static List<Long> getMidrollBreaks(List<AdsBlock> adsBlocks) {
        if (adsBlocks != null) {
            List<Long> midrollBreaks = new ArrayList<>();
            for (AdsBlock ads: adsBlocks) {
                if (ads.getBlockType() == Types.AdType.MID_ROLL
                        || ads.getBlockType() == Types.AdType.MID_ROLL_POWER_SPOT) {
                    if (!ads.getIgnoreBlock()) {
                        midrollBreaks.add(ads.getDisplayTime() * 1000L);
                    }
                }
            }
            return midrollBreaks;
        }
        return null;
    }

    /**
     * Checks only the first pre-roll block found; true when it exists, is still not displayed and
     * is not ignored.
     */
    public static boolean hasPendingPrerollAdBlock(List<AdsBlock> vastAdBlocks) {
        AdsBlock preroll = getAdBlock(vastAdBlocks, Types.AdType.PRE_ROLL);
        return (preroll != null
                && preroll.getStatus() == Types.DisplayStatus.NOT_DISPLAYED
                && !preroll.getIgnoreBlock());
    }

    /**
     * Returns the first block of the given type, or null when none matches or the list is null.
     */
    public static AdsBlock getAdBlock(List<AdsBlock> vastAdBlocks, Types.AdType adType) {
        if (vastAdBlocks != null) {
            for (AdsBlock block: vastAdBlocks) {
                if (block.getBlockType() == adType) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Selects blocks scheduled at or after position in milliseconds that are not yet displayed and
     * not ignored. A pending post-roll at Integer.MAX_VALUE is always included, and the product is
     * computed in long so it does not overflow.
     */
    public static List<AdsBlock> getAdBlockToDisplay(List<AdsBlock> vastAdBlocks, long position) {
        List<AdsBlock> adsBlocks = new ArrayList<>();
        for (AdsBlock block: vastAdBlocks) {
            if ((block.getDisplayTime() * 1000L) >= position
                    && block.getStatus() == Types.DisplayStatus.NOT_DISPLAYED
                    && !block.getIgnoreBlock()) {
                adsBlocks.add(block);
            }
        }
        return adsBlocks;
    }

    /**
     * Set adblocks status based on given position
     *
     * @return the given list of adblocks
     */
    public static List<AdsBlock> setAdBlockStatusByPos(List<AdsBlock> vastAdBlocks, long position) {

        // A block stays NOT_DISPLAYED only if it is at or after position, already pending and not
        // ignored; every other block, including ignored ones and those before the position, is
        // marked DISPLAYED. At position 60000 the pre-roll at 0 becomes DISPLAYED while the power
        // spot at 300000 stays pending.
        for (AdsBlock block: vastAdBlocks) {
            if ((block.getDisplayTime() * 1000L) >= position
                    && block.getStatus() == Types.DisplayStatus.NOT_DISPLAYED
                    && !block.getIgnoreBlock()) {
                block.setStatus(Types.DisplayStatus.NOT_DISPLAYED);
            } else {
                block.setStatus(Types.DisplayStatus.DISPLAYED);
            }
        }
        return vastAdBlocks;
    }


    /**
     * Set adblocks status based on given number
     *
     * @return the given list of adblocks
     */
    public static List<AdsBlock> setAdBlockStatusByDisplayedBlocks(List<AdsBlock> vastAdBlocks, int numberOfShownAdblock) {
        // Marks the first numberOfShownAdblock blocks in list order as DISPLAYED and resets the
        // rest; 0 resets all, and a count at or above the size marks all.
        for (int i = 0; i < vastAdBlocks.size(); i++) {
            AdsBlock block = vastAdBlocks.get(i);
            if (i < numberOfShownAdblock) {
                block.setStatus(Types.DisplayStatus.DISPLAYED);
            } else {
                block.setStatus(Types.DisplayStatus.NOT_DISPLAYED);
            }
        }
        return vastAdBlocks;
    }
}
