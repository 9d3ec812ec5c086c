// Stand-in for the legacy Play Store In-app Billing v3 AIDL interface com.android.vending.billing.IInAppBillingService
// (never published as a library): only the call the code makes. No service implements it here, so nothing is owned.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
}
