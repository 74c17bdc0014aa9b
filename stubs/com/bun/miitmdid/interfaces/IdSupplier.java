// Stand-in for the MSA device-identifier SDK's id holder (not the real SDK): only the OAID is read.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
