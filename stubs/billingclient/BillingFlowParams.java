// Stands in for com.android.billingclient.api.BillingFlowParams (Google Play Billing).
package billingclient;

import common.Builder;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    public boolean hasPackageName;
    public Builder updateParams;
    public ArrayList legacyDetailsList;
    public List productDetailsParamsList;
}
