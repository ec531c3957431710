/*
 * Checks that the registrar processor replaces only components that have a name, so that their
 * factory runs inside a trace section with that name. Unnamed components pass through untouched.
 * The test covers this both directly on the processed list and through a runtime built with the
 * processor, and reads the sections recorded by Robolectric's ShadowTrace.
 */
package app.firebase.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingComponentRegistrarTest {

    @Test
    public void namedComponentsAreCreatedInATraceSection() {
        Component<String> named = Component.builder(String.class).name("greeting").factory(c -> "hello").build();
        Component<Integer> unnamed = Component.builder(Integer.class).factory(c -> 7).build();
        ComponentRegistrar registrar = () -> List.of(named, unnamed);

        // Processing keeps both the count and the order of the components.
        List<Component<?>> processed = new TracingComponentRegistrar().processRegistrar(registrar);
        assertEquals(2, processed.size());
        // The named component comes back as a new wrapping instance, while the unnamed one is the
        // same object.
        assertNotSame(named, processed.get(0));
        assertSame(unnamed, processed.get(1));

        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(registrar)
                .setProcessor(new TracingComponentRegistrar())
                .build();
        assertEquals("hello", runtime.get(String.class));
        assertEquals(Integer.valueOf(7), runtime.get(Integer.class));
        // Only one section was recorded, because creating the Integer opened none.
        assertEquals(List.of("greeting"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        // Each section opened around a factory call has been closed again.
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }
}
