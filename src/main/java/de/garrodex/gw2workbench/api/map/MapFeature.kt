/*
 * Features count as equal whenever they share a runtime class; subclasses add their own fields on
 * top.
 */
package de.garrodex.gw2workbench.api.map;

abstract class MapFeature {
    abstract val title: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
