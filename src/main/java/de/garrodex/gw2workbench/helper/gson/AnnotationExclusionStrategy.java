/*
 * Gson exclusion rule that drops every field carrying @GsonExclude and never excludes a whole
 * class. GsonProvider installs it, so it applies to both serialization and deserialization.
 */
package de.garrodex.gw2workbench.helper.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(GsonExclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
