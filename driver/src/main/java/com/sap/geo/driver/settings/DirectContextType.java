package com.sap.geo.driver.settings;

/**
 * The context type. 
 */
public enum DirectContextType {
   /**
    * No context features are drawn.
    */
   NONE,
   /**
    * Context features only include parents of the direct features.
    */
   PARENTS,
   /**
    * Context features with the same parent than the direct features.
    */
   NEIGHBOURS
}
