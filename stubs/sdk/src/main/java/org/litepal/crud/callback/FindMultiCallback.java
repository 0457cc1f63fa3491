// Stands in for LitePal 3.x (org.litepal.crud.callback.FindMultiCallback): the result of an async find.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
