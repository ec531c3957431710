package app.firebase.tracing;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentDefinition;
import components.DependencyContainer;
import components.RegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Firebase component definitions so their instantiation is traced.
 */
public class TracingComponentRegistrar implements RegistrarProcessor {

    @Override
    public List<ComponentDefinition<?>> wrapComponents(ComponentRegistrar registrar) {
        List<ComponentDefinition<?>> tracedComponents = new ArrayList<>();
        for (ComponentDefinition<?> component : registrar.getComponents()) {
            String name = component.getName();
            ComponentDefinition<?> wrapped = component;
            // Components without a name pass through unwrapped, because the trace section needs a
            // label.
            if (name != null) {
                ComponentDefinition<?> original = component;
                wrapped =
                        original.withFactory(
                                container ->
                                        // Errors propagate as from the original factory; the
                                        // trace section is closed in finally.
                                        runInTrace(name, original, container));
            }
            // Keeps the registrar's order; each definition yields exactly one entry, wrapped or
            // not.
            tracedComponents.add(wrapped);
        }
        return tracedComponents;
    }

    /**
     * Calls the original definition's factory, not the wrapped one, so each creation is traced
     * once and does not recurse.
     */
    private static Object runInTrace(String name, ComponentDefinition<?> component, DependencyContainer container) {
        try {
            Trace.beginSection(name);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
