package com.sap.geo.repository.names.navteq.levels012c;

import com.sap.geo.repository.names.IndexableByNames;
import com.sap.geo.repository.names.TSVIndexableByNames;

import java.net.URL;

final class Levels012cNavteqNames {
    private Levels012cNavteqNames() {}
    
    /**
     * Resources resolve next to this class. true marks the names file as gzipped, and "NAVTEQ"
     * becomes every identifier's repository id.
     */
    static IndexableByNames getIndexableByNames() { // whoever is calling this method does not carry about where the data come from
        final URL url = Levels012cNavteqNames.class.getResource("names.csv.gz");
        final URL urlTimestamp = Levels012cNavteqNames.class.getResource("timestamp.txt");
        return new TSVIndexableByNames(url, true, "NAVTEQ", urlTimestamp);
    }
}
