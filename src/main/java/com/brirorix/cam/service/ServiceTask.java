package com.brirorix.cam.service;

import android.content.Intent;

/**
 * This class implements runnable for service component
 *
 */
final class ServiceTask implements Runnable{
	
	private MultiThreadService service;
	private Intent intent;
	public ServiceTask(MultiThreadService service,Intent intent){
		this.service=service;
		this.intent=intent;
	}

	@Override
	public final void run() {
         // Runs on a pool thread; the stop check is posted back to the service's handler thread.
         service.onHandleIntent(this.intent);
		 // stop the service if all tasks are done
		service.handler.post(service.stopCheckTask);		
	}
}
