/*
 * Checks whether the device can use Widevine modular DRM through MediaDrm, and can gather its
 * provisioning data, DRM properties and errors into a DrmModularModel. The public availability
 * check reaches the nested DrmModularCreator only on API 18 or later, and all MediaDrm work is
 * kept in that nested class. Inside it, getDrmModularModel first probes a session open and close,
 * then fills in provisioning data, then reads the listed properties. Each step records its own
 * failures in the model's errorList instead of throwing, so the model can come back partly filled.
 */
package pl.welravex.nuviplayer.utils;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class DrmModularFinder {

    /**
     * Widevine's well-known scheme UUID, used both for the support query and for constructing each
     * MediaDrm.
     */
    private static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    /**
     * Prefix for per-property failures; the exception message and the property name are appended
     * after it.
     */
    private static final String JSON_PROPERTY_ERROR = "JSON Property error ";
    private static final String PROVISION_ERROR = "Provision Error ";
    private static final String CRYPTO_OR_DRM_MODULAR = "Crypto Schema not Supported or can`t create MediaDrm Modular obj ";

    /**
     * Below API 18 this returns false without touching the nested class; otherwise the nested
     * check decides.
     */
    public static boolean isDrmModularAvailable() {
        return Build.VERSION.SDK_INT >= 18 ? DrmModularCreator.isDrmModularAvailable() : false;
    }

    private static class DrmModularCreator {

        private static boolean isDrmModularAvailable() {
            // Short-circuit order matters: a MediaDrm is only constructed after the scheme is
            // reported as supported, and getMediaDrm yields null if construction still fails.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isCryptoSchemeSupported()
                    && getMediaDrm() != null;
        }

        @TargetApi(18)
        private static boolean isCryptoSchemeSupported() {
            return MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
        }

        @TargetApi(18)
        private static DrmModularModel getDrmModularModel() {

            DrmModularModel drmModularModel = new DrmModularModel();
            MediaDrm mediaDrm = getMediaDrm();

            if (isCryptoSchemeSupported() && mediaDrm != null) {

                mediaDrm.setOnEventListener(new MediaDrm.OnEventListener() {
                    @Override
                    public void onEvent(MediaDrm mediaDrm, byte[] bytes, int event, int extra, byte[] data) {
                        if (data != null)
                            Base64.encodeToString(data, Base64.NO_WRAP);
                    }
                });

                // Opening and at once closing a session probes whether sessions work; any failure
                // is stored as the exception's toString and collection still continues.
                try {
                    byte[] sessionId = mediaDrm.openSession();
                    mediaDrm.closeSession(sessionId);
                } catch (Exception e) {
                    drmModularModel.errorList.add(e.toString());
                }

                // Provisioning runs before the property reads, and each records its own errors, so
                // either result may be missing while the other is present.
                addProvisionInformation(drmModularModel, mediaDrm);
                addPropertyInformation(drmModularModel, mediaDrm);

            } else {
                drmModularModel.errorList.add(CRYPTO_OR_DRM_MODULAR);
            }
            return drmModularModel;
        }

        @TargetApi(18)
        private static void addProvisionInformation(DrmModularModel drmModularModel, MediaDrm mediaDrm) {
            try {
                MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
                // NO_WRAP gives single-line Base64 with no line breaks; the provision object ends
                // up as {"url": ..., "data": ...}.
                String data = Base64.encodeToString(provisionRequest.getData(), Base64.NO_WRAP);

                JSONObject provision = new JSONObject();
                provision.put("url", provisionRequest.getDefaultUrl());
                provision.put("data", data);

                drmModularModel.provision = provision;
            } catch (Exception e) {
                // On any failure provision stays null and only the fixed message is stored,
                // without the exception text.
                drmModularModel.errorList.add(PROVISION_ERROR);
            }
        }

        @TargetApi(18)
        private static void addPropertyInformation(DrmModularModel drmModularModel, MediaDrm mediaDrm) {
            String[] stringProperties = new String[]
                    {
                            "vendor",
                            "version",
                            "description",

                            "algorithms",

                            "securityLevel",
                            "systemId",
                            "privacyMode",
                            "sessionSharing",
                            "usageReportingSupport",
                            "appId",

                            "origin",

                            "hdcpLevel", "maxHdcpLevel",
                            "maxNumberOfSessions",
                            "numberOfOpenSessions"
                    };

            String[] byteArrayProperties = new String[]
                    {
                            "deviceUniqueId",
                            "provisioningUniqueId",
                            "serviceCertificate"
                    };

            JSONObject propertyObject = new JSONObject();

            // Each property is read inside its own try, so an unsupported name such as "hdcpLevel"
            // adds an entry like "JSON Property error <message> hdcpLevel" and the loop moves on.
            for (String prop : stringProperties) {
                try {
                    propertyObject.put(prop, mediaDrm.getPropertyString(prop));
                } catch (Exception e) {
                    drmModularModel.errorList.add(JSON_PROPERTY_ERROR + e.getMessage() + " " + prop);
                }
            }

            for (String prop : byteArrayProperties) {
                try {
                    // Byte-array values are put into the JSON object as raw arrays, not
                    // Base64-encoded like the provision data.
                    propertyObject.put(prop, mediaDrm.getPropertyByteArray(prop));
                } catch (Exception e) {
                    drmModularModel.errorList.add(JSON_PROPERTY_ERROR + e.getMessage() + " " + prop);
                }
            }

            drmModularModel.propertyInformation = propertyObject;

        }

        @TargetApi(18)
        @Nullable
        private static MediaDrm getMediaDrm() {
            try {
                // Only UnsupportedSchemeException is mapped to null; any other exception from the
                // constructor reaches the caller.
                return new MediaDrm(WIDEVINE_UUID);
            } catch (UnsupportedSchemeException e) {
                return null;
            }
        }

    }

    public static class DrmModularModel {
        /**
         * errorList is created with the model, so steps can always append to it; provision and
         * propertyInformation stay null until their step succeeds.
         */
        final List<String> errorList = new LinkedList<>();
        JSONObject provision;
        JSONObject propertyInformation;
        public String data;
        public int event;
        public int extra;
    }
}
