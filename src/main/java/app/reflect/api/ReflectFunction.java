/*
 * Extends ReflectCallable with function modifier checks such as inline, infix, operator and
 * suspend.
 */
package app.reflect.api;

import runtime.ReflectMarker;

public interface ReflectFunction extends ReflectCallable, ReflectMarker {
  boolean isExternal();

  boolean isInfix();

  boolean isInline();

  boolean isOperator();

  boolean isSuspend();
}
