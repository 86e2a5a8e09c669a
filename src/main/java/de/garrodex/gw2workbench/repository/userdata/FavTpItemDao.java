/*
 * Declares the storage operations for favourite entries: delete by id, insert, single and bulk
 * update, and reading all.
 */
package de.garrodex.gw2workbench.repository.userdata;

import java.util.List;

public interface FavTpItemDao {
    void deleteById(int id);

    void insert(FavTpItem favTpItem);

    void update(FavTpItem favTpItem);

    void updateAll(List<FavTpItem> list);

    List<FavTpItem> getAll();
}
