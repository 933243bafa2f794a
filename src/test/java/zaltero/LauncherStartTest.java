package zaltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity the way Android does and shows what reached the runtime stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherStartsAndReachesTheRuntime() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        String launcher = found.get(0).activityInfo.name;
        Intent intent = new Intent(main).setClassName(context, launcher)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent)
                .setup().get();

        System.out.println("Started " + launcher);
        for (Runtime.Registration r : Runtime.registrations().values()) {
            System.out.println("registered " + r.managedType + " as " + r.javaClass.getName()
                    + "\n  methods: " + r.methods.trim().replace("\n", "\n           "));
        }
        for (TypeManager.Activation a : TypeManager.activations()) {
            System.out.println("activated " + a.typeName + " (" + a.signature + ") for "
                    + a.instance.getClass().getName() + " with " + a.arguments);
        }
        assertTrue(Runtime.registrations().containsKey(SplashActivity.class));
        assertTrue(TypeManager.activations().stream().anyMatch(a -> a.instance == activity));
    }
}
