/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.common;

/** Information the client attaches to data (the stand-in's host attaches none). */
public class ClientInfoHolder {
}
