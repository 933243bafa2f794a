package mono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crc64c983302462c8f75c.LatoFontTextView;

/** Creates every peer class in the build and lists what reached the runtime stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeersTest {

    @Test
    public void everyPeerRegistersAndActivates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FragmentManager fragments = Robolectric.buildActivity(AppCompatActivity.class).setup().get()
                .getSupportFragmentManager();
        List<Class<?>> peers = peerClasses();
        // No peer of the first commit is left out of the build.
        Path sources = Paths.get("src", "main", "java");
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                if (new String(Files.readAllBytes(file)).contains("mono.android.IGCUserPeer")) {
                    String name = sources.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
                    Class<?> type = Class.forName(name, false, PeersTest.class.getClassLoader());
                    assertTrue(name, peers.contains(type) || Modifier.isAbstract(type.getModifiers()));
                }
            }
        }
        for (Class<?> peer : peers) {
            Constructor<?> constructor = Stream.of(peer.getConstructors())
                    .max(Comparator.comparingInt(Constructor::getParameterCount)).get();
            List<Object> args = new ArrayList<>();
            for (Class<?> type : constructor.getParameterTypes()) {
                args.add(type == int.class ? (Object) 0
                        : type == Context.class ? context
                        : type == Handler.class ? new Handler(Looper.getMainLooper())
                        : type == View.class ? new View(context)
                        : type == ProgressBar.class ? new ProgressBar(context)
                        : type == LatoFontTextView.class ? new LatoFontTextView(context)
                        : type == FragmentManager.class ? fragments : null);
            }
            Object instance = constructor.newInstance(args.toArray());

            Runtime.Registration registration = Runtime.registrations().get(peer);
            List<TypeManager.Activation> activations = TypeManager.activations().stream()
                    .filter(a -> a.instance == instance).collect(Collectors.toList());
            assertTrue(peer.getName(), registration != null);
            assertEquals(peer.getName(), 1, activations.size());
            TypeManager.Activation activation = activations.get(0);
            assertEquals(args, activation.arguments);
            System.out.println(peer.getName() + "\n  registered " + registration.managedType
                    + "\n  methods: " + registration.methods.trim().replace("\n", "\n           ")
                    + "\n  activated " + activation.typeName + " (" + activation.signature + ") with "
                    + activation.arguments);
        }
    }

    @Test
    public void aSubclassPeerLeavesActivationToItsOwnType() {
        List<Object> subclasses = List.of(new pelsara.ErrorListener() {}, new zendarix.CounterFragment() {},
                new zendarix.CounterFragment(0) {}, new zendarix.PreviewFragment() {}, new zendarix.PreviewFragment(0) {});
        for (Object instance : subclasses) {
            assertTrue(TypeManager.activations().stream().noneMatch(a -> a.instance == instance));
        }
    }

    /** The concrete classes in the build that implement IGCUserPeer. */
    private static List<Class<?>> peerClasses() throws Exception {
        Path classes = Paths.get("target", "classes");
        List<Class<?>> peers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (!isPeerPackage(name)) continue;
                Class<?> type = Class.forName(name, false, PeersTest.class.getClassLoader());
                if (IGCUserPeer.class.isAssignableFrom(type) && !type.isInterface()
                        && !Modifier.isAbstract(type.getModifiers())) {
                    peers.add(type);
                }
            }
        }
        peers.sort(Comparator.comparing(Class::getName));
        return peers;
    }

    private static boolean isPeerPackage(String name) {
        return name.matches("(mono|crc[0-9a-f]+|zaltero|aldanix|alrivio|caldavio|galrenia|lanvirix|lorvario|pelsara|valmelin|zendarix)\\..*")
                && !name.startsWith("mono.android.");
    }
}
