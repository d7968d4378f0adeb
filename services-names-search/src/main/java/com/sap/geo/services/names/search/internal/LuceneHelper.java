package com.sap.geo.services.names.search.internal;

import java.io.Reader;

import org.apache.lucene.analysis.ASCIIFoldingFilter;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseTokenizer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.util.Version;

final class LuceneHelper {

    private LuceneHelper() {
    }

    /**
     * Builds the default Lucene analyzer having the following behavior:
     * it gets the text tokens and lower case them + ASCII fold them.
     * 
     * @return the created analyzer.
     */
    static Analyzer getAnalyzer() {
        return new CustomAnalyzer();
    }

    private static final class CustomAnalyzer extends Analyzer {

        @Override
        public TokenStream tokenStream(String field, Reader reader) {
            // LowerCaseTokenizer splits on non-letters, so digits are dropped; folding then maps
            // accented letters to ASCII, e.g. "Zürich" becomes "zurich".
            return new ASCIIFoldingFilter(new LowerCaseTokenizer(Version.LUCENE_32, reader));
        }
    }
}
