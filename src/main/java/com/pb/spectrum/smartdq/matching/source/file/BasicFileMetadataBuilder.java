/*
 * Builds a metadata map for a file URL by running the injected identifiers, looked up by key, in a
 * fixed order: DEFAULT, ENCODING, RECORD_SEPARATOR, TEXT_QUALIFIER, DELIMITER. All identifiers
 * write into one shared map, so a later identifier can read values an earlier one stored. Each
 * identifier gets a fresh stream that starts at the beginning of the URL. The map, the stream and
 * the URL are fields that each build call resets, so the instance holds per-call state.
 */
package com.pb.spectrum.smartdq.matching.source.file;

import com.pb.spectrum.smartdq.matching.source.file.identifiers.MetadataIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * This identifier follows a mapping based approach where property file name
 * is used as a key and corresponding identifier implemented in same key is been
 * invoked. This identifier invoked all implementations of identifier for each file.
 *
 */
public class BasicFileMetadataBuilder implements MetadataBuilder {
    private Map<String, Serializable> metadata;
    private InputStream inputStream;
    private String fileUrl;
    private URL url;
    private Map<String, MetadataIdentifier> metadataIdentifiers;

    public void setMetadataIdentifiers(final Map<String, MetadataIdentifier> metadataIdentifiers) {
        this.metadataIdentifiers = metadataIdentifiers;
    }

    /**
     * A new map is created on each call, and the file URL entry is stored before any identifier
     * runs, so it is present even if every identifier fails.
     */
    private void initialize(final String fileUrl) throws IOException {
        if (null == fileUrl) {
            throw new IllegalArgumentException("fileUrl should not be null");
        }
        this.metadata = new HashMap<String, Serializable>();
        this.fileUrl = fileUrl;
        this.url = new URL(this.fileUrl);
        this.metadata.put(MetadataBuilder.FILE_URL, fileUrl);
        createInputStream();
    }

    private void createInputStream() throws IOException {
        final URLConnection urlConnection = url.openConnection();
        inputStream = urlConnection.getInputStream();
    }

    /**
     * A key with no registered identifier is skipped without touching the stream; otherwise the
     * used stream is closed and reopened, so the next identifier reads from the first byte again.
     */
    private BasicFileMetadataBuilder buildMetadata(String metadataType) throws IOException {
        final MetadataIdentifier metadataIdentifier = metadataIdentifiers.get(metadataType);
        if (null != metadataIdentifier) {
            metadataIdentifier.prepareMetadata(inputStream, metadata);
            if (inputStream != null) {
                inputStream.close();
            }
            createInputStream();
        }
        return this;
    }

    @Override
    public Map<String, Serializable> build(final String fileUrl) throws IOException {
        initialize(fileUrl);
        try {
            // The order matters: the record separator identifier reads the encoding entry from the
            // map, so ENCODING has to run before it. An exception stops the chain, and only the
            // entries added so far are kept.
            buildMetadata(MetadataBuilder.DEFAULT).buildMetadata(MetadataBuilder.ENCODING)
                    .buildMetadata(MetadataBuilder.RECORD_SEPARATOR)
                    .buildMetadata(MetadataBuilder.TEXT_QUALIFIER)
                    .buildMetadata(MetadataBuilder.DELIMITER);
        } catch (Exception e) {
            // Failures are ignored; the metadata gathered so far is returned
        } finally {
            // Closes the stream that the last step reopened, which no identifier has read.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return metadata;
    }

}
