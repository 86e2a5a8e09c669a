package de.garrodex.gw2workbench.repository.userdata;

import android.database.Cursor;

import androidx.room.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps FavTpItem to favtpitems. pinned is stored as 1 or 0 and decoded as true when nonzero.
 */
public final class FavTpItemDaoImpl implements FavTpItemDao {
    private final androidx.room.j database;
    private final q deleteStatement;
    private final androidx.room.c<FavTpItem> insertAdapter;
    private final androidx.room.b<FavTpItem> updateAdapter;

    public FavTpItemDaoImpl(androidx.room.j database) {
        this.database = database;
        this.insertAdapter = new androidx.room.c<FavTpItem>(database) {
            @Override
            public String d() {
                // A row that clashes on a unique key is replaced instead of the insert failing.
                // Placeholders follow the column list order.
                return "INSERT OR REPLACE INTO `favtpitems` (`id`,`pinned`,`index`) VALUES (?,?,?)";
            }

            @Override
            public void g(d.r.a.f_2 statement, FavTpItem favTpItem) {
                statement.n(1, (long) favTpItem.getId());
                statement.n(2, favTpItem.isPinned() ? 1L : 0L);
                statement.n(3, (long) favTpItem.getIndex());
            }
        };
        this.updateAdapter = new androidx.room.b<FavTpItem>(database) {
            @Override
            public String d() {
                // Position 4 binds the WHERE id from the same getId call as position 1, so id is
                // never changed here. A constraint conflict aborts the statement.
                return "UPDATE OR ABORT `favtpitems` SET `id` = ?,`pinned` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void g(d.r.a.f_2 statement, FavTpItem favTpItem) {
                statement.n(1, (long) favTpItem.getId());
                statement.n(2, favTpItem.isPinned() ? 1L : 0L);
                statement.n(3, (long) favTpItem.getIndex());
                statement.n(4, (long) favTpItem.getId());
            }
        };
        this.deleteStatement = new q(database) {
            @Override
            public String d() {
                return "DELETE FROM favtpitems WHERE id == ?";
            }
        };
    }

    @Override
    public void deleteById(int id) {
        this.database.b();
        d.r.a.f_2 statement = this.deleteStatement.a();
        statement.n(1, (long) id);
        this.database.c();
        try {
            statement.f();
            this.database.u();
        } finally {
            this.database.g();
            this.deleteStatement.f(statement);
        }
    }

    @Override
    public List<FavTpItem> getAll() {
        // Rows come back in ascending index order, each rebuilt with its stored index rather than
        // the -1 default.
        androidx.room.m query = androidx.room.m.t("SELECT * FROM favtpitems ORDER BY `index` ASC", 0);
        this.database.b();
        Cursor cursor = androidx.room.t.c.b(this.database, query, false, null);
        try {
            int idIndex = androidx.room.t.b.b(cursor, "id");
            int pinnedIndex = androidx.room.t.b.b(cursor, "pinned");
            int indexIndex = androidx.room.t.b.b(cursor, "index");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new FavTpItem(cursor.getInt(idIndex), cursor.getInt(pinnedIndex) != 0, cursor.getInt(indexIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.w();
        }
    }

    @Override
    public void insert(FavTpItem favTpItem) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.i(favTpItem);
            this.database.u();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void update(FavTpItem favTpItem) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.h(favTpItem);
            this.database.u();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void updateAll(List<FavTpItem> list) {
        this.database.b();
        this.database.c();
        try {
            // Each item is matched by its own id. An item with no matching row changes nothing.
            this.updateAdapter.i(list);
            this.database.u();
        } finally {
            this.database.g();
        }
    }
}
