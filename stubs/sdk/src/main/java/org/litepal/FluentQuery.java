// Stands in for LitePal 3.x (org.litepal.FluentQuery): where(...).order(...).findAsync(...) on Android's SQLite.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Storage;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Only where and order shape a query here; LitePal's select, limit, offset and aggregate calls are
 * absent.
 */
public class FluentQuery {
    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = Storage.database(modelClass).query(modelClass.getSimpleName(), null,
                Storage.clause(conditions), Storage.arguments(conditions), null, null, orderBy)) {
            while (cursor.moveToNext()) list.add(Storage.read(cursor, modelClass));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The find runs once a callback is given to listen(). */
    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> find(modelClass));
    }
}
