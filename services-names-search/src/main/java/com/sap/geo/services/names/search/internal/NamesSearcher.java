/*
 * Runs Lucene queries against the names index through one IndexSearcher, opened in the constructor
 * and shared by every method until close. Free-text lookup splits the input with the shared
 * analyzer into OR-ed clauses on nameValue and wraps each hit as a Match that carries its score.
 * Identifier lookups combine required clauses on featureId, nameType and nameLang.
 * searchOnFeatureIdForFeatureName narrows the names by preferred language, then getBestValue picks
 * one by its exonym and transliteration flags. Each IOException caught here is rethrown as
 * SearchException, and each query returns at most MAX_NB_DOCS_TO_RETRIEVE hits.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.names.FeatureNameType;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.services.names.search.NameOutputOption;
import com.sap.geo.services.names.search.exceptions.SearchException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;

/**
 * Class used to defined the searchers on names index.
 */

class NamesSearcher {

    // Maximum number of documents to return by the search (maximum
    // number of authorized "best" hits).
    private static final int MAX_NB_DOCS_TO_RETRIEVE = 50;

    /**
     * Kept from the NamesIndex that was passed in; the searcher is opened over this directory.
     */
    private Directory directory_;
    /**
     * Opened once and reused by every query; it stays open until close() is called.
     */
    private IndexSearcher searcher_;

    NamesSearcher(NamesIndex index) {
        directory_ = index.getDirectory();
        try {
            searcher_= new IndexSearcher(directory_);
        } catch (IOException e) {
            throw new SearchException("I/O error while loading the index.", e);
        }
    }

    /**
     * Exact-token variant: each token becomes a TermQuery rather than a FuzzyQuery.
     */
    Match[] searchOnNameValue (String string) {
        return searchOnNameValue (string, false);
    }

    /**
     * Each analyzed token becomes a SHOULD clause, so a document that matches any one token is a
     * hit, ranked by Lucene's score. The returned array has one Match per returned score doc, at
     * most MAX_NB_DOCS_TO_RETRIEVE. Every bean is stamped with the raw input string so callers can
     * compare it with the stored name.
     */
    Match[] searchOnNameValue (String string, boolean useFuzzySearch) {
        
        TokenStream ts = null;
        try {
            // The input goes through the same analyzer and field name that the index uses, so the
            // produced terms can equal the indexed nameValue terms.
            ts = LuceneHelper.getAnalyzer().reusableTokenStream("nameValue", new StringReader(string));
            CharTermAttribute reusableToken = ts.getAttribute(CharTermAttribute.class); 
            
            // Clauses are only added inside the loop, so input that yields no tokens leaves this
            // query with no clauses.
            BooleanQuery query = new BooleanQuery();
            while(ts.incrementToken()) {
                if (reusableToken != null) {
                    Term aTerm = new Term("nameValue", reusableToken.toString());
                    if (useFuzzySearch) {
                        query.add(new FuzzyQuery(aTerm), BooleanClause.Occur.SHOULD);
                    } else {
                        query.add(new TermQuery(aTerm), BooleanClause.Occur.SHOULD);
                    }
                }
            }

            TopDocs topDocs = search (query);
            int totalHits = topDocs == null ? 0 : topDocs.scoreDocs.length;

            Match[] matches = new Match[totalHits];
            
            int matchIdx = 0;
            for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                Document doc = getDocument(scoreDoc);
                float score = scoreDoc.score;

                AdminFeatureBean bean = AdminFeatureBeanLuceneHelper.documentToBean(doc);
                // The unanalyzed user input is recorded, not the tokens, so later scoring sees
                // what was actually typed.
                bean.setOriginalSearchedName(string);

                matches[matchIdx++] = new Match (bean, score);
            }

            return matches;
        } catch (IOException ex) {
            throw new SearchException("I/O error while searching.", ex);
        }
    }
    
    /**
     * Returns every indexed name entry of the feature (one bean per matching document), in score
     * order and capped at MAX_NB_DOCS_TO_RETRIEVE. It returns an immutable empty list when nothing
     * matches.
     */
    List<AdminFeatureBean> searchOnFeatureIdentifier ( FeatureIdentifier featureIdentifier ) {

        BooleanQuery q = new BooleanQuery();

        Term featureIdTerm = new Term( "featureId", featureIdentifier.getID());
        TermQuery featureIdQuery = new TermQuery(featureIdTerm);
        q.add(featureIdQuery, BooleanClause.Occur.MUST);
        
        TopDocs topDocs = null;
        try {
            topDocs = searcher_.search(q, MAX_NB_DOCS_TO_RETRIEVE);
        } catch (IOException e) {
            throw new SearchException("I/O error while searching.", e);
        }

        // The emptyList shortcut spares building an ArrayList when the feature has no entries.
        if (topDocs == null || topDocs.totalHits == 0) {
            return Collections.emptyList();
        }

        List<AdminFeatureBean> beans = new ArrayList<AdminFeatureBean>();
        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
            Document doc = getDocument(scoreDoc);
            AdminFeatureBean bean = AdminFeatureBeanLuceneHelper.documentToBean(doc);
            beans.add(bean);
        }

        return beans;
    }

    /**
     * Returns null when the feature has no name of the requested type. Otherwise the preferred
     * languages are tried in list order, and the first language with at least one name decides. If
     * none match, all names of that type are used. Example: preferred [fr, en] with only English
     * names gives 0 hits for fr, which continues the loop, and the en hits are passed to
     * getBestValue.
     */
    String searchOnFeatureIdForFeatureName ( FeatureIdentifier featureIdentifier, NameOutputOption outputOption) {
        FeatureNameType featureNameType = outputOption.getFeatureNameType();
        List<String> preferredLanguages = outputOption.getPreferredLanguages();
        boolean preferTransliteration = outputOption.isPreferTransliteration(); 
        boolean preferExonym = outputOption.isPreferExonym(); 

        Term featureIdTerm = new Term( "featureId", featureIdentifier.getID());
        TermQuery featureIdQuery = new TermQuery(featureIdTerm);
        Term nameTypeTerm = new Term( "nameType", featureNameType.name());
        TermQuery nameTypeQuery = new TermQuery(nameTypeTerm);

        BooleanQuery featureNameTypeQuery = new BooleanQuery();
        featureNameTypeQuery.add(featureIdQuery, BooleanClause.Occur.MUST);
        featureNameTypeQuery.add(nameTypeQuery, BooleanClause.Occur.MUST);
        TopDocs topDocsFeatureNameType = search (featureNameTypeQuery);

        // This first query acts both as an existence check and as the fallback hit set at the end
        // of the method.
        if(topDocsFeatureNameType.totalHits == 0) {
            return null;
        }

        for(String language : preferredLanguages) {
            Term langTerm = new Term("nameLang", language);
            TermQuery langQuery = new TermQuery(langTerm);
            
            BooleanQuery q = new BooleanQuery();
            q.add(featureIdQuery, BooleanClause.Occur.MUST);
            q.add(nameTypeQuery, BooleanClause.Occur.MUST);
            q.add(langQuery, BooleanClause.Occur.MUST);
            
            TopDocs topDocs = search(q);
            if(topDocs.totalHits == 0) {
                continue;
            }
            // The list is non-empty here because totalHits is above 0, which getBestValue
            // requires.
            List<AdminFeatureBean> beans = getBeans(topDocs);
            return getBestValue(beans, preferTransliteration, preferExonym);
        }
        List<AdminFeatureBean> beans = getBeans(topDocsFeatureNameType);
        return getBestValue(beans, preferTransliteration, preferExonym);
    }

    /**
     * Sorts beans into four slots by exonym and transliteration flag, keeping the first bean of
     * each kind in list order, which is score order. The transliteration preference is applied
     * first and the exonym preference second. Example: preferTransliteration=true,
     * preferExonym=false, and only an exonym transliteration exists, so the first two branches
     * fail and the third returns it. The trailing fallback returns any filled slot, so only an
     * empty list reaches the AssertionError.
     */
    private String getBestValue(List<AdminFeatureBean> beans, boolean preferTransliteration, boolean preferExonym) {
        AdminFeatureBean firstNotExonymTransliteration = null;
        AdminFeatureBean firstNotExonymNotTransliteration = null;
        AdminFeatureBean firstExonymNotTransliteration = null;
        AdminFeatureBean firstExonymTransliteration = null;

        // The else-if chain puts each bean into at most one slot, and a bean whose slot is already
        // filled is skipped.
        for(AdminFeatureBean bean : beans) {
            if (!isExonym(bean) && isTransliteration(bean) && firstNotExonymTransliteration == null) {
                firstNotExonymTransliteration = bean;
            }
            else if (!isExonym(bean) && !isTransliteration(bean) && firstNotExonymNotTransliteration == null) {
                firstNotExonymNotTransliteration = bean;
            }
            else if (isExonym(bean) && !isTransliteration(bean) && firstExonymNotTransliteration == null) {
                firstExonymNotTransliteration = bean;
            }
            else if (isExonym(bean) && isTransliteration(bean) && firstExonymTransliteration == null) {
                firstExonymTransliteration = bean;
            }
        }

        // When transliteration is preferred, only the two transliteration slots are tried here;
        // non-transliterated names are left for the fallback below.
        if(preferTransliteration) {
            if (!preferExonym && firstNotExonymTransliteration != null) {
                return firstNotExonymTransliteration.getNameValue();
            }
            else if (preferExonym && firstExonymTransliteration != null) {
                return firstExonymTransliteration.getNameValue();
            }
            else if (firstExonymTransliteration != null) {
                return firstExonymTransliteration.getNameValue();
            }
            else if (firstNotExonymTransliteration != null) {
                return firstNotExonymTransliteration.getNameValue();
            }
        }
        else {
            if (!preferExonym && firstNotExonymNotTransliteration != null) {
                return firstNotExonymNotTransliteration.getNameValue();
            }
            else if (preferExonym && firstExonymNotTransliteration != null) {
                return firstExonymNotTransliteration.getNameValue();
            }
            else if (firstNotExonymNotTransliteration != null) {
                return firstNotExonymNotTransliteration.getNameValue();
            }
            else if (firstExonymNotTransliteration != null) {
                return firstExonymNotTransliteration.getNameValue();
            }
        }

        //quelque soient les options de recherche si jamais on a rien trouvé ci dessus
        //on peut sortir n'importe quel choix.
        if(firstNotExonymNotTransliteration != null) {
            return firstNotExonymNotTransliteration.getNameValue();
        }
        else if(firstNotExonymTransliteration != null) {
            return firstNotExonymTransliteration.getNameValue();
        }
        else if(firstExonymNotTransliteration != null) {
            return firstExonymNotTransliteration.getNameValue();
        }
        else if(firstExonymTransliteration != null) {
            return firstExonymTransliteration.getNameValue();
        }
        else {
            // Reached only when beans is empty, because every bean falls into one of the four
            // slots.
            throw new AssertionError("Should have found at least one name here!");
        }
    }

    /**
     * The list is presized with totalHits, which can exceed the number of score docs actually
     * returned; this affects only the initial capacity.
     */
    private List<AdminFeatureBean> getBeans(TopDocs topDocs)  {
        List<AdminFeatureBean> beans = new ArrayList<AdminFeatureBean>(topDocs.totalHits);
        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
            Document doc = getDocument(scoreDoc);
            AdminFeatureBean bean = AdminFeatureBeanLuceneHelper.documentToBean(doc);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * A null flag counts as false, so names without the attribute are treated as not
     * transliterated.
     */
    private boolean isTransliteration(AdminFeatureBean bean) {
        return bean.isTransliteration() != null && bean.isTransliteration();
    }

    /**
     * A null flag counts as false, so names without the attribute are treated as endonyms.
     */
    private boolean isExonym(AdminFeatureBean bean) {
        return bean.isExonym() != null && bean.isExonym();
    }

    /**
     * CorruptIndexException is a subclass of IOException; both are mapped to the same
     * SearchException.
     */
    private Document getDocument(ScoreDoc scoreDoc)  {
        try {
            return searcher_.doc(scoreDoc.doc);
        } catch (CorruptIndexException e) {
            throw new SearchException("I/O error while searching.", e);
        } catch (IOException e) {
            throw new SearchException("I/O error while searching.", e);
        }
    }

    /**
     * All queries that go through this helper share the MAX_NB_DOCS_TO_RETRIEVE cap.
     */
    private TopDocs search(Query q) {
        try {
            return searcher_.search(q, MAX_NB_DOCS_TO_RETRIEVE);
        } catch (IOException e) {
            throw new SearchException("I/O error while searching.", e);
        }
    }

    void close() {
        try {
            searcher_.close();
        } catch (IOException e) {
            throw new SearchException("I/O error while closing the index.", e);
        }
    }

    /**
     * Closes the searcher when the object is garbage-collected; the finally block makes
     * super.finalize run even if close throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        }
        finally {
            super.finalize();
        }
    }
}
