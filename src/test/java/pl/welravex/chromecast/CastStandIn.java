package pl.welravex.chromecast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play services' cast runtime and one Cast device with its receiver, which
 * these machines do not have. The served cast framework's CastContext comes from the manifest's
 * OPTIONS_PROVIDER_CLASS_NAME as on a device; its session manager, the one session with its device
 * model and the session's media client keep the load request, the status the receiver reports and
 * the messages on the custom namespace. Run with @Config(instrumentedPackages = {@link #CONTEXT},
 * {@link #BUTTON_FACTORY}, shadows = {ShadowCastContext, ShadowCastButtonFactory}) and call
 * {@link #reset()} first; with {@link #PLAY_SERVICES} and ShadowGoogleApiAvailability as well,
 * Play services count as installed (the theme's casting checks for them).
 */
public final class CastStandIn {
    public static final String CONTEXT = "com.google.android.gms.cast.framework.CastContext";
    public static final String BUTTON_FACTORY = "com.google.android.gms.cast.framework.CastButtonFactory";
    public static final String PLAY_SERVICES = "com.google.android.gms.common.GoogleApiAvailability";

    public static CastContext castContext;
    public static CastOptions options;
    public static SessionManager sessionManager;
    public static String receiverId;
    public static final List<CastStateListener> stateListeners = new ArrayList<>();
    public static final List<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    public static int buttonSetups;

    public static CastSession session;
    public static String modelName;
    public static boolean connected;
    public static final List<String> sentMessages = new ArrayList<>();
    public static Cast.MessageReceivedCallback messageCallback;

    public static RemoteMediaClient client;
    public static MediaInfo loadedMedia;
    public static MediaLoadOptions loadOptions;
    public static MediaStatus status;
    public static long seekPosition = -1;
    public static Boolean playing;
    public static final List<RemoteMediaClient.Callback> clientCallbacks = new ArrayList<>();
    public static final List<RemoteMediaClient.ProgressListener> progressListeners = new ArrayList<>();

    private CastStandIn() {
    }

    public static void reset() {
        castContext = null;
        options = null;
        sessionManager = null;
        receiverId = null;
        stateListeners.clear();
        sessionListeners.clear();
        buttonSetups = 0;
        session = null;
        modelName = null;
        connected = false;
        sentMessages.clear();
        messageCallback = null;
        client = null;
        loadedMedia = null;
        loadOptions = null;
        status = null;
        seekPosition = -1;
        playing = null;
        clientCallbacks.clear();
        progressListeners.clear();
    }

    /** A device of this model accepts the cast: the session starts and the listeners hear it. */
    public static CastSession startSession(String deviceModel) {
        modelName = deviceModel;
        session = allocate(DeviceSession.class);
        client = allocate(DeviceClient.class);
        for (SessionManagerListener<CastSession> l : new ArrayList<>(sessionListeners)) {
            l.onSessionStarting(session);
        }
        connected = true;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(sessionListeners)) {
            l.onSessionStarted(session, "session-1");
        }
        return session;
    }

    /** The receiver reports its media status (the Cast media status JSON) and a progress tick. */
    public static void receiverReports(JSONObject mediaStatus, long position, long duration) throws Exception {
        status = new MediaStatus(mediaStatus);
        for (RemoteMediaClient.Callback c : new ArrayList<>(clientCallbacks)) {
            c.onStatusUpdated();
            c.onMetadataUpdated();
        }
        for (RemoteMediaClient.ProgressListener p : new ArrayList<>(progressListeners)) {
            p.onProgressUpdated(position, duration);
        }
    }

    /** The receiver sends a message on a custom namespace. */
    public static void receiverSends(String namespace, String message) {
        messageCallback.onMessageReceived(session.getCastDevice(), namespace, message);
    }

    /** Creates a device-side object without its constructor, which would wire Play services. */
    static <T> T allocate(Class<T> type) {
        try {
            java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(CastContext.class)
    public static class ShadowCastContext {
        @Implementation
        protected void __constructor__(Context c, CastOptions o, List<?> providers,
                @ClassName("com.google.android.gms.internal.cast.zzbd") Object router,
                @ClassName("com.google.android.gms.cast.internal.zzn") Object logger) {
        }

        @Implementation
        protected static CastContext getSharedInstance(Context context) throws Exception {
            if (castContext == null) {
                Context app = context.getApplicationContext();
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                options = provider.getCastOptions(app);
                receiverId = options.getReceiverApplicationId();
                Constructor<?> c = CastContext.class.getDeclaredConstructors()[0];
                c.setAccessible(true);
                castContext = (CastContext) c.newInstance(new Object[c.getParameterCount()]);
                sessionManager = allocate(DeviceSessionManager.class);
            }
            return castContext;
        }

        @Implementation
        protected static CastContext getSharedInstance() {
            return castContext;
        }

        @Implementation protected void setReceiverApplicationId(String id) { receiverId = id; }
        @Implementation protected void addCastStateListener(CastStateListener l) { stateListeners.add(l); }
        @Implementation protected void removeCastStateListener(CastStateListener l) { stateListeners.remove(l); }
        @Implementation protected SessionManager getSessionManager() { return sessionManager; }
        @Implementation protected int getCastState() { return connected ? CastState.CONNECTED : CastState.NOT_CONNECTED; }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(receiverId)).build();
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(CastButtonFactory.class)
    public static class ShadowCastButtonFactory {
        @Implementation
        protected static void setUpMediaRouteButton(Context context, MediaRouteButton button) throws Exception {
            buttonSetups++;
            button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        }
    }

    static class DeviceSessionManager extends SessionManager {
        DeviceSessionManager() {
            super(null, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> l, Class<T> type) {
            if (!sessionListeners.contains(l)) sessionListeners.add((SessionManagerListener<CastSession>) l);
        }

        @Override
        public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> l, Class<T> type) {
            sessionListeners.remove(l);
        }

        @Override public CastSession getCurrentCastSession() { return session; }

        @Override
        public void endCurrentSession(boolean stopCasting) {
            connected = false;
            for (SessionManagerListener<CastSession> l : new ArrayList<>(sessionListeners)) {
                l.onSessionEnded(session, 0);
            }
            session = null;
        }
    }

    static class DeviceSession extends CastSession {
        DeviceSession() {
            super(null, null, null, null, null, null);
        }

        @Override public boolean isConnected() { return connected; }
        @Override
        public CastDevice getCastDevice() {
            try {
                Constructor<?> c = CastDevice.class.getDeclaredConstructors()[0];
                c.setAccessible(true);
                return (CastDevice) c.newInstance("device-1", null, "Living room", modelName, "1.0", 0, null, 0, 0,
                        null, null, 0, null, null, null, false, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        @Override public RemoteMediaClient getRemoteMediaClient() { return client; }

        @Override
        public PendingResult<Status> sendMessage(String namespace, String message) {
            sentMessages.add(message);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback c) { messageCallback = c; }
        @Override public void removeMessageReceivedCallbacks(String namespace) { messageCallback = null; }
    }

    static class DeviceClient extends RemoteMediaClient {
        DeviceClient() {
            super(null);
        }

        @Override
        public PendingResult<MediaChannelResult> load(MediaInfo media, MediaLoadOptions o) {
            loadedMedia = media;
            loadOptions = o;
            return null;
        }

        @Override public MediaStatus getMediaStatus() { return status; }
        @Override public MediaInfo getMediaInfo() { return status != null && status.getMediaInfo() != null ? status.getMediaInfo() : loadedMedia; }
        @Override public int getPlayerState() { return status != null ? status.getPlayerState() : MediaStatus.PLAYER_STATE_UNKNOWN; }
        @Override public boolean isPlaying() { return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING; }
        @Override public void registerCallback(Callback c) { clientCallbacks.add(c); }
        @Override public void unregisterCallback(Callback c) { clientCallbacks.remove(c); }
        @Override public boolean addProgressListener(ProgressListener l, long period) { return progressListeners.add(l); }
        @Override public void removeProgressListener(ProgressListener l) { progressListeners.remove(l); }

        @Override
        public PendingResult<MediaChannelResult> seek(long position) {
            seekPosition = position;
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> play() {
            playing = true;
            return null;
        }

        @Override
        public PendingResult<MediaChannelResult> pause() {
            playing = false;
            return null;
        }
    }
}
