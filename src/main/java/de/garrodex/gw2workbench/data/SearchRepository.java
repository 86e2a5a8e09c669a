/*
 * Searches map objects through RequestExecutor, either within a bounding box or by text, and
 * exposes each search as a CachedResource whose LiveData carries a success or error Resource. Each
 * fetch blocks in executeSync with a callback that stores its result in a shared Ref, and a Ref
 * that is still empty afterwards becomes an error built from a string resource. Text results are
 * ordered by edit distance from the query. An empty type list, or text shorter than three
 * characters, returns an empty success at once without making a request.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.api.ItemSearchByNameRequest;
import de.garrodex.gw2workbench.data.resource.CachedResource;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model.MapObjects;
import de.garrodex.gw2workbench.api.map.MapFeature;
import de.garrodex.gw2workbench.model2.Resource;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.osmdroid.util.BoundingBox;

import java.util.Comparator;
import java.util.List;

public final class SearchRepository {
    /**
     * Shared RequestExecutor instance, whose cache is initialised in the constructor before any
     * search uses it.
     */
    private final RequestExecutor database;
    private final Context context;

    public SearchRepository(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        final RequestExecutor database = RequestExecutor.Companion.getInstance();
        // Each new SearchRepository calls initCache again on the same shared executor.
        database.initCache(context);
        Unit instance = Unit.INSTANCE;
        this.database = database;
    }

    public final LiveData<Resource<MapObjects>> searchInBox(final BoundingBox boundingBox, final List<String> types) {
        Intrinsics.checkNotNullParameter(boundingBox, "boundingBox");
        Intrinsics.checkNotNullParameter(types, "types");
        // With no types nothing can match, so an empty MapObjects is returned without a request.
        if (types.isEmpty()) {
            return new MutableLiveData<>(Resource.success(new MapObjects()));
        }
        return new CachedResource<MapObjects>() {
            public Resource<MapObjects> fetch() {
                // Holds the callback's result. It is read right after executeSync. If the callback has
                // set nothing by then, or got null MapObjects, an error resource is returned.
                final Ref.ObjectRef resultRef = new Ref.ObjectRef<>();
                resultRef.element = null;
                final String contentLanguage = WikiMapHelper.instance.contentLanguage(SearchRepository.this.context);
                SearchRepository.this.database.executeSync(new ItemSearchByNameRequest(boundingBox, types, contentLanguage, new SearchRepositoryBoundsCallback(resultRef)));
                Resource result = (Resource) resultRef.element;
                if (result == null) {
                    result = Resource.error(SearchRepository.this.context.getString(R.string.error_loading_data));
                    Intrinsics.checkNotNullExpressionValue(result, "Resource.error(context.g\u2026ring.error_loading_data))");
                }
                return result;
            }
        }.getResultLiveData();
    }

    public final LiveData<Resource<List<MapFeature>>> searchByText(final String text, final List<String> types) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(types, "types");
        // For example, "ab" returns an empty list at once; from "abc" on, a request is made.
        if (types.isEmpty() || text.length() < 3) {
            return new MutableLiveData<>(Resource.success(CollectionsKt.emptyList()));
        }
        return new CachedResource<List<MapFeature>>() {
            public Resource<List<MapFeature>> fetch() {
                final Ref.ObjectRef resultRef = new Ref.ObjectRef<>();
                resultRef.element = null;
                final String contentLanguage = WikiMapHelper.instance.contentLanguage(SearchRepository.this.context);
                SearchRepository.this.database.executeSync(new ItemSearchByNameRequest(text, types, contentLanguage, new Function3<MapObjects, Boolean, Boolean, Unit>() {
                    @Override
                    public Unit invoke(final MapObjects mapObjects, final Boolean quit, final Boolean b) {
                        this.setResult(mapObjects, quit, b);
                        return Unit.INSTANCE;
                    }

                    // Ignores both boolean flags. A null MapObjects leaves the Ref empty, so fetch
                    // falls back to the error resource.
                    public final void setResult(final MapObjects mapObjects, final boolean b, final boolean b2) {
                        if (mapObjects != null) {
                            // Ascending by edit distance, so the titles closest to the query come
                            // first.
                            resultRef.element = Resource.success(CollectionsKt.sortedWith(mapObjects.getAllObjects(), new SearchComparator(text)));
                        }
                    }
                }));
                Resource result = (Resource) resultRef.element;
                if (result == null) {
                    result = Resource.error(SearchRepository.this.context.getString(R.string.error_loading_data));
                    Intrinsics.checkNotNullExpressionValue(result, "Resource.error(context.g\u2026ring.error_loading_data))");
                }
                return result;
            }
        }.getResultLiveData();
    }

    /**
     * Orders features by how close their title is to the search text; the distance is recomputed
     * on every comparison, with nothing cached.
     */
    private static final class SearchComparator implements Comparator<MapFeature>
    {
        private final String searchString;

        public SearchComparator(final String searchString) {
            Intrinsics.checkNotNullParameter(searchString, "searchString");
            this.searchString = searchString;
        }

        /**
         * Levenshtein distance using two rolling rows instead of a full matrix, so memory grows
         * with the first string's length only. Example: "kitten" against "sitting" gives 3, from
         * two substitutions and one insertion.
         */
        private final int levenshteinDistance(final CharSequence charSequence, final CharSequence charSequence2) {
            final int length1 = charSequence.length() + 1;
            final int length2 = charSequence2.length() + 1;
            int i = 0;
            int[] previous = new int[length1];
            int[] current = new int[length1];
            while (i < length1) {
                // Row 0: turning the empty string into the first i characters costs i insertions.
                previous[i] = i;
                ++i;
            }
            int row = 1;
            while (true) {
                // Keeps the old previous row so the two arrays can swap roles after each row
                // without allocating new ones.
                final int[] swap = previous;
                if (row >= length2) {
                    break;
                }
                // First column: deleting all row characters to reach the empty string costs row
                // steps.
                current[0] = row;
                for (int col = 1; col < length1; ++col) {
                    int cost;
                    if (charSequence.charAt(col - 1) == charSequence2.charAt(row - 1)) {
                        cost = 0;
                    }
                    else {
                        cost = 1;
                    }
                    // Cheapest of deletion, insertion, or substitution (free when the characters
                    // match).
                    current[col] = Math.min(Math.min(previous[col] + 1, current[col - 1] + 1), previous[col - 1] + cost);
                }
                previous = current;
                current = swap;
                ++row;
            }
            // After the final swap, previous holds the last row. If the second string is empty the
            // loop never runs, and the result is the first string's length.
            return previous[length1 - 1];
        }

        @Override
        public int compare(final MapFeature mapFeature, final MapFeature mapFeature2) {
            Intrinsics.checkNotNullParameter(mapFeature, "o1");
            Intrinsics.checkNotNullParameter(mapFeature2, "o2");
            // Both distances are non-negative and bounded by string lengths, so the subtraction
            // cannot overflow.
            return this.levenshteinDistance(mapFeature.getTitle(), this.searchString) - this.levenshteinDistance(mapFeature2.getTitle(), this.searchString);
        }
    }
}
