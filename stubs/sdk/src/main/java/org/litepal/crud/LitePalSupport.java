// Stands in for LitePal 3.x (org.litepal.crud.LitePalSupport): the base of the stored models, on Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {
    transient long baseObjId;

    /** Inserts this model, or updates its own row once it has one. */
    public synchronized boolean save() {
        SQLiteDatabase db = Storage.database(getClass());
        ContentValues values = Storage.values(this);
        String[] id = {String.valueOf(baseObjId)};
        if (baseObjId > 0 && db.update(getClass().getSimpleName(), values, "id=?", id) > 0) {
            return true;
        }
        baseObjId = db.insert(getClass().getSimpleName(), null, values);
        return baseObjId > 0;
    }

    /**
     * With conditions, writes this model's values over every row they match, or inserts it when none match; without,
     * save().
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        List<? extends LitePalSupport> matches = LitePal.where(conditions).find(getClass());
        if (matches.isEmpty()) return save();
        for (LitePalSupport row : matches) {
            baseObjId = row.baseObjId;
            save();
        }
        return true;
    }
}
