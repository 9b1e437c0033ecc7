package com.brirorix.cam.service;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * This class removes finished tasks and stops the service
 * once no task is left
 *
 */
final class StopCheckTask implements Runnable{
	
	private MultiThreadService service;
	StopCheckTask(MultiThreadService service){
		super();
		this.service=service;
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		ArrayList futures = service.futures;
		 for(int i=0;i< futures.size();i++){
			 Future f =(Future)futures.get(i);
			 if (f.isDone()){
				//future is done           			        			
    			 futures.remove(i);
    			 // Step back so the element shifted into slot i is checked too.
    			 i--;
    		 }
			 
		 }
		 // Stops only once every submitted task has finished.
		 if (futures.isEmpty()){
			 service.stopSelf();
		 }

	}

}
