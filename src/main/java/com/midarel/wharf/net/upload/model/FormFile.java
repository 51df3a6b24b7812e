package com.midarel.wharf.net.upload.model;

import java.io.File;

/**
 * One file part of a multipart/form-data upload.
 */
public class FormFile {

    private String filename;
    private File file;
    private String parameterName;
    private String contentType = "application/octet-stream";

    /**
     * @param filename      file name sent in the part
     * @param file          the file to send
     * @param parameterName form field name, e.g. "Filedata"
     * @param contentType   null keeps application/octet-stream
     */
    public FormFile(String filename, File file, String parameterName, String contentType) {
        this.filename = filename;
        this.file = file;
        this.parameterName = parameterName;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public String getFilename() {
        return filename;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
