package com.huawei.distributedpasteboard;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * FileObserver as a device has it: the kernel watches only a file that exists when watching
 * starts, so a file written later sends no event. Robolectric's own shadow watches the parent
 * directory, and so reports the first write of a file the station watches before saving it.
 */
@Implements(FileObserver.class)
public class ShadowDeviceFileObserver extends ShadowFileObserver {
    private List<File> files = Collections.emptyList();

    @Override
    @Implementation
    protected void __constructor__(String path, int mask) {
        files = Collections.singletonList(new File(path));
        super.__constructor__(path, mask);
    }

    @Override
    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        this.files = files;
        super.__constructor__(files, mask);
    }

    @Override
    @Implementation
    protected synchronized void startWatching() throws IOException {
        if (files.stream().allMatch(File::exists)) {
            super.startWatching();
        }
    }
}
