/*
 * Creates a NamesRepository backed by the NAVTEQ names data bundled with this package.
 */
package com.sap.geo.repository.names.navteq.levels012c;

import com.sap.geo.repository.names.NamesRepository;

public final class NavteqNamesLevels012cFactory {
    private NavteqNamesLevels012cFactory() { }

    public static NamesRepository create() {
        // Each call builds a new repository over a newly created index.
        return new NamesRepository(Levels012cNavteqNames.getIndexableByNames());
    }
}
