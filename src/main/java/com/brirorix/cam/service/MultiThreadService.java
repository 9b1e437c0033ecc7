package com.brirorix.cam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class implements multithreading for service component
 *
 */
public abstract class MultiThreadService extends Service {

	private ExecutorService executor;
	Handler handler;
	private int threadCount;
	ArrayList futures;
	public MultiThreadService(int threads) {
		this.threadCount = threads;
	}

	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Built in onCreate rather than the constructor; tasks beyond threadCount wait in the
		// pool's queue.
		this.executor = Executors.newFixedThreadPool(threadCount);
		this.handler = new Handler();
		this.futures=new ArrayList();

	}

	@Override
	public void onStart(Intent intent, int startId) {			
		ServiceTask task=new ServiceTask(this, intent);
		// Futures are only touched on the main thread: added here, removed by StopCheckTask
		// through the handler.
		futures.add(executor.submit(task));

	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		
	   // Asks the system to recreate the service if its process is killed.
	   return START_STICKY;
	}
	
	final Runnable stopCheckTask = new StopCheckTask(this);

	@Override
	public void onDestroy() {
		// Lets the tasks already submitted finish, then ends the pool's threads.
		this.executor.shutdown();
		super.onDestroy();
	}

	/**
	 * This method is for each thread execution
	 * @param intent
	 */
	protected abstract void onHandleIntent(Intent intent);



}
