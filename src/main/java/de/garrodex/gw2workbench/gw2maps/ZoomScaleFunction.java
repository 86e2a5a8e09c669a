/*
 * Maps zoom to a marker scale that rises linearly from 0.3 at zoom 4 to 1.0 at zoom 8 and is 0
 * outside that range. MapObjectStore.setMapObjects uses it as the default scale.
 */
package de.garrodex.gw2workbench.gw2maps;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ZoomScaleFunction extends Lambda<Double> implements Function1<Double, Double> {
    public static final ZoomScaleFunction INSTANCE = new ZoomScaleFunction();

    ZoomScaleFunction() {
        super(1);
    }

    public final double scaleFor(double zoom) {
        if (!(zoom >= 4.0d && zoom <= 8.0d)) {
            return 0.0d;
        }
        // For example, zoom 6 gives 0.175 × 2 + 0.3 = 0.65.
        return (0.175d * (zoom - 4.0d)) + 0.3d;
    }

    @Override
    public Double invoke(Double zoom) {
        return Double.valueOf(scaleFor(zoom.doubleValue()));
    }
}
