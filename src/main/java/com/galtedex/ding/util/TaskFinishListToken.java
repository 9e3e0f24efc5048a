/*
 * Subclasses Gson's TypeToken so DingPrefs can give Gson the List<TaskFinishModel> type when
 * decoding finished tasks.
 */
package com.galtedex.ding.util;

import com.google.gson.reflect.TypeToken;
import com.galtedex.ding.model.TaskFinishModel;

import java.util.List;

class TaskFinishListToken extends TypeToken<List<TaskFinishModel>> {
    final DingPrefs owner;

    TaskFinishListToken(DingPrefs dingPrefs) {
        this.owner = dingPrefs;
    }
}
