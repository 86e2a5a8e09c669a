package de.garrodex.gw2workbench.gw2maps

import de.garrodex.gw2workbench.model.ApiUrls
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex

/**
 * The tiles of the game's continent map, zoom 0 to 8, served by the app server as images named
 * "tyria_<zoom>_<x>_<y>.png", e.g. ".../img/tyria_3_2_5.png".
 */
class TyriaTileSource : OnlineTileSourceBase(
    "Tyria", 0, 8, 256, ".png", arrayOf(ApiUrls.imageUrl("", ""))
) {
    override fun getTileURLString(pMapTileIndex: Long): String = ApiUrls.imageUrl(
        "tyria_" + MapTileIndex.getZoom(pMapTileIndex) + "_" + MapTileIndex.getX(pMapTileIndex) +
            "_" + MapTileIndex.getY(pMapTileIndex),
        mImageFilenameEnding
    )
}
