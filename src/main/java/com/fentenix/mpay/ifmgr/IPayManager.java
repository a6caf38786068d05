package com.fentenix.mpay.ifmgr;

import android.app.Activity;

/** The pay plug-in's entry, loaded by name (com.fentenix.pay.api.android.PayProxy). */
public interface IPayManager {

    void init(Activity act, String waresId);

    /**
     * Both forms are implemented by the plug-in; a change here needs a plug-in built against it.
     */
    void init(Activity act, String waresId, int sdkType, String thirdParam);
}
