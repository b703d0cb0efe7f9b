/*
 * Gives the socket code one process-wide cached thread pool, so each submitted task runs on a
 * pooled or new thread without waiting for the others. getInstance is synchronized, so concurrent
 * first calls share one manager, and shutdown stops both the pool and the timer.
 */
package com.cn.melritia.manager.socket;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
	private ExecutorService executor;
	private static ThreadManager instance;
	private Timer timer;
	private WorkTaskQueue taskQueue;
	
	/**
	 * 构造方法
	 */
	private ThreadManager(){
		executor = Executors.newCachedThreadPool();
		timer = new Timer();
		taskQueue = new WorkTaskQueue();
	}
	
	/**
	 * 同步方法，单例实现
	 * @return
	 */
	public synchronized static ThreadManager getInstance(){
		if(instance==null){
			instance = new ThreadManager();
		}
		return instance;
	}
	
	/**
	 * 执行任务
	 * @param command
	 */
	public void execute(Runnable command){
		// Null tasks are ignored.
		if(command == null){
			return;
		}
		executor.execute(command);
	}
	
	public void shutdown(){
		try {
			executor.shutdown();
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private class WorkTaskQueue extends ConcurrentLinkedQueue<Runnable>{
		
		private static final long serialVersionUID = 1L;
		
		@Override
		public boolean add(final Runnable task) {
			super.add(task);
			// Only the add that makes the queue non-empty starts a runner, which runs its task and
			// then each later queued task in order. Example: adding A starts a runner, and adding
			// B while A runs only queues B.
			if(this.size() == 1){	
				executor.execute(new Runnable() {					
					@Override
					public void run() {
						// 执行队列中所有任务
						Runnable e = task;
						task.run();
						WorkTaskQueue.this.poll();
						while((e = WorkTaskQueue.this.peek())!= null){
							e.run();
							WorkTaskQueue.this.poll();
						}
					}
				});
			}
			return true;
		}
	}
}
