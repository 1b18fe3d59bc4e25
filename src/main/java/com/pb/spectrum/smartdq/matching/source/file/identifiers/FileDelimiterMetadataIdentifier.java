package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.smartdq.matching.common.source.SourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Guesses the field delimiter from up to the first 50 lines. It needs the encoding and qualifier
 * stored by identifiers that run before it.
 */
public class FileDelimiterMetadataIdentifier implements MetadataIdentifier {

	private Log log = LogFactory.getLog(getClass());

	private MetadataIdentifierManager metadataIdentifierManager;

	public void setMetadataIdentifierManager(MetadataIdentifierManager metadataIdentifierManager) {
		this.metadataIdentifierManager = metadataIdentifierManager;
	}
	
	private static final List<Character> REGEX_SPECIAL_CHARACTERS = Arrays.asList('\\','[','^','$','.','|','?','*','+',')','(','}','{','#');

	/**
	 * For each delimiter this method counts how many of the top rows share the
	 * most common column count. The delimiter with the highest such count is
	 * picked, but only if that count is more than one.
	 */
	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata) {
		try {
			Map<String,String> allDelimiters = metadataIdentifierManager.getFieldDelimiters();
			
			String encoding = (String) fileMetadata.get(SourceUtil.KEY_ENCODING);
			String textQualifier = (String) fileMetadata.get(SourceUtil.KEY_QUALIFIER);
			
			InputStreamReader inputStreamReader;
			if (null != encoding) {
				inputStreamReader = new InputStreamReader(inputStream, encoding);
			} else {
				inputStreamReader = new InputStreamReader(inputStream);
			}
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			List<String> firstFiftyRecords = getFirstFiftyRecords(bufferedReader);
			
			char qualifier = Character.MIN_VALUE;
			if(!SourceUtil.VALUE_NONE.equals(textQualifier)) {
				qualifier = textQualifier.charAt(0);
			}
			
			Map<String, Integer> delimitersMaxSplitOccurrence = new HashMap<String, Integer>();
			for(Map.Entry<String, String> delimEntry : allDelimiters.entrySet()) {
				String delim = delimEntry.getValue();
				String pattern;
				// The symbols are escaped before they go into the pattern, so that the pattern's own
				// quantifiers stay unescaped whatever the symbols are.
				String symbol = sanitizeRegexPattern(delim, delim, qualifier);
				String quote = sanitizeRegexPattern(String.valueOf(qualifier), delim, qualifier);
				if(qualifier != Character.MIN_VALUE) {
					// Matches the delimiter only when an even number of qualifiers follows it up
					// to line end, i.e. outside quoted text. With ',' and '"', a,"b,c",d splits
					// into 3 columns, because the inner comma has one quote after it.
					pattern = String.format("[%s](?=([^%s]*%s[^%s]*%s)*$)", symbol, quote, quote, quote, quote);
				} else {
					// The delimiter is used as a one-character class.
					pattern = String.format("[%s]", symbol);
				}
				// Entries are keyed by delimiter value, so two names sharing one value collapse
				// into a single entry.
				delimitersMaxSplitOccurrence.put(delimEntry.getValue(), getDelimiterMaxSplitOccurrence(firstFiftyRecords, pattern));
			}
			
			// Picks the delimiter with the most rows sharing one column count. At least two rows
			// must agree; otherwise no delimiter or record type is stored. Ties go to whichever
			// entry the HashMap yields first.
			if ((delimitersMaxSplitOccurrence.size() > 0) && (delimitersMaxSplitOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue() > 1)) {
				fileMetadata.put(SourceUtil.KEY_DELIMITER, delimitersMaxSplitOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getKey());
				fileMetadata.put(SourceUtil.KEY_RECORD_TYPE, SourceUtil.VALUE_DELIMITED);
			}
		} catch (Exception e) {
			// Should not throw here . Catch and continue the execution
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}
	
	/**
	 * Puts a backslash before each character equal to the delimiter or the qualifier, but only
	 * when either of them is in the special list. Otherwise the input is returned unchanged. For
	 * example, "|" becomes "\|".
	 */
	private String sanitizeRegexPattern(String pattern, String delimiter, char qualifier) {
		StringBuilder patternBuilder = new StringBuilder();
		if(REGEX_SPECIAL_CHARACTERS.contains(delimiter.charAt(0)) || REGEX_SPECIAL_CHARACTERS.contains(qualifier)) {
			for(char ch : pattern.toCharArray()) {
				if(Character.toString(ch).equalsIgnoreCase(delimiter) || ch == qualifier) {
					 patternBuilder.append("\\");
				}
				patternBuilder.append(ch);
			}
		} else {
			patternBuilder.append(pattern);
		}
		return patternBuilder.toString();
	}

	/**
	 * This method will collect the first fifty records from the specified file.
	 *
	 * @param bufferedReader
	 * @return
	 * @throws IOException
	 */
	private List<String> getFirstFiftyRecords(BufferedReader bufferedReader) throws IOException {
		String record = "";
		// Counts lines read. The line read after the 50th is discarded and ends the loop, so at
		// most 50 are kept.
		int size = 0;

		List<String> topFiftyRecords = new LinkedList<>();
		// Taking first fifty records from the specified file to search delimiter
		while ((record = bufferedReader.readLine()) != null) {
			// Taking max upto first 50 records
			if (size++ < 50) {
				topFiftyRecords.add(record);
			} else {
				// Breaking from the loop when it reaches to fifty.
				break;
			}
		}
		return topFiftyRecords;
	}

	/**
	 * This method splits the top records with the given pattern and returns how
	 * many of them share the most common column count (records with a single
	 * column are ignored).
	 *
	 * @param topFiftyRecords
	 * @param pattern
	 * @return
	 */
	private Integer getDelimiterMaxSplitOccurrence(List<String> topFiftyRecords, String pattern) {
		// Maps a column count to the number of rows that have it.
		Map<Integer, Integer> recordSplitOccurrenceMap = new HashMap<>();
		for (String record : topFiftyRecords) {
			// The limit of -1 keeps trailing empty fields, so "a,b," counts as 3 columns.
			String[] recordArray = record.split(pattern, -1);
			int columnCount = recordArray.length;
			// Rows the pattern does not split are ignored, so a delimiter absent from the file
			// scores 0.
			if (columnCount > 1) {
				if (recordSplitOccurrenceMap.get(columnCount) == null) {
					recordSplitOccurrenceMap.put(columnCount, 1);
				} else {
					int currentCount = recordSplitOccurrenceMap.get(columnCount);
					recordSplitOccurrenceMap.put(columnCount, currentCount + 1);
				}
			}
		}
		if (recordSplitOccurrenceMap.size() > 0) {
			// Returns the size of the largest group; 40 rows with 5 columns and 10 with 6 give 40.
			return recordSplitOccurrenceMap.entrySet().stream().sorted(Map.Entry.<Integer,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();
		}
		return 0;
	}
}
