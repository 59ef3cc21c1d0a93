/*
 * Stores user-action log items under the ".ua" suffix and reads them back: the base class writes
 * each batch as a JSON array, and readLogItemsFromFile parses such a file into UserActionLogItem
 * objects with Gson.
 */
package com.sohu.sohucinema.control.log.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.sohucinema.control.log.item.Logable;
import com.sohu.sohucinema.control.log.item.UserActionLogItem;

import java.io.File;
import java.io.FileReader;
import java.util.List;

public class UserActionStorage extends Storage {

    public UserActionStorage(int mMaxCacheCount) {
        super(mMaxCacheCount);
    }

    @Override
    public List<Logable> readLogItemsFromFile(File file) throws Exception {
        Gson gson =new Gson();
        List<Logable> items=null;
        FileReader fileReader=new FileReader(file);
        try {
            // The TypeToken keeps the element type at runtime, so Gson builds UserActionLogItem
            // objects rather than maps. Parse errors propagate after the reader is closed, and an
            // empty file yields null.
            items = gson.fromJson(fileReader,
                    new TypeToken<List<UserActionLogItem>>(){}.getType());
        } finally {
            fileReader.close();
        }
        return items;
    }

    @Override
    public String getFileSuffix() {
        return USER_ACTION_FILE_SUFFIX;
    }
}
