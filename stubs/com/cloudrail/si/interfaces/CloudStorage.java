package com.cloudrail.si.interfaces;

import com.cloudrail.si.types.CloudMetaData;

import java.io.InputStream;
import java.util.List;

/** Stand-in for the CloudRail SDK's CloudStorage: one cloud storage service, addressed by paths like "/a/b.txt". */
public interface CloudStorage {
    void login();

    void logout();

    String saveAsString();

    void loadAsString(String savedState);

    List<CloudMetaData> getChildren(String folderPath);

    CloudMetaData getMetadata(String path);

    boolean exists(String path);

    void createFolder(String folderPath);

    void delete(String path);

    InputStream download(String filePath);

    void move(String sourcePath, String destinationPath);

    void upload(String filePath, InputStream stream, long size, boolean overwrite);
}
