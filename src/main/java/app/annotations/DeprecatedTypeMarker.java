/*
 * Memberless marker for type declarations, itself deprecated and listed in generated Javadoc.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Deprecated
@Documented
@Target(ElementType.TYPE)
public @interface DeprecatedTypeMarker { }
