package io.jallario.messenger.api.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.text.similarity.LevenshteinDistance;

/**
 * This class is used for searching strings by similarity.
 */
public final class Search {
    private static Map<Integer, List<String>> results = new TreeMap<>();
    
    private Search() {}
    
    /**
     * Searches for a value within a data set to determine the most similar results using {@link LevenshteinDistance}.
     * 
     * @param search - The search string.
     * @param data - The data set of strings.
     * @param numResults - The maximum number of results to display.
     * @return A list containing the most similar strings determined by {@link LevenshteinDistance}.
     */
    public static List<String> search(String search, String[] data, int numResults) {
        for(int i = 0; i < data.length; i++) {
            int dist = LevenshteinDistance.getDefaultInstance().apply(search, data[i]);
            results.computeIfAbsent(dist, d -> new ArrayList<>()).add(data[i]);
        }
        
        List<String> values = new ArrayList<>();
        int count = 0;
        for(int i : results.keySet()) {
            for(String same : results.get(i)) {
                if(count >= numResults) break;
                values.add(same);
                count++;
            }
        }
        
        results.clear();
        
        return values;
    }
    
}
