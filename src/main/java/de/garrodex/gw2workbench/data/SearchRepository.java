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

import e.q;
import e.r.l;
import e.w.d.j;
import e.w.d.u;

import java.util.Comparator;
import java.util.List;

public final class SearchRepository {
    private final RequestExecutor database;
    private final Context context;

    public SearchRepository(final Context context) {
        j.e(context, "context");
        this.context = context;
        final RequestExecutor database = RequestExecutor.Companion.getInstance();
        database.initCache(context);
        q instance = q.a;
        this.database = database;
    }

    /**
     * Without any type there is nothing to search, so an empty success is returned without a
     * request.
     */
    public final LiveData<Resource<MapObjects>> searchInBox(final g.b.f.a boundingBox, final List<String> types) {
        j.e(boundingBox, "boundingBox");
        j.e(types, "types");
        if (types.isEmpty()) {
            return new MutableLiveData<>(Resource.success(new MapObjects()));
        }
        return new CachedResource<MapObjects>() {
            public Resource<MapObjects> fetch() {
                // Holds the callback's result. It is read right after execute. If the callback has
                // set nothing by then, or got null MapObjects, an error resource is returned.
                final u resultRef = new u<>();
                resultRef.e = null;
                final String contentLanguage = WikiMapHelper.Companion.contentLanguage(SearchRepository.this.context);
                // mask 2: the flag argument falls back to its default value
                RequestExecutor.execute$default(SearchRepository.this.database, new ItemSearchByNameRequest(boundingBox, types, contentLanguage, new SearchRepositoryBoundsCallback(resultRef)), false, 2, null);
                Resource result = (Resource) resultRef.e;
                if (result == null) {
                    result = Resource.error(SearchRepository.this.context.getString(R.string.error_loading_data));
                    j.d(result, "Resource.error(context.g\u2026ring.error_loading_data))");
                }
                return result;
            }
        }.getResultLiveData();
    }

    public final LiveData<Resource<List<MapFeature>>> searchByText(final String text, final List<String> types) {
        j.e(text, "text");
        j.e(types, "types");
        // Texts shorter than 3 characters return an empty list without a request.
        if (types.isEmpty() || text.length() < 3) {
            return new MutableLiveData<>(Resource.success(l.f()));
        }
        return new CachedResource<List<MapFeature>>() {
            public Resource<List<MapFeature>> fetch() {
                final u resultRef = new u<>();
                resultRef.e = null;
                final String contentLanguage = WikiMapHelper.Companion.contentLanguage(SearchRepository.this.context);
                // mask 2: the flag argument falls back to its default value
                RequestExecutor.execute$default(SearchRepository.this.database, new ItemSearchByNameRequest(text, types, contentLanguage, new e.w.c.q<MapObjects, Boolean, Boolean, q>() {
                    @Override
                    public q a(final MapObjects mapObjects, final Boolean quit, final Boolean b) {
                        this.setResult(mapObjects, quit, b);
                        return q.a;
                    }

                    public final void setResult(final MapObjects mapObjects, final boolean b, final boolean b2) {
                        if (mapObjects != null) {
                            // Results are sorted by edit distance from the search text, closest
                            // titles first.
                            resultRef.e = Resource.success(l.L(mapObjects.getAllObjects(), new SearchComparator(text)));
                        }
                    }
                }), false, 2, null);
                Resource result = (Resource) resultRef.e;
                if (result == null) {
                    result = Resource.error(SearchRepository.this.context.getString(R.string.error_loading_data));
                    j.d(result, "Resource.error(context.g\u2026ring.error_loading_data))");
                }
                return result;
            }
        }.getResultLiveData();
    }

    /**
     * Orders features by Levenshtein distance between their title and the search string. Each
     * comparison recomputes both distances.
     */
    private static final class SearchComparator implements Comparator<MapFeature>
    {
        private final String searchString;

        public SearchComparator(final String searchString) {
            j.e(searchString, "searchString");
            this.searchString = searchString;
        }

        /**
         * Two-row dynamic programming needs O(length of the first sequence) memory. The rows swap
         * after each row of the second sequence. Matching is case-sensitive, so "Lion" against
         * "lion" gives 1, and "kitten" against "sitting" gives 3.
         */
        private final int levenshteinDistance(final CharSequence charSequence, final CharSequence charSequence2) {
            final int length1 = charSequence.length() + 1;
            final int length2 = charSequence2.length() + 1;
            int i = 0;
            int[] previous = new int[length1];
            int[] current = new int[length1];
            while (i < length1) {
                // First row: turning a prefix of the first sequence into the empty string costs
                // its length.
                previous[i] = i;
                ++i;
            }
            int row = 1;
            while (true) {
                final int[] swap = previous;
                if (row >= length2) {
                    break;
                }
                current[0] = row;
                for (int col = 1; col < length1; ++col) {
                    int cost;
                    if (charSequence.charAt(col - 1) == charSequence2.charAt(row - 1)) {
                        cost = 0;
                    }
                    else {
                        cost = 1;
                    }
                    current[col] = Math.min(Math.min(previous[col] + 1, current[col - 1] + 1), previous[col - 1] + cost);
                }
                previous = current;
                current = swap;
                ++row;
            }
            // After the final swap, previous holds the last computed row.
            return previous[length1 - 1];
        }

        @Override
        public int compare(final MapFeature mapFeature, final MapFeature mapFeature2) {
            j.e(mapFeature, "o1");
            j.e(mapFeature2, "o2");
            // Subtraction cannot overflow, because distances are non-negative and bounded by the
            // string lengths.
            return this.levenshteinDistance(mapFeature.getTitle(), this.searchString) - this.levenshteinDistance(mapFeature2.getTitle(), this.searchString);
        }
    }
}
