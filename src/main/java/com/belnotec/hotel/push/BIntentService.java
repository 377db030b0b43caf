package com.belnotec.hotel.push;

import android.content.Context;

import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.utils.LogUtil;
import com.igexin.sdk.GTIntentService;

/**
 * Receives Getui events. The client id is kept in DApplication.cid, from where the main screens
 * bind this device to the user.
 */
public class BIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e("onReceiveClientId -> clientid = " + clientid);
        DApplication application = DApplication.getInstance();
        if (application != null) {
            application.cid = clientid;
        }
    }
}
