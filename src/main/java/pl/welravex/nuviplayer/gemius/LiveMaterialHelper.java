package pl.welravex.nuviplayer.gemius;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a time-ordered log of PLAY and PAUSE events, timed with SystemClock.elapsedRealtime so
 * wall-clock changes do not skew offsets.
 */
public class LiveMaterialHelper {
    private static LiveMaterialHelper instance;
    private final List<Pair<EventType, Long>> listOfEventsWithTimeOccur = new ArrayList<>();


    /**
     * Lazily created; reinitInstance replaces it with an empty log.
     */
    public static LiveMaterialHelper getInstance() {
        if(instance == null){
            instance = new LiveMaterialHelper();
        }

        return instance;
    }

    public static LiveMaterialHelper reinitInstance() {
        instance = new LiveMaterialHelper();
        return instance;
    }

    /**
     * An empty log gives 0. A single event gives the time since it. Otherwise each PAUSE adds the
     * time since the first PLAY of the run before it: PLAY@1000, PLAY@1500, PAUSE@4000 gives 3000.
     * A trailing PLAY with no PAUSE adds nothing.
     */
    private long updateMaterialOffset() {
        long offset = 0;
        int countSameEventsTypes = 1;

        if (listOfEventsWithTimeOccur != null) {
            for (int position = 0; position < listOfEventsWithTimeOccur.size(); position++) {
                Pair<EventType, Long> prevItem = getItem(position - 1);
                Pair<EventType, Long> currItem = listOfEventsWithTimeOccur.get(position);

                if (position == 0) {
                    if (listOfEventsWithTimeOccur.size() == 1) {
                        offset = SystemClock.elapsedRealtime() - currItem.second;
                        break;
                    }
                } else {
                    if (prevItem != null && currItem.first == prevItem.first) {
                        countSameEventsTypes++;
                    } else {
                        // Steps back to the first event of the run that just ended, so repeated
                        // PLAYs count from the earliest.
                        Pair<EventType, Long> anotherItem = getItem(position - countSameEventsTypes);
                        if (anotherItem != null && currItem.first == EventType.PAUSE && anotherItem.first == EventType.PLAY) {
                            offset += currItem.second - anotherItem.second;
                        }

                        countSameEventsTypes = 1;
                    }
                }
            }
        }

        return offset;
    }

    /**
     * Returns null for negative positions, which the loop asks for at position 0.
     */
    private Pair<EventType, Long> getItem(int position) {
        if (position >= 0) {
            return listOfEventsWithTimeOccur.get(position);
        }

        return null;
    }

    public void playingMaterial() {
        listOfEventsWithTimeOccur.add(new Pair<>(EventType.PLAY, SystemClock.elapsedRealtime()));
    }

    public void pausedMaterial() {
        listOfEventsWithTimeOccur.add(new Pair<>(EventType.PAUSE, SystemClock.elapsedRealtime()));
    }

    public long getCurrentMaterialOffset() {
        return updateMaterialOffset();
    }
}
