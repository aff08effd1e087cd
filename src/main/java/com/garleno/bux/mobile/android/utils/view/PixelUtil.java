package com.garleno.bux.mobile.android.utils.view;

import android.content.Context;

public class PixelUtil
{

    private PixelUtil()
    {
    }

    private static float getDensity(Context context)
    {
        // The factor is xdpi over 160: at 320 xdpi, 10 dp gives 20 px and 20 px gives 10 dp.
        return context.getResources().getDisplayMetrics().xdpi / 160f;
    }

    public static int dpToPx(Context context, int dp)
    {
    	return (int) Math.round(dp * getDensity(context));
    }

    public static int pxToDp(Context context, int px)
    {
    	return (int) Math.round(px / getDensity(context));
    }    
    
}
