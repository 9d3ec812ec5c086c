package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

import java.util.HashMap;

/**
 * Passes values by string key into callbacks that implement AcknowledgePurchaseResponseListener.
 */
public abstract class ExtraMap implements AcknowledgePurchaseResponseListener {

    public HashMap<String, Object> extras = new HashMap<String, Object>();

}
