/*
 * Paths are resolved against the service's folder, so every CloudStorage call here works on local
 * files and sends no network requests, where the CloudRail services talk to the provider's
 * servers.
 */
package com.cloudrail.si.services;

import android.content.Context;

import com.cloudrail.si.interfaces.CloudStorage;
import com.cloudrail.si.types.CloudMetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the CloudRail SDK's services: a cloud storage kept in a folder of this
 * machine (the app's files folder, cloud/ and the service's name), one folder per service. Sign-in
 * to the service is not rebuilt: login and logout change nothing, and the saved login state only
 * names the service.
 */
public abstract class FolderStorage implements CloudStorage {
    private final String serviceName;
    private final File root;

    protected FolderStorage(Context context, String serviceName) {
        this.serviceName = serviceName;
        this.root = new File(context.getFilesDir(), "cloud/" + serviceName);
        root.mkdirs();
    }

    private File file(String path) {
        return new File(root, path);
    }

    private File existing(String path) {
        File file = file(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("File not found: " + path);
        }
        return file;
    }

    private static CloudMetaData metaData(String path, File file) {
        return new CloudMetaData(path, file.getName(), (int) file.length(), file.lastModified());
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public String saveAsString() {
        return serviceName;
    }

    @Override
    public void loadAsString(String savedState) {
        if (!serviceName.equals(savedState)) {
            throw new IllegalArgumentException("Not a saved state of " + serviceName);
        }
    }

    @Override
    public List<CloudMetaData> getChildren(String folderPath) {
        File[] files = existing(folderPath).listFiles();
        if (files == null) {
            throw new IllegalArgumentException("Not a folder: " + folderPath);
        }
        List<CloudMetaData> children = new ArrayList<>();
        for (File child : files) {
            children.add(metaData((folderPath.endsWith("/") ? folderPath : folderPath + "/") + child.getName(), child));
        }
        return children;
    }

    @Override
    public CloudMetaData getMetadata(String path) {
        return metaData(path, existing(path));
    }

    @Override
    public boolean exists(String path) {
        return file(path).exists();
    }

    @Override
    public void createFolder(String folderPath) {
        if (!file(folderPath).mkdir()) {
            throw new IllegalArgumentException("Cannot create folder: " + folderPath);
        }
    }

    @Override
    public void delete(String path) {
        deleteAll(existing(path));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Override
    public InputStream download(String filePath) {
        try {
            return new FileInputStream(existing(filePath));
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("Not a file: " + filePath, e);
        }
    }

    @Override
    public void move(String sourcePath, String destinationPath) {
        if (file(destinationPath).exists() || !existing(sourcePath).renameTo(file(destinationPath))) {
            throw new IllegalArgumentException("Cannot move " + sourcePath + " to " + destinationPath);
        }
    }

    /** Stores the whole stream and closes it. */
    @Override
    public void upload(String filePath, InputStream stream, long size, boolean overwrite) {
        // The size argument is not used in this stub, which copies the stream to its end whatever
        // its length; the CloudRail services take it as the file's length in bytes.
        File file = file(filePath);
        if (file.exists() && !overwrite) {
            throw new IllegalArgumentException("File exists: " + filePath);
        }
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
