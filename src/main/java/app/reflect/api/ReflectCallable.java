/*
 * Reflection contract for a callable: it can be invoked positionally or with a parameter map, and
 * its signature and modifiers can be inspected.
 */
package app.reflect.api;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends ReflectAnnotated {
  Object call(Object... args);

  Object callBy(Map args);

  List getParameters();

  ReflectType getReturnType();

  List getTypeParameters();

  ReflectVisibility getVisibility();

  boolean isAbstract();

  boolean isFinal();

  boolean isOpen();
}
