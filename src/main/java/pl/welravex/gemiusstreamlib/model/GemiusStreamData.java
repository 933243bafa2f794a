/*
 * Holds the parameters of one stream-tracking item and serializes them into a single
 * "key=value;key=value" string. Each toStringGemiusCustomParameters call copies the base map from
 * the Builder. It then overlays the counter, timestamp, identifiers, device descriptors, the
 * continue flag, any "key=value" entries from setAdditionalChromecastParameters, and the cycle,
 * stream and session ids. The merged map is optionally padded with DEFAULT_PARAMS keys, reordered
 * by sortPairList, stripped of empty values and joined. Later overlays replace earlier ones and
 * base values for the same key. The other fields are only stored and exposed through getters and
 * setters.
 */
package pl.welravex.gemiusstreamlib.model;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.welravex.gemiusstreamlib.utils.Utils;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.Constants;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.TextUtils;

public class GemiusStreamData {
    /**
     * Appended as the final "other=360" pair when toStringGemiusCustomParameters is asked for it.
     */
    private static final String OTHER = "other";
    private static final String OTHER_VALUE = "360";

    private static final String APP_RELEASE                                  = "app_release";
    private static final String DEVICE_BRAND                                 = "device_brand";
    private static final String DEVICE_VERSION                               = "device_version";
    private static final String DEVICE_TYPE                                  = "device_type";
    private static final String OS_BROWSER_VERSION                           = "os_browser_version";
    private static final String OS_BROWSER                                   = "os_browser";
    private static final String CONTINUE                                     = "continue";
    private static final String COUNTER                                      = "counter";
    private static final String BOOKMARK_WINDOW_ID                           = "bookmark_window_id";
    private static final String ID_P                                         = "id_p";
    private static final String TIMESTAMP                                    = "timestamp";
    private static final String SYSTEM_ID                                    = "system_id";
    private static final String SESSION_ID                    = "s_id";
    private static final String STREAM_ID                    = "stream_id";
    private static final String CYCLE_ID                             = "cycle_id";

    private static final String ASSET_ID              = "asset_id";
    private static final String EPISODE               = "episode";
    private static final String SEASON                = "season";
    private static final String OS_BROWSER_VALUE      = "android";

    /**
     * Separates pairs in the serialized string; toStringGemiusCustomParameters also checks for it
     * to drop a trailing separator.
     */
    private static final char PARAMS_SEPARATOR_CHAR = ';';
    /**
     * Separates key from value both when serializing and when splitting "key=value" entries; as a
     * String.split argument it is a regular expression, which for "=" matches only the literal
     * character.
     */
    private static final String PARAM_VALUE_SEPARATOR_CHAR = "=";

    private final static String TAG_UUID = "PIX_UUID";
    private final static String PIX_PREFS = "pix2_prefs";

    /**
     * Keys listed here lead the serialized output in this order; when setDefaultParams is true,
     * each missing key is also inserted with an empty value before empties are stripped.
     */
    private static final List<String> DEFAULT_PARAMS =
            Arrays.asList("platform", "terminal", "subterminal",
                    "os_browser", "origin", "form", "title",
                    DEVICE_TYPE, OS_BROWSER_VERSION, APP_RELEASE, DEVICE_VERSION, DEVICE_BRAND,
                    "content_category", "traffic_category", "black", "login",
                    ID_P, "atpl", BOOKMARK_WINDOW_ID, COUNTER, TIMESTAMP, SYSTEM_ID, "app_id",
                    "longitude", "latitude", "account_id");

    /**
     * Order that sortList gives to the additional "key=value" entries; entries whose key is not
     * listed keep their relative order after these.
     */
    private static final List<String> ORDERED_CHROMECAST_PARAMS =
            Arrays.asList("cast_os_browser", "cast_device_version", ASSET_ID, "title", EPISODE, SEASON,
                    CYCLE_ID, STREAM_ID);

    /**
     * Base parameters supplied by the caller; the field holds the caller's map itself, and
     * addAllToGemiusCustomParameters writes into it, while serialization works on a copy.
     */
    private HashMap<String, String> gemiusCustomParameters;
    /**
     * Entries of the form "key=value"; serialization sorts a copy, so the stored list keeps its
     * order.
     */
    private List<String> additionalChromecastParameters;

    private final String accountId;

    private final String videoId;
    private final String treeId;
    private final boolean setDefaultParams;

    private final Point screenSize;
    private String ref;
    private String encodedHref;

    private GemiusStreamData(Builder builder) {
        this.gemiusCustomParameters = builder.gemiusCustomParameters;
        this.accountId = builder.accountId;
        this.videoId = builder.videoId;
        this.treeId = builder.treeId;
        this.screenSize = builder.screenSize;
        this.ref = builder.ref;
        this.encodedHref = builder.encodedHref;
        this.setDefaultParams = builder.setDefaultParams;
    }

    public String getAccountId() {
        return accountId;
    }

    public HashMap<String, String> getGemiusCustomParameters() {
        return gemiusCustomParameters;
    }

    public void setGemiusCustomParameters(HashMap<String, String> gemiusCustomParameters) {
        this.gemiusCustomParameters = gemiusCustomParameters;
    }

    /**
     * Merges into the existing map in place, overwriting duplicate keys with the argument's
     * values; when no map is set yet, the argument map itself is adopted, so later merges write
     * into the caller's map.
     */
    public void addAllToGemiusCustomParameters(HashMap<String, String> gemiusCustomParameters) {
        if (this.gemiusCustomParameters != null) {
            this.gemiusCustomParameters.putAll(gemiusCustomParameters);
        } else {
            setGemiusCustomParameters(gemiusCustomParameters);
        }
    }

    /**
     * Builds the serialized string: with base map {title=a}, counter 3 and sendOtherParam true,
     * the result begins "os_browser=android;title=a;", continues with the other DEFAULT_PARAMS
     * keys such as counter=3 in list order, then the remaining keys, and ends "other=360". With
     * sendOtherParam false the trailing ";" is removed instead. Without a base map the result is
     * only "other=360" or the empty string. Values are appended as they are, so a ";" or "="
     * inside a value is not escaped.
     */
    public String toStringGemiusCustomParameters(final Context context,
                                                 final boolean sendOtherParam,
                                                 final boolean isContinue,
                                                 int counter) {
        final StringBuilder builder = new StringBuilder();

        if (gemiusCustomParameters != null) {
            // Copied so the per-call values below never end up in the stored base map.
            HashMap<String, String> extraCustomParametersMap = new HashMap<>(gemiusCustomParameters);

            // Each of these replaces a same-named base parameter; addExtraParam needs a non-null
            // gemiusCustomParameters, which holds inside this branch.
            addExtraParam(extraCustomParametersMap, COUNTER, String.valueOf(counter));
            addExtraParam(extraCustomParametersMap, TIMESTAMP, Utils.getTimestamp());
            addExtraParam(extraCustomParametersMap, ID_P, RequestLib.getUUIDCookieSharedPreferences());
            addExtraParam(extraCustomParametersMap, SYSTEM_ID, RequestLib.getSystemId());

            // Device and app descriptors are normalized by replaceUnnecessaryChars, which throws
            // if any of these sources returns null.
            addExtraParam(extraCustomParametersMap, DEVICE_VERSION, replaceUnnecessaryChars(android.os.Build.MODEL));
            addExtraParam(extraCustomParametersMap, OS_BROWSER_VERSION, replaceUnnecessaryChars(android.os.Build.VERSION.RELEASE));
            addExtraParam(extraCustomParametersMap, DEVICE_TYPE, replaceUnnecessaryChars(NuviUtils.getDeviceType(context)));
            addExtraParam(extraCustomParametersMap, APP_RELEASE, replaceUnnecessaryChars(NuviUtils.getAppVersion(context)));
            addExtraParam(extraCustomParametersMap, DEVICE_BRAND, replaceUnnecessaryChars(NuviUtils.getDeviceBrand()));
            addExtraParam(extraCustomParametersMap, OS_BROWSER, replaceUnnecessaryChars(OS_BROWSER_VALUE));

            addExtraParam(extraCustomParametersMap, CONTINUE, (isContinue ? "1" : "0"));

            // A copy is passed because sortList removes matched entries from the list it is given,
            // which would otherwise empty the stored field.
            if (additionalChromecastParameters != null) {
                addAdditionalParameters(extraCustomParametersMap, new ArrayList<>(additionalChromecastParameters));
            }

            // Added after the additional entries so these ids take precedence over any cycle_id or
            // stream_id supplied there.
            addExtraParam(extraCustomParametersMap, CYCLE_ID, NuviConfig.getCycleId());
            addExtraParam(extraCustomParametersMap, STREAM_ID, NuviConfig.getCurrentStreamId());
            addExtraParam(extraCustomParametersMap, SESSION_ID, NuviConfig.getCurrentSessionId());

            if (setDefaultParams) {
                extraCustomParametersMap = fillListByDefaultParams(extraCustomParametersMap);
            }

            // Reassigned because sortPairList returns a new LinkedHashMap whose iteration order
            // drives the loop below.
            extraCustomParametersMap = sortPairList(extraCustomParametersMap, DEFAULT_PARAMS);

            // Runs after sorting and removes through the iterator, so the remaining entries keep
            // the sorted order.
            removeEmptyGemiusStreamParam(extraCustomParametersMap);

            for (Map.Entry<String, String> entry : extraCustomParametersMap.entrySet()) {
                builder.append(entry.getKey());
                builder.append(PARAM_VALUE_SEPARATOR_CHAR);
                builder.append(entry.getValue());
                builder.append(PARAMS_SEPARATOR_CHAR);
            }
        }

        // Every appended pair already ends with ';', so the "other" pair can follow directly.
        if (sendOtherParam) {
            builder.append(OTHER);
            builder.append(PARAM_VALUE_SEPARATOR_CHAR);
            builder.append(OTHER_VALUE);
        } else if (builder.length() > 0 && builder.charAt(builder.length() - 1) == PARAMS_SEPARATOR_CHAR) {
            // deletes last position to prevent adding ; on the end of parameters
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Sorts the entries by ORDERED_CHROMECAST_PARAMS, splits each on "=" and merges the pair
     * through addExtraParam. Only entries splitting into exactly two parts count: "a=b=c" yields
     * three and "a=" yields one (String.split drops trailing empty parts), so both are skipped,
     * while "=b" is accepted with an empty key. Null entries are skipped.
     */
    private void addAdditionalParameters(HashMap<String, String> extraCustomParametersMap,
                                         List<String> additionalChromecastParameters){
        if (additionalChromecastParameters != null) {
            additionalChromecastParameters = sortList(additionalChromecastParameters,
                    ORDERED_CHROMECAST_PARAMS);
            for (String chromecastAdditionalParameter : additionalChromecastParameters) {
                if (chromecastAdditionalParameter != null) {
                    String[] keyValue = chromecastAdditionalParameter.split(PARAM_VALUE_SEPARATOR_CHAR);
                    if (keyValue != null && keyValue.length == 2) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        addExtraParam(extraCustomParametersMap, key, value);
                    }
                }
            }
        }
    }

    /**
     * Removes entries whose value TextUtils.isEmpty reports as empty; removing through the
     * iterator keeps the loop from failing with ConcurrentModificationException.
     */
    private void removeEmptyGemiusStreamParam(HashMap<String, String> extraCustomParametersMap) {
        if (extraCustomParametersMap != null) {
            for (Iterator<Map.Entry<String, String>> iterator
                 = extraCustomParametersMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.isEmpty(entry.getValue())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shortens the value where makeShortenValue applies, then stores it; since the working map is
     * a copy of gemiusCustomParameters, both branches end by writing the new value over whatever
     * the copy held for the key. Dereferences gemiusCustomParameters, so it must only run while
     * that map is non-null.
     */
    private void addExtraParam(HashMap<String, String> extraCustomParametersMap, String key, String extraParameter) {
        extraParameter = makeShortenValue(key, extraParameter);
        if (!gemiusCustomParameters.containsKey(key)) {
            extraCustomParametersMap.put(key, extraParameter);
        } else {
            replaceParamValue(extraCustomParametersMap, key, extraParameter,
                    ASSET_ID.equals(key) || EPISODE.equals(key) ||
                            SEASON.equals(key) || CYCLE_ID.equals(key) || STREAM_ID.equals(key));
        }
    }

    /**
     * Only bookmark_window_id, cycle_id and stream_id values pass through AppUtils.subStringField
     * with the statistics character limit; bookmark_window_id reaches here only as an additional
     * entry, since base-map values are copied without this step.
     */
    private String makeShortenValue(String key, String value) {
        if (BOOKMARK_WINDOW_ID.equals(key) || CYCLE_ID.equals(key) || STREAM_ID.equals(key)) {
            return AppUtils.subStringField(value, Constants.STATISTICS_CHARACTER_LIMITATION);
        }
        return value;
    }

    /**
     * Writes the new value at the first entry whose key matches, optionally removing the old entry
     * first; if no entry matches, nothing is written.
     */
    private void replaceParamValue(HashMap<String, String> extraCustomParametersMap, String key,
                                   String extraParameter, boolean removeBeforePut) {
        for (Map.Entry<String, String> entry : extraCustomParametersMap.entrySet()) {
            if (entry.getKey().equals(key)) {
                if (removeBeforePut) {
                    extraCustomParametersMap.remove(entry.getKey());
                }
                extraCustomParametersMap.put(key, extraParameter);
                // the map was modified, so iteration must not continue
                break;
            }
        }
    }

    /**
     * Inserts an empty string for each DEFAULT_PARAMS key the map lacks, leaves existing values
     * untouched and returns the same map instance.
     */
    private HashMap<String, String> fillListByDefaultParams(HashMap<String, String> extraCustomParametersMap) {
        for (String param : DEFAULT_PARAMS) {
            if (!extraCustomParametersMap.containsKey(param)) {
                extraCustomParametersMap.put(param, "");
            }
        }
        return extraCustomParametersMap;
    }

    /**
     * Returns the value of the first "key=value" entry whose key matches and removes that entry
     * from the list, so later duplicates stay behind; returns null when no entry matches.
     * Returning right after the removal keeps the for-each loop from continuing over a modified
     * list.
     */
    private String getValueByKeyFromList(List<String> listSorted, String key) {
        for (String parameter : listSorted) {
            if (parameter != null) {
                String[] keyValue = parameter.split(PARAM_VALUE_SEPARATOR_CHAR);
                if (keyValue != null && keyValue.length == 2) {
                    String tmpKey = keyValue[0];
                    if (tmpKey.equals(key)) {
                        listSorted.remove(parameter);
                        return keyValue[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keys found in listSorted are inserted first, in that order, then putAll adds the rest;
     * re-putting an existing key does not move it in a LinkedHashMap. Example: {foo=1, counter=3,
     * title=a} with DEFAULT_PARAMS yields title, counter, foo. Keys outside listSorted follow in
     * the HashMap's iteration order, which is unspecified, and putAll also carries over null
     * values.
     */
    private HashMap<String, String> sortPairList(HashMap<String, String> pairList, List<String> listSorted) {
        HashMap<String, String> sortedMap = new LinkedHashMap<>(pairList.size());
        for (int i = 0; i < listSorted.size(); i++) {
            final String key = listSorted.get(i);
            final String value = pairList.get(key);
            if (value != null) {
                sortedMap.put(key, value);
            }
        }
        sortedMap.putAll(pairList);
        return sortedMap;
    }

    /**
     * Example: ["stream_id=9", "foo=1", "asset_id=5"] becomes ["asset_id=5", "stream_id=9",
     * "foo=1"]. Matched entries are rebuilt as key=value and removed from the input by
     * getValueByKeyFromList; whatever is left, including nulls, malformed entries and duplicate
     * keys, is appended in its original order. The input list is modified.
     */
    private List<String> sortList(List<String> list, List<String> listSorted) {
        List<String> resultList = new ArrayList<>(list.size());
        for (int i = 0; i < listSorted.size(); i++) {
            final String key = listSorted.get(i);
            String value = getValueByKeyFromList(list, key);
            if (value != null) {
                resultList.add(key + PARAM_VALUE_SEPARATOR_CHAR + value);
            }
        }
        resultList.addAll(list);
        return resultList;
    }

    /**
     * Maps spaces, dots and hyphens to underscores and lowercases the result, e.g. "Pixel 7a"
     * becomes "pixel_7a" and "14.0" becomes "14_0"; a null argument throws NullPointerException.
     */
    @NonNull
    private String replaceUnnecessaryChars(String text) {
        return text.replace(" ", "_").replace(".", "_").replace("-", "_").toLowerCase();
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTreeId() {
        return treeId;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getEncodedHref() {
        return encodedHref;
    }

    public void setEncodedHref(String encodedHref) {
        this.encodedHref = encodedHref;
    }

    /**
     * Stores the list itself; serialization sorts a copy, so it leaves this list's contents
     * unchanged.
     */
    public void setAdditionalChromecastParameters(List<String> additionalChromecastParameters) {
        this.additionalChromecastParameters = additionalChromecastParameters;
    }

    /**
     * Unset fields stay null and setDefaultParams stays false; build passes the custom-parameter
     * map on without copying it.
     */
    public static class Builder {
        private HashMap<String, String> gemiusCustomParameters;
        private String accountId;
        private String videoId;
        private String treeId;
        private String ref;
        private String encodedHref;
        private Point screenSize;
        private boolean setDefaultParams;

        public GemiusStreamData build() {
            return new GemiusStreamData(this);
        }


        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setGemiusCustomParameters(HashMap<String, String> gemiusCustomParameters) {
            this.gemiusCustomParameters = gemiusCustomParameters;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setTreeId(String treeId) {
            this.treeId = treeId;
            return this;
        }

        public Builder setScreenSize(Point screenSize) {
            this.screenSize = screenSize;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setEncodedHref(String encodedHref) {
            this.encodedHref = encodedHref;
            return this;
        }

        public Builder setSetDefaultParams(boolean setDefaultParams) {
            this.setDefaultParams = setDefaultParams;
            return this;
        }
    }
}
