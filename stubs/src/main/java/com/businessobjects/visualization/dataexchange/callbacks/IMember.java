/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.callbacks;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;

public interface IMember {
    Object getValue();

    int getLevel();

    ClientInfoHolder getClientInfo();

    InfoHolder getDriverInfo();

    /** The index of the member's dimension in its feed. */
    int getDimensionIndex();
}
