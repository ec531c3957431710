/*
 * Rewraps the components of a Firebase registrar so that each named component is built inside an
 * Android trace section carrying its name. processRegistrar keeps the registrar's order and passes
 * components without a name through unchanged. For named ones it swaps the factory for one that
 * calls runInTrace, which opens the section, runs the original factory and closes the section.
 */
package app.firebase.tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Firebase component definitions so their instantiation is traced.
 */
public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> tracedComponents = new ArrayList<>();
        for (Component<?> component : registrar.getComponents()) {
            String name = component.getName();
            Component<?> wrapped = component;
            if (name != null) {
                // The cast to Component<Object> lets withFactory accept a factory that returns
                // Object.
                @SuppressWarnings("unchecked") Component<Object> original = (Component<Object>) component;
                wrapped =
                        original.withFactory(
                                container ->
                                        // Errors propagate as from the original factory; the
                                        // trace section is closed in finally.
                                        runInTrace(name, original, container));
            }
            tracedComponents.add(wrapped);
        }
        return tracedComponents;
    }

    private static Object runInTrace(String name, Component<?> component, ComponentContainer container) {
        try {
            // Sections nest, so work done by the factory appears inside this one.
            Trace.beginSection(name);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
