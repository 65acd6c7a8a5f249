/*
 * Holds the upload directory that Spring Boot binds, through its setter, from properties under the
 * "file" prefix.
 */
package com.cyvonor.mfs.constant;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "file")
public class FileStorageProperties {
    private String uploadDir;

    public void setUploadDir(final String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public String getUploadDir() {
        return uploadDir;
    }
}
