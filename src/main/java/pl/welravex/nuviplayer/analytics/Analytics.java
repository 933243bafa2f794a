package pl.welravex.nuviplayer.analytics;

import android.content.Context;

import java.util.Map;

import io.sentry.DefaultSentryClientFactory;
import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.context.ContextManager;
import io.sentry.context.SingletonContextManager;
import io.sentry.dsn.Dsn;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import pl.welravex.nuviplayer.NuviApp;
import timber.log.Timber;

/**
 * The player's crash and breadcrumb reports, kept by the Sentry client. The DSN is the host's
 * (Sentry's own lookup: sentry.dsn, SENTRY_DSN, sentry.properties); without one the reports stay
 * in memory and are sent nowhere. A Sentry client the host set up itself is used as it is.
 */
public class Analytics {

    private static final String CATEGORY_DEFAULT = "Nuvi";
    private static final Analytics INSTANCE = new Analytics();

    private SentryClient client;

    private Analytics() {
    }

    public static Analytics get() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (client == null) {
            // A client the host made already is kept. Ours has one context for every thread:
            // breadcrumbs come from the main, tracer and network threads.
            client = Sentry.isInitialized() ? Sentry.getStoredClient() : Sentry.init(new DefaultSentryClientFactory() {
                @Override
                protected ContextManager getContextManager(Dsn dsn) {
                    return new SingletonContextManager();
                }
            });
            client.getContext().addTag("nuvi_version", NuviApp.getVersionName());
            client.getContext().addTag("app_package", context.getPackageName());
        }
    }

    public void registerBreadcrumb(String message) {
        registerBreadcrumb(CATEGORY_DEFAULT, message, 0, 1, null);
    }

    public void registerBreadcrumb(String message, int logPriority, int level) {
        registerBreadcrumb(CATEGORY_DEFAULT, message, logPriority, level, null);
    }

    public void registerBreadcrumb(String message, int logPriority, int level, Map<String, String> data) {
        registerBreadcrumb(CATEGORY_DEFAULT, message, logPriority, level, data);
    }

    public void registerBreadcrumb(String category, String message, int logPriority, int level) {
        registerBreadcrumb(category, message, logPriority, level, null);
    }

    /**
     * level: 0 debug, 1 info, 2 warning, 3 error (others: info). logPriority is an
     * android.util.Log priority to also log it with, or 0 for none.
     */
    private void registerBreadcrumb(String category, String message, int logPriority, int level, Map<String, String> data) {
        if (logPriority >= android.util.Log.VERBOSE) {
            Timber.tag(category).log(logPriority, message);
        }
        SentryClient sentry = client;
        if (sentry != null) {
            sentry.getContext().recordBreadcrumb(new BreadcrumbBuilder()
                    .setCategory(category)
                    .setMessage(message)
                    .setLevel(toLevel(level))
                    .setData(data)
                    .build());
        }
    }

    static Breadcrumb.Level toLevel(int level) {
        switch (level) {
            case 0:
                return Breadcrumb.Level.DEBUG;
            case 2:
                return Breadcrumb.Level.WARNING;
            case 3:
                return Breadcrumb.Level.ERROR;
            default:
                return Breadcrumb.Level.INFO;
        }
    }

    public void registerException(Throwable throwable) {
        Timber.e(throwable);
        SentryClient sentry = client;
        if (sentry != null && throwable != null) {
            sentry.sendException(throwable);
        }
    }

    public void registerError(String message, Event.Level level) {
        Timber.e(message);
        SentryClient sentry = client;
        if (sentry != null) {
            sentry.sendEvent(new EventBuilder().withMessage(message).withLevel(level));
        }
    }
}
