package com.garleno.bux.mobile.android.utils.view;

import android.content.Context;

public class PixelUtil
{

    private PixelUtil()
    {
    }

    private static float getDensity(Context context)
    {
        // The factor is the logical density: at density 2, 10 dp gives 20 px and 20 px gives 10 dp.
        return context.getResources().getDisplayMetrics().density;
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
