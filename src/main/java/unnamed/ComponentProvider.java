package unnamed;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/**
 * Provider for component implementation.
 *
 * <p>Can be implemented with a lambda.
 */
public interface ComponentProvider {
  /** Default implementation that asks the registrar for its components. */
  ComponentProvider instance = ComponentRegistrar::getComponents;

  /**
   * Returns the component definitions for the given registrar. The default instance just delegates
   * to it.
   */
  List<ComponentDefinition<?>> getComponents(ComponentRegistrar registrar);
}
