/*
 * Handler that just keeps a Context; its implicit super() binds it to the Looper of the thread
 * that creates it.
 */
package com.bradedex.jinkehome.Banner;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context=context;
	}
}
