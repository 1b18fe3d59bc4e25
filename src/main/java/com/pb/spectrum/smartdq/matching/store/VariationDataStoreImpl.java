/*
 * Keeps each project's tagged data pairs in a search index through an injected Client, which must
 * be set before any other call. The index name comes from the project name and the tagging
 * operation. Storing rebuilds the index from scratch: the old index is dropped, a new one is
 * created with five keyword fields, the pairs are bulk-written keyed by pair id, and the index is
 * refreshed. Reads run a match-all query and turn the hits back into pairs through
 * DataStoreConverter, either up to MAXSIZE at once or as a page between two 1-based positions. A
 * project with no index reads as an empty list.
 */
package com.pb.spectrum.smartdq.matching.store;

import com.pb.spectrum.component.api.index.elasticsearch.BulkResponse;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.api.index.elasticsearch.document.CreateRequest;
import com.pb.spectrum.component.api.index.elasticsearch.index.IndexSettings;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchRequest;
import com.pb.spectrum.component.api.index.elasticsearch.search.SearchResults;
import com.pb.spectrum.component.api.persistence.index.search.Query;
import com.pb.spectrum.component.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.component.api.persistence.index.search.Search;
import com.pb.spectrum.component.api.persistence.index.search.SearchBuilder;
import com.pb.spectrum.smartdq.matching.TaggedDataPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariationDataStoreImpl implements VariationDataStore {

    private Client client;
    /**
     * Page size for the unpaged read, so getVariationData(String) returns no more than the first
     * 10000 hits.
     */
    private final static int MAXSIZE = 10000;


    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Replaces rather than appends, so whatever was stored for the project is gone even if the new
     * write then fails. Any exception, including the one raised here for bulk failures, is caught
     * at the end and wrapped in a new DataStoreException.
     */
    @Override
    public void storeVariationData(String projectName,
                                   List<TaggedDataPair> taggedDataPairList) throws DataStoreException {
        try {
            String indexName = DataStoreIndexConfig
                    .getIndexName(projectName,DataStoreIndexConfig.IndexOperation.TAGGING.name());
            String typeName = indexName + DataStoreConstants._TYPE;

            List<Map<String, Object>> taggedDataForIndex = DataStoreConverter
                    .convertTaggedDataForIndex(taggedDataPairList);

            // Shard and replica counts come from DataStoreIndexConfig, not from the caller.
            IndexSettings indexSettings = new IndexSettings(DataStoreIndexConfig
                    .getNumberOfShards(),DataStoreIndexConfig.getNumberOfReplicas());

            // Dropping the old index first lets createIndex below start empty, with the field
            // mapping built next.
            if (client.indexExists(indexName)) {
                client.deleteIndex(indexName);
            }

            // Each of the five fields gets its own property map that marks it as indexed and of
            // keyword type, so values are stored and matched as whole strings.
            Map<String, Map<String, Object>> indexFieldsPropertiesMap = new HashMap<String, Map<String, Object>>();
            indexFieldsPropertiesMap.put(DataStoreConstants.PAIR_ID,new HashMap<String, Object>());
            indexFieldsPropertiesMap.get(DataStoreConstants.PAIR_ID)
                    .put(DataStoreConstants.IS_INDEXED,true);
            indexFieldsPropertiesMap.get(DataStoreConstants.PAIR_ID)
                    .put(DataStoreConstants.TYPE,DataStoreConstants.KEYWORD);

            indexFieldsPropertiesMap.put(DataStoreConstants.DATA_1,new HashMap<String, Object>());
            indexFieldsPropertiesMap.get(DataStoreConstants.DATA_1)
                    .put(DataStoreConstants.IS_INDEXED,true);
            indexFieldsPropertiesMap.get(DataStoreConstants.DATA_1)
                    .put(DataStoreConstants.TYPE,DataStoreConstants.KEYWORD);

            indexFieldsPropertiesMap.put(DataStoreConstants.DATA_2,new HashMap<String, Object>());
            indexFieldsPropertiesMap.get(DataStoreConstants.DATA_2)
                    .put(DataStoreConstants.IS_INDEXED,true);
            indexFieldsPropertiesMap.get(DataStoreConstants.DATA_2)
                    .put(DataStoreConstants.TYPE,DataStoreConstants.KEYWORD);

            indexFieldsPropertiesMap.put(DataStoreConstants.SYSTEM_PREDICTION,new HashMap<String, Object>());
            indexFieldsPropertiesMap.get(DataStoreConstants.SYSTEM_PREDICTION)
                    .put(DataStoreConstants.IS_INDEXED,true);
            indexFieldsPropertiesMap.get(DataStoreConstants.SYSTEM_PREDICTION)
                    .put(DataStoreConstants.TYPE,DataStoreConstants.KEYWORD);

            indexFieldsPropertiesMap.put(DataStoreConstants.USER_PREDICTION,new HashMap<String, Object>());
            indexFieldsPropertiesMap.get(DataStoreConstants.USER_PREDICTION)
                    .put(DataStoreConstants.IS_INDEXED,true);
            indexFieldsPropertiesMap.get(DataStoreConstants.USER_PREDICTION)
                    .put(DataStoreConstants.TYPE,DataStoreConstants.KEYWORD);

            client.createIndex(indexName,indexSettings,indexFieldsPropertiesMap);

            // Each document's id is taken from its PAIR_ID field, and the OVERWRITE mode string is
            // passed to the client as is.
            CreateRequest createRequest = new CreateRequest(indexName,typeName,
                    taggedDataForIndex,DataStoreConstants.PAIR_ID,"OVERWRITE");

            BulkResponse bulkResponse = client.bulk(createRequest);

            // The refresh runs only when every bulk item succeeded; it makes the new documents
            // visible to the searches in the read methods.
            if (bulkResponse.hasFailures()) {
                throw new DataStoreException(
                        "Error on storing the clusters to ES for project :" + projectName);
            } else {
                client.refreshIndex(indexName);
            }
        }catch (Exception e){
            throw new DataStoreException(e);
        }
    }

    /**
     * Hits come back in whatever order the search returns, since no sort is set.
     */
    @Override
    public List<TaggedDataPair> getVariationData(String projectName) throws DataStoreException {
        List<TaggedDataPair> taggedData = new ArrayList<>();
        String indexName = DataStoreIndexConfig
                .getIndexName(projectName,DataStoreIndexConfig.IndexOperation.TAGGING.name());
        // A missing index means nothing was stored, so the empty list created above is returned
        // instead of an error.
        if (client.indexExists(indexName)) {

            QueryBuilder queryBuilder = QueryBuilder.builder();
            queryBuilder.matchAll(new HashMap<>());
            Query query = new Query(queryBuilder);

            SearchBuilder searchBuilder = SearchBuilder.builder().query(query);
            searchBuilder.size(MAXSIZE);
            Search search = new Search(searchBuilder);
            SearchRequest searchRequest = new SearchRequest(indexName,indexName + DataStoreConstants._TYPE,
                    search,false);
            //Call search API
            SearchResults searchResults = client.search(searchRequest);
            List<Map<String, String>> searchList = searchResults.getCandidates();

            taggedData = DataStoreConverter.convertIndexDataToTaggedData(searchList);
        }

        return taggedData;
    }

    /**
     * Does nothing when the project has no index, so calling it twice is harmless.
     */
    @Override
    public void deleteStore(String projectName) {
        String indexName = DataStoreIndexConfig
                .getIndexName(projectName,DataStoreIndexConfig.IndexOperation.TAGGING.name());
        if (client.indexExists(indexName)) {
            client.deleteIndex(indexName);
        }
    }

    /**
     * startIndex is used as 1-based. The fetched page begins at pair startIndex, so pair i is read
     * from position i - startIndex of it, and at most endIndex - startIndex pairs are returned.
     */
    @Override
    public List<TaggedDataPair> getVariationData(String projectName, int startIndex, int endIndex) throws DataStoreException {
        // Example: with startIndex 5 and endIndex 8, the helper asks for at most 3 hits from
        // offset 4.
        List<TaggedDataPair> taggedDataPairList = getStoredTaggedDataFromES(projectName, startIndex, endIndex);
        if (taggedDataPairList == null) {
            throw new DataStoreException(
                    String.format("Variation for project: %s does not exists", projectName));
        }
        List<TaggedDataPair> askedTaggedDataPair = new ArrayList<>();
        if (taggedDataPairList != null) {
            // A start past the end of the pairs gives an empty page, and so an empty list.
            if (taggedDataPairList.isEmpty()) {
                return askedTaggedDataPair;
            }
            // Stops at whichever comes first, the number of pairs fetched or endIndex. Example: if
            // only 2 of 3 come back, i takes the values 5 and 6 and copies positions 0 and 1.
            for (int i = startIndex; i < startIndex + taggedDataPairList.size() && i < endIndex; i++) {
                askedTaggedDataPair.add(taggedDataPairList.get(i - startIndex));
            }
            return askedTaggedDataPair;
        } else {
            throw new DataStoreException(
                    String.format("Variation for project: %s does not exists", projectName));
        }
    }

    /**
     * Fetches the hits from the 1-based position start with page size end - start. For example,
     * start 10 and end 30 gives from offset 9, size 20.
     */
    private List<TaggedDataPair> getStoredTaggedDataFromES(String projectName,
                                                           int start, int end) throws DataStoreException {

        List<TaggedDataPair> taggedData = new ArrayList<>();
        String indexName = DataStoreIndexConfig
                .getIndexName(projectName,DataStoreIndexConfig.IndexOperation.TAGGING.name());
        // With no index, the empty list created above is returned, not null.
        if (client.indexExists(indexName)) {
            QueryBuilder queryBuilder = QueryBuilder.builder();
            queryBuilder.matchAll(new HashMap<>());
            Query query = new Query(queryBuilder);

            SearchBuilder searchBuilder = SearchBuilder.builder().query(query);
            // A start of 0 or less gives a negative offset, and an end not above start gives a
            // size of zero or less; both are passed to the search unchanged.
            searchBuilder.from(start - 1);
            searchBuilder.size(end - start);

            Search search = new Search(searchBuilder);
            SearchRequest searchRequest = new SearchRequest(indexName,indexName + DataStoreConstants._TYPE,
                    search,false);
            //Call search API
            SearchResults searchResults = client.search(searchRequest);
            List<Map<String, String>> searchList = searchResults.getCandidates();

            taggedData = DataStoreConverter.convertIndexDataToTaggedData(searchList);
        }
        return taggedData;
    }

}
