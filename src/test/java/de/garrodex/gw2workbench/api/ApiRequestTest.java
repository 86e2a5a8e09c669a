/*
 * Feeds response bodies straight into a currency request's deliverResult, with no network, and
 * records what its listener receives.
 */
package de.garrodex.gw2workbench.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.garrodex.gw2workbench.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void errorBodiesGiveNullAndNormalBodiesTheParsedResult() {
        List<Category> results = new ArrayList<>();
        List<Boolean> fromCache = new ArrayList<>();
        CurrencyRequest request = new CurrencyRequest(2, "en", (result, cached, allSuccess) -> {
            results.add(result);
            fromCache.add(cached);
        });
        // Both error shapes, an "error" field or a multi-line body with only a "text" field, are
        // expected to give a null result reported as not cached, even though true is passed as the
        // cache flag. The normal body keeps the flag as given.
        request.deliverResult("{\"error\": \"not found\"}", true, true);
        request.deliverResult("{\n  \"text\": \"no such id\"\n}", true, true);
        request.deliverResult("{\"id\": 2, \"name\": \"Karma\"}", true, true);

        assertNull(results.get(0));
        assertNull(results.get(1));
        assertFalse(fromCache.get(0));
        assertEquals("Karma", results.get(2).getName());
        assertEquals(Boolean.TRUE, fromCache.get(2));
    }
}
