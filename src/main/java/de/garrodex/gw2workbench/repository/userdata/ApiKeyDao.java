/*
 * Data access contract for stored API keys: list, insert, delete.
 */
package de.garrodex.gw2workbench.repository.userdata;

import java.util.List;

public interface ApiKeyDao {

    List<ApiKey> getAll();

    void insert(ApiKey apiKey);

    void delete(ApiKey apiKey);
}
