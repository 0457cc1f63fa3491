// Stands in for LitePal 3.x (org.litepal), which no registry serves: the members the app calls, on Android's SQLite.
package org.litepal;

import android.content.Context;

import org.litepal.crud.Storage;

/** Conditions are a where clause with "?" placeholders followed by their values. */
public class LitePal {
    public static void initialize(Context context) {
        Storage.open(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Storage.database(modelClass)
                .delete(modelClass.getSimpleName(), Storage.clause(conditions), Storage.arguments(conditions));
    }
}
