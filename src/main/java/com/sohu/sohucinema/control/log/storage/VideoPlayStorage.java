/*
 * Stores video-play log items under the ".vp" suffix and reads them back: the base class writes
 * each batch as a JSON array, and readLogItemsFromFile parses such a file into VideoPlayLogItem
 * objects with Gson.
 */
package com.sohu.sohucinema.control.log.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.sohucinema.control.log.item.Logable;
import com.sohu.sohucinema.control.log.item.VideoPlayLogItem;

import java.io.File;
import java.io.FileReader;
import java.util.List;

public class VideoPlayStorage extends Storage {

    public VideoPlayStorage(int mMaxCacheCount) {
        super(mMaxCacheCount);
    }

    @Override
    public String getFileSuffix() {
        return VIDEO_PLAY_FILE_SUFFIX;
    }

    @Override
    public List<Logable> readLogItemsFromFile(File file) throws Exception {
        Gson gson =new Gson();
        List<Logable> items=null;
        // The reader uses the default charset the base class writes with. The finally block closes
        // it even when Gson throws, and an empty file yields null.
        FileReader fileReader=new FileReader(file);
        try {
            items = gson.fromJson(fileReader,
                    new TypeToken<List<VideoPlayLogItem>>(){}.getType());
        } finally {
            fileReader.close();
        }
        return items;
    }

}
