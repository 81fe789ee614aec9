/*
 * Provides one lazily created shared instance of the FiveOneCallback bridge, returns that type
 * from init, and holds a global debug flag that pay sends with each recharge request.
 */
package com.brinevia.dragonsdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;

public class DragonSDK extends FiveOneCallback
{
    private DragonSDK()
    {
    }

    public static  boolean ISDEBUG = false;

    private static DragonSDK dragonGameSDK;

    public static DragonSDK getInstance()
    {
        if (dragonGameSDK == null) {
            dragonGameSDK = new DragonSDK();
        }
        return dragonGameSDK;
    }

    @Override
    public DragonSDK init(Context context, InitParam param) {
        return (DragonSDK)super.init(context, param);
    }

    public void openDebug() {
        ISDEBUG = true;
    }
}
