/*
 * UniaService.onBind returns this binder, and UniaServiceConnection casts it to fetch the service
 * object.
 */
package com.pelsavio.virdroid.service;

import android.os.Binder;

public class UniaBinder extends Binder
{
	final UniaService service;

	public UniaBinder(UniaService service) {
		this.service = service;
	}

	public UniaService getService() {
		return service;
	}
}
