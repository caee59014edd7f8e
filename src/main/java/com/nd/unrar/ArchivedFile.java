package com.nd.unrar;

/**
 * An archived file, it has both name and length.
 */
public final class ArchivedFile {

    private String name;
    private long size;

    /**
     * Package-private so that only the unrar code creates entries.
     */
    ArchivedFile(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public final String getName() {
        return name;
    }
}
