package com.cloudrail.si.types;

/** Stand-in for the CloudRail SDK's CloudMetaData: what a service tells of one file or folder. */
public class CloudMetaData {
    private final String path;
    private final String name;
    private final int size;
    private final Long modifiedAt;

    public CloudMetaData(String path, String name, int size, Long modifiedAt) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.modifiedAt = modifiedAt;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public Long getModifiedAt() {
        return modifiedAt;
    }
}
