// Stand-in for the MSA device-identifier SDK's result callback (not the real SDK).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
