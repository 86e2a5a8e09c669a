/*
 * Field marker read by AnnotationExclusionStrategy. Runtime retention is required because Gson
 * looks for it by reflection while running.
 */
package de.garrodex.gw2workbench.helper.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface GsonExclude {
}
