/*
 * Initializes the DRM layer against the native library. run() gets a native value, checks it
 * through ContentLengths.compute and derives a response word from it. It then mixes bits of the
 * response and the checksum with random filler into a 14-character token, and passes that token
 * with the constructor's settings to the native credential update. On success it marks the shared
 * DrmContext initialized and sends Initialized; otherwise it sends InitializeFailed with a status.
 * initWithRandomToken validates with a purely random token and throws instead of sending events.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;
import java.util.Random;
import java.util.zip.CRC32;

public final class DrmInitializer extends BaseInitializer
{

    public DrmInitializer(DrmContext drmContext, HashMap<String, Object> settings)
    {
        super(drmContext);
        this.settings = settings;
    }

    // Maps an index to one of the 62 characters A-Z, a-z, 0-9
    private static char charFromIndex(int i)
    {
        // Worked mapping: 30 stays 30, is not below 26, so 30 + 71 = 101 gives 'e'; 55 - 4 = 51
        // gives '3'; 62 wraps to 0 and gives 'A'.
        i %= 62;
        if(i < 26)
            i += 65;
        else
        if(i < 52)
            i += 71;
        else
            i -= 4;
        return (char)i;
    }

    private void validate(String s)
        throws DrmException
    {
        // Only WVPortalKey and WVDRMServer are mandatory; every other key falls back to an empty
        // string, or 0 for the license type, and a value of the wrong type fails its cast with
        // ClassCastException.
        if(!settings.containsKey("WVPortalKey"))
            throw new DrmException(WVStatus.MandatorySettingAbsent, "WVPortalKey absent");
        String portalKey = (String)settings.get("WVPortalKey");
        String drmServer;
        String assetDbPath;
        String caUserData;
        String deviceId;
        String streamId;
        int licenseType;
        String androidId;
        String wifiMac;
        String hwDevice;
        String hwModel;
        String uid;
        String results[];
        WVStatus wvstatus;
        if(settings.containsKey("WVDRMServer"))
            drmServer = (String)settings.get("WVDRMServer");
        else
            throw new DrmException(WVStatus.MandatorySettingAbsent, "WVDRMServer absent");
        if(settings.containsKey("WVAssetDBPathKey"))
            assetDbPath = (String)settings.get("WVAssetDBPathKey");
        else
            assetDbPath = "";
        if(settings.containsKey("WVCAUserDataKey"))
            caUserData = (String)settings.get("WVCAUserDataKey");
        else
            caUserData = "";
        if(settings.containsKey("WVDeviceIDKey"))
            deviceId = (String)settings.get("WVDeviceIDKey");
        else
            deviceId = "";
        if(settings.containsKey("WVStreamIDKey"))
            streamId = (String)settings.get("WVStreamIDKey");
        else
            streamId = "";
        if(settings.containsKey("WVLicenseTypeKey"))
            licenseType = ((Integer)settings.get("WVLicenseTypeKey")).intValue();
        else
            licenseType = 0;
        if(settings.containsKey("WVAndroidIDKey"))
            androidId = (String)settings.get("WVAndroidIDKey");
        else
            androidId = "";
        if(settings.containsKey("WVWifiMacKey"))
            wifiMac = (String)settings.get("WVWifiMacKey");
        else
            wifiMac = "";
        if(settings.containsKey("WVHWDeviceKey"))
            hwDevice = (String)settings.get("WVHWDeviceKey");
        else
            hwDevice = "";
        if(settings.containsKey("WVHWModelKey"))
            hwModel = (String)settings.get("WVHWModelKey");
        else
            hwModel = "";
        if(settings.containsKey("WVUIDKey"))
            uid = (String)settings.get("WVUIDKey");
        else
            uid = "";
        // The native call returns a status code as text in results[0] and a message in results[1];
        // a non-numeric code makes parseInt throw an unchecked NumberFormatException rather than a
        // DrmException.
        results = JNI.getInstance().updateCredentials(OnlineLicenseTask.getSessionKey(), drmServer, assetDbPath, portalKey, caUserData, deviceId, streamId, licenseType, androidId, wifiMac, hwDevice, hwModel, uid, s);
        if(results.length < 2)
            throw new DrmException(WVStatus.SystemCallError, "");
        wvstatus = WVStatus.fromCode(Integer.parseInt(results[0]));
        if(wvstatus != WVStatus.OK)
            throw new DrmException(wvstatus, results[1]);
    }

    @Override
    protected final WVEvent toEvent(RequestType requesttype, WVStatus wvstatus)
    {
        // Every request type and status maps to the same event, so this initializer reports
        // through toEvent only as Initialized.
        return WVEvent.Initialized;
    }

    public final void initWithRandomToken()
        throws DrmException
    {
        // The 14 characters are drawn independently of any native value, so this path does none of
        // the checksum or response work that run() performs.
        Random random = new Random();
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < 14; i++)
            stringbuffer.append(charFromIndex(random.nextInt(62)));

        validate(stringbuffer.toString());
    }

    @Override
    public final void run()
    {
        // The same map, carrying the version key, accompanies every event run() sends.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("WVVersionKey", "5.0.0.12204");
        new ContentLengths();
        Random random = new Random();
        // With an Android ID present, the generator is seeded from the CRC32 of its bytes, so the
        // value sent to getStatus and the four filler characters repeat for the same ID; without
        // one they vary per run.
        if(settings.containsKey("WVAndroidIDKey"))
        {
            byte bytes[] = ((String)settings.get("WVAndroidIDKey")).getBytes();
            CRC32 crc32 = new CRC32();
            crc32.update(bytes, 0, bytes.length);
            random.setSeed(crc32.getValue() & ~0L);
        }
        int nativeToken = JNI.getInstance().getStatus(OnlineLicenseTask.getSessionKey(), random.nextInt());
        int checksum;
        try
        {
            // A zero checksum or any exception stops initialization with TamperDetected before
            // validate is reached.
            checksum = ContentLengths.compute(nativeToken);
            if(checksum == 0)
            {
                sendEvent(WVEvent.InitializeFailed, WVStatus.TamperDetected, "serror (11) ", map);
                return;
            }
        }
        catch(Exception exception)
        {
            sendEvent(WVEvent.InitializeFailed, WVStatus.TamperDetected, "serror (12) " + exception.getMessage(), map);
            return;
        }
        int response;
        try
        {
            // Seeding with nativeToken makes marker and randomBits reproducible from the token:
            // the first draw is discarded and the second, 0 to 61, is rounded down to a multiple
            // of 3 plus 1, e.g. 47 becomes 46, so marker stays within 1 to 61 and fits the 6-bit
            // field at bits 8 to 13.
            Random seededRandom = new Random();
            seededRandom.setSeed(nativeToken);
            seededRandom.nextInt();
            int randomValue = seededRandom.nextInt(62);
            int marker = (randomValue - randomValue % 3) + 1;
            // Fletcher-style running sums over the token bytes, the marker and a constant
            int sumA1 = (((nativeToken & 0xff00) >>> 8) + 0) % 255;
            int sumB1 = (0 + sumA1) % 255;
            int sumA2 = (((nativeToken & 0xff0000) >>> 16) + sumA1) % 255;
            int sumB2 = (sumA2 + sumB1) % 255;
            int sumA3 = ((nativeToken & 0xff) + sumA2) % 255;
            int sumB3 = (sumB2 + sumA3) % 255;
            int sumA4 = (((nativeToken & 0xff000000) >>> 24) + sumA3) % 255;
            int sumB4 = (sumB3 + sumA4) % 255;
            int sumA5 = ((marker & 0xff) + sumA4) % 255;
            int sumB5 = (sumB4 + sumA5) % 255;
            int sumA6 = (71 + sumA5) % 255;
            int sumB6 = (sumB5 + sumA6) % 255;
            int randomBits = seededRandom.nextInt();
            // Layout: bits 24 to 31 hold sumA6, bits 14 to 23 come from randomBits, bits 8 to 13
            // hold marker and bits 0 to 7 hold sumB6; the masks do not overlap.
            response = (sumA6 << 24 & 0xff000000) | (marker << 8 & 0x3f00) | (sumB6 & 0xff) | 0xffc000 & randomBits;
            if(response == 0)
            {
                sendEvent(WVEvent.InitializeFailed, WVStatus.TamperDetected, "serror (13) ", map);
                return;
            }
        }
        catch(Exception exception)
        {
            sendEvent(WVEvent.InitializeFailed, WVStatus.TamperDetected, "serror (14) " + exception.getMessage(), map);
            return;
        }
        try
        {
            // Characters 1, 6, 8, 11 and 13 carry response bit groups 0-3, 24-27, 4-7, 8-13 and
            // 28-31. Characters 3, 4, 7, 9 and 12 carry checksum groups 24-27, 4-7, 8-13, 28-31
            // and 0-3. Characters 2, 5, 10 and 14 are filler from the device-seeded generator. A
            // 6-bit checksum group of 62 or 63 wraps to 'A' or 'B'.
            String s = (new StringBuffer()).append(charFromIndex(response & 0xf)).append(charFromIndex(random.nextInt(62))).append(charFromIndex((checksum & 0xf000000) >>> 24)).append(charFromIndex((checksum & 0xf0) >>> 4)).append(charFromIndex(random.nextInt(62))).append(charFromIndex((response & 0xf000000) >>> 24)).append(charFromIndex((checksum & 0x3f00) >>> 8)).append(charFromIndex((response & 0xf0) >>> 4)).append(charFromIndex((checksum & 0xf0000000) >>> 28)).append(charFromIndex(random.nextInt(62))).append(charFromIndex((response & 0x3f00) >>> 8)).append(charFromIndex(checksum & 0xf)).append(charFromIndex((response & 0xf0000000) >>> 28)).append(charFromIndex(random.nextInt(62))).toString();
            validate(s);
        }
        catch(DrmException drmexception)
        {
            // The native status and message are forwarded as they are, and the context is marked
            // initialized only after validate returns normally.
            sendEvent(WVEvent.InitializeFailed, drmexception.status, drmexception.getMessage(), map);
            return;
        }
        drmContext.setInitialized(true);
        sendEvent(WVEvent.Initialized, WVStatus.OK, null, map);
    }

    /**
     * Supplied once by the constructor and only read afterwards, by both validate paths.
     */
    private HashMap<String, Object> settings;
}
