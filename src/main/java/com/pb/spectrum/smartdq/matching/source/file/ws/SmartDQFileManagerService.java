/*
 * Exposes file metadata, preview records and the separator option lists as JSON REST endpoints
 * under /smartdq/file. Metadata and preview calls go to SmartDQFileManager, and their checked
 * exceptions become WebApplicationException. Every /options endpoint logs at trace level, then
 * passes straight through to MetadataIdentifierManager. Both managers are injected through setters
 * and must be set before requests arrive.
 */
package com.pb.spectrum.smartdq.matching.source.file.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.smartdq.matching.source.file.SmartDQFileManager;
import com.pb.spectrum.smartdq.matching.source.file.identifiers.MetadataIdentifierManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Manager
@Path("/smartdq/file")
@Produces(MediaType.APPLICATION_JSON)
public class SmartDQFileManagerService {

    private Log log = LogFactory.getLog(getClass());

    private SmartDQFileManager smartDQFileManager;

    private MetadataIdentifierManager metadataIdentifierManager;

    public void setSmartDQFileManager(SmartDQFileManager smartDQFileManager) {
        this.smartDQFileManager = smartDQFileManager;
    }

    public void setMetadataIdentifierManager(MetadataIdentifierManager metadataIdentifierManager) {
        this.metadataIdentifierManager = metadataIdentifierManager;
    }

    /**
     * The {fileUrl} template matches one path segment, so a URL with an unencoded slash will not
     * route here.
     */
    @GET
    @Path("/metadata/{fileUrl}")
    public Map<String, Serializable> getFileMetadata(@PathParam("fileUrl") String fileUrl) {
        try {
            return smartDQFileManager.getFileMetadata(fileUrl);
        } catch (IOException e) {
            // An IOException becomes an HTTP 500 response, with the exception kept as the cause.
            throw new WebApplicationException(e, Response.serverError().build());
        }
    }

    @Path("/preview")
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    public List<List<Serializable>> getPreviewRecords(Map<String, Object> fileSchemaMap) {
        try {
            return smartDQFileManager.getPreviewRecords(fileSchemaMap);
        } catch (DataSourceException | MalformedURLException e) {
            // Either checked exception becomes a WebApplicationException with this fixed message;
            // the caught exception itself is not attached.
            throw new WebApplicationException("Data source exception");
        }
    }

    @GET
    @Path("/options/CharacterEncoding")
    public List<String> getCharacterEncoding() {
        // The guard skips building the trace message when tracing is off. The later guards, which
        // concatenate parameters into the message, gain the most from this.
        if (log.isTraceEnabled()) {
            log.trace("getCharacterEncoding");
        }
        return metadataIdentifierManager.getCharacterEncoding();
    }

    @GET
    @Path("/options/FieldDelimiters")
    public Map<String, String> getFieldDelimiters() {
        if (log.isTraceEnabled()) {
            log.trace("getFieldDelimiters");
        }
        return metadataIdentifierManager.getFieldDelimiters();
    }

    /**
     * name and unicode come from the path, so each must fit in one segment. The manager uses them
     * to build a field separator of type 1.
     */
    @DELETE
    @Path("/options/FieldDelimiters/{name}/{unicode}")

    public void deleteFieldDelimiter(@PathParam("name") String name, @PathParam("unicode") String unicode) {

        if (log.isTraceEnabled()) {
            log.trace("deleteFieldDelimiters name =" + name + " unicode =" + unicode);
        }

        metadataIdentifierManager.deleteFieldDelimiter(name, unicode);
    }

    /**
     * Expects a JSON object with "name" and "unicode" members, the keys the manager implementation
     * reads.
     */
    @POST
    @Path("/options/FieldDelimiters")
    public void saveFieldDelimiter(Map<String, String> separatorMap) {

        if (log.isTraceEnabled()) {
            log.trace("saveFieldDelimiters separator=" + separatorMap);
        }

        metadataIdentifierManager.saveFieldDelimiter(separatorMap);

    }

    @GET
    @Path("/options/TextQualifiers")
    public Map<String, String> getTextQualifiers() {
        if (log.isTraceEnabled()) {
            log.trace("getTextQualifiers");
        }
        return metadataIdentifierManager.getTextQualifiers();
    }

    /**
     * Same shape as the field delimiter delete, but here the manager builds a text qualifier
     * separator of type 4.
     */
    @DELETE
    @Path("/options/TextQualifiers/{name}/{unicode}")
    public void deleteTextQualifier(@PathParam("name") String name, @PathParam("unicode") String unicode) {

        if (log.isTraceEnabled()) {
            log.trace("deleteTextQualifier name =" + name + " unicode =" + unicode);
        }

        metadataIdentifierManager.deleteTextQualifier(name, unicode);
    }

    @POST
    @Path("/options/TextQualifiers")
    public void saveTextQualifier(Map<String, String> separatorMap) {

        if (log.isTraceEnabled()) {
            log.trace("saveTextQualifier separator=" + separatorMap);
        }

        metadataIdentifierManager.saveTextQualifier(separatorMap);

    }

    /**
     * The path segment here is singular, RecordSeparator, unlike the plural FieldDelimiters and
     * TextQualifiers paths; clients must use it exactly.
     */
    @GET
    @Path("/options/RecordSeparator")
    public Map<String, String> getRecordSeparators() {
        if (log.isTraceEnabled()) {
            log.trace("getRecordSeparators");
        }
        return metadataIdentifierManager.getRecordSeparators();
    }

    @DELETE
    @Path("/options/RecordSeparator/{name}/{unicode}")
    public void deleteRecordSeparator(@PathParam("name") String name, @PathParam("unicode") String unicode) {

        if (log.isTraceEnabled()) {
            log.trace("RecordSeparator name =" + name + " unicode =" + unicode);
        }

        metadataIdentifierManager.deleteRecordSeparator(name, unicode);
    }

    /**
     * Expects the same "name" and "unicode" object as the other save endpoints; the manager stores
     * it as a type 2 separator.
     */
    @POST
    @Path("/options/RecordSeparator")
    public void saveRecordSeparator(Map<String, String> separatorMap) {

        if (log.isTraceEnabled()) {
            log.trace("saveRecordSeparator separator=" + separatorMap);
        }

        metadataIdentifierManager.saveRecordSeparator(separatorMap);

    }
}
