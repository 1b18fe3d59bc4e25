package com.pb.spectrum.smartdq.matching;

import static com.pb.spectrum.smartdq.matching.TestServer.fileService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.smartdq.matching.common.columns.MatchingColumnDetails;
import com.pb.spectrum.smartdq.matching.config.provider.ProjectConfigProvider;
import com.pb.spectrum.smartdq.matching.source.dataprovider.DataProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;

/** File metadata, preview and the separator options of the file service, and reading a project's file. */
public class FileJobsTest {

    @Test
    public void detectsTheMetadataOfACommaFileWithAHeader() throws Exception {
        File file = TestServer.file("files-comma.csv", TestServer.PEOPLE);
        Map<String, Serializable> metadata = fileService().getFileMetadata(TestServer.url(file));
        assertNotNull(metadata.get("encoding"));
        assertEquals(",", metadata.get("delimiter"));
        assertEquals("NONE", metadata.get("textQualifier"));
        assertEquals("\\u000a", metadata.get("recordSeparator"));
        assertEquals(true, metadata.get("firstRowHeader"));

        List<List<Serializable>> preview = fileService().getPreviewRecords(new HashMap<String, Object>(metadata));
        assertEquals(Arrays.asList("name", "email", "phone"), preview.get(0));
        assertEquals(Arrays.asList("John Smith", "john.smith@example.com", "555-123-4567"), preview.get(1));
        assertEquals(25, preview.size());
    }

    @Test
    public void detectsAPipeDelimiterAndQuotedFields() throws Exception {
        File file = TestServer.file("files-pipe.csv", "name|email\r\n\"Jon Smith\"|\"jon@x.com\"\r\n"
                + "\"Mary Jones\"|\"mary@y.com\"\r\n\"Al Gore\"|\"al|gore@z.com\"\r\n");
        Map<String, Serializable> metadata = fileService().getFileMetadata(TestServer.url(file));
        assertEquals("|", metadata.get("delimiter"));
        assertEquals("\"", metadata.get("textQualifier"));
        assertEquals("\\u000d\\u000a", metadata.get("recordSeparator"));
        List<List<Serializable>> preview = fileService().getPreviewRecords(new HashMap<String, Object>(metadata));
        assertEquals(Arrays.asList("Al Gore", "al|gore@z.com"), preview.get(3));
    }

    @Test
    public void aMissingFileIsAnError() {
        try {
            fileService().getFileMetadata("file:///no/such/file.csv");
            fail("expected an error");
        } catch (WebApplicationException e) {
            assertEquals(500, e.getResponse().getStatus());
        }
    }

    @Test
    public void savesAndDeletesSeparatorsButKeepsTheBuiltInOnes() {
        Map<String, String> hash = new HashMap<>();
        hash.put("name", "Hash");
        hash.put("unicode", "\\u0023");
        fileService().saveFieldDelimiter(hash);
        assertEquals("#", fileService().getFieldDelimiters().get("Hash"));
        fileService().deleteFieldDelimiter("Hash", "\\u0023");
        assertFalse(fileService().getFieldDelimiters().containsKey("Hash"));
        fileService().deleteFieldDelimiter("Comma", "\\u002c");
        assertEquals(",", fileService().getFieldDelimiters().get("Comma"));

        hash.put("name", "Tilde");
        hash.put("unicode", "\\u007e");
        fileService().saveTextQualifier(hash);
        assertEquals("~", fileService().getTextQualifiers().get("Tilde"));
        fileService().deleteTextQualifier("Tilde", "\\u007e");
        assertFalse(fileService().getTextQualifiers().containsKey("Tilde"));

        hash.put("name", "Record Mark");
        hash.put("unicode", "\\u001e");
        fileService().saveRecordSeparator(hash);
        assertEquals("\\u001e", fileService().getRecordSeparators().get("Record Mark"));
        fileService().deleteRecordSeparator("Record Mark", "\\u001e");
        assertFalse(fileService().getRecordSeparators().containsKey("Record Mark"));
        assertTrue(fileService().getCharacterEncoding().contains("UTF-8"));
    }

    @Test
    public void readsTheMatchingColumnsOfEveryRecord() throws Exception {
        File file = TestServer.file("files-data.csv", TestServer.PEOPLE);
        TestServer.project("files-data", file, "name", "FirstName", "phone", "Phone");
        ProjectConfigProvider provider = TestServer.bean(ProjectConfigProvider.class);
        List<DataMap> data = TestServer.bean(DataProvider.class).getData(provider.getSourceConfiguration("files-data"),
                provider.getMatchingColumnDetails("files-data"));
        assertEquals(24, data.size());
        assertEquals("Jon Smith", data.get(1).get("name"));
        assertEquals(Arrays.asList("name", "phone"), Arrays.asList(data.get(1).keySet().toArray()));
    }

    @Test(expected = RecordParseException.class)
    public void aRecordWithTheWrongColumnCountIsRefused() throws Exception {
        File file = TestServer.file("files-short.csv", "name,email\nJon Smith,jon@x.com\nMary Jones,mary@y.com\n"
                + "Al Gore,al@z.com\nBadRow\n");
        TestServer.project("files-short", file, "name", "FirstName");
        ProjectConfigProvider provider = TestServer.bean(ProjectConfigProvider.class);
        List<MatchingColumnDetails> columns = provider.getMatchingColumnDetails("files-short");
        TestServer.bean(DataProvider.class).getData(provider.getSourceConfiguration("files-short"), columns);
    }
}
