package com.app.library.utils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** 
 * （1）使用Executors工具类创建线程池 
 * （2）ExecutorService的主要接口介绍 
 *      异步任务 Runnable 不返回数据 
 *     Future submit(Runnable task) 返回Future对象表示异步调用结果 
 *     Future submit(Runnable task, T result) 指定result返回 
 *     Future submit(Callable task) 返回一个Future对象表示异步调用结果  
 *     批量异步任务  List<Callable<T>> 结果用List<Future<T>>返回  
 *     List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) 返回Future对象列表 
 *     List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,long timeout, TimeUnit unit) 超过指定时间未完成的任务被取消 
 *     Tasks - 任务集合 
 *     long timeout - 最长等待时间 
 *     unit - 参数timeout的时间单位 
 *     批量异步任务只返回 最快返回的异步任务结果，其余任务不一定执行 
 *     <T> T invokeAny(Collection<? extends Callable<T>> tasks)  
 *     <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout,TimeUnit unit)  
 *     tasks - 任务集合 
 *     long timeout - 最长等待时间 
 *     unit - 参数timeout的时间单位 
 *     异步结果返回 
 *       <T> Future<T> submit(Callable<T> task) 提交 一个Callable类型的任务并返回Future对象 
 *   <T> Future<T> submit(Runnable task, T result)  指定result返回 
 *    Future<?> submit(Runnable task) Runnable则返回null 
 * （3）关闭ExecutorService的主要方法 
 *    void shutdown() 
 *   一旦关闭，接收新的任务会被拒绝  已提交的任务继续执行 
 *   <P>
 *   List<Runnable> shutdownNow()
 *    阻止等待任务启动 并试图停止当前正在执行的任务  
 *    返回等待执行的任务列表
 * （4）isShutdown() 查询是否关闭 isTerminated() 任务是否已经完成  
 */  

public class ThreadUtil {
    /**
     * 3种线程池
     */
    public enum Type {
        FixedThread, CachedThread, SingleThread
    }

    /**
     * 异步任务
     */
    private ExecutorService exec;
    /**
     * 定时任务
     */
    private ScheduledExecutorService scheduleExec;

    /**
     * This constructor is never called. It only hides the no-argument form, so callers must pass a
     * type and size.
     */
    private ThreadUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Every instance creates two pools: a scheduled pool of `number` core threads for timed tasks,
     * and a separate one for async work. number is ignored for SingleThread and CachedThread, but
     * still sizes the scheduled pool. newFixedThreadPool and newScheduledThreadPool throw
     * IllegalArgumentException when number is out of range. A null type throws
     * NullPointerException at the switch.
     */
    public ThreadUtil(Type type, int number) {
        //定时任务
        scheduleExec = Executors.newScheduledThreadPool(number);
        //异步任务
        switch (type) {
            case FixedThread:
                exec = Executors.newFixedThreadPool(number);
                break;
            case SingleThread:
                exec = Executors.newSingleThreadExecutor();
                break;
            case CachedThread:
                exec = Executors.newCachedThreadPool();
                break;
            default:
                // Reached only if Type gains a new constant. In that case async and scheduled work
                // would share one pool.
                exec = scheduleExec;
                break;
        }

    }

    /**
     * 异步任务 Runnable 不返回数据
     */
    public void execute(Runnable command) {
        exec.execute(command);
    }

    /**
     * 异步任务
     */
    public void execute(List<Runnable> commands) {
        for (Runnable command : commands) {
            exec.execute(command);
        }
    }

    /**
     * 关闭线程池，不再接收新任务，已提交的任务继续执行
     */
    public void shutDown() {
        // Both the async pool and the scheduled pool are shut down.
        exec.shutdown();
        scheduleExec.shutdown();
    }

    /**
     * 立即关闭，试图停止正在执行的任务
     *
     * @return 等待执行的任务列表
     */
    public List<Runnable> shutDownNow() {
        // Returns the async pool's queued tasks that never started. Running tasks only get an
        // interrupt and may keep going. The scheduled pool is stopped as well.
        scheduleExec.shutdownNow();
        return exec.shutdownNow();
    }

    /**
     * 是否已关闭
     */
    public boolean isShutDown() {
        return exec.isShutdown();
    }

    /**
     * 任务是否已经完成
     */
    public boolean isTerminated() {
        // True only after shutDown or shutDownNow has been called and every task has finished.
        return exec.isTerminated();
    }

    /**
     * 指定超时时间
     *
     * @throws InterruptedException
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Returns false if the timeout passes first. It covers the async pool only, not the
        // scheduled one.
        return exec.awaitTermination(timeout, unit);
    }

    /**
     * 提交任务有返回数据
     */
    public <T> Future<T> submit(Callable<T> task) {
        return exec.submit(task);
    }

    /**
     * 指定返回的结果
     */
    public <T> Future<T> submit(Runnable task, T result) {
        return exec.submit(task, result);
    }

    /**
     * 提交异步任务无返回值
     */
    public Future<?> submit(Runnable task) {
        return exec.submit(task);
    }

    /**
     * 指定异步任务列表 返回Future对象
     *
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return exec.invokeAll(tasks);
    }

    /**
     * 线程池执行任务 超时未完成的任务被取消
     *
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        // Blocks until all tasks finish or the timeout passes. Tasks still unfinished are
        // cancelled, so get() on them throws CancellationException.
        return exec.invokeAll(tasks, timeout, unit);
    }

    /**
     * 任何一个任务完成 则返回这个任务的结果
     *
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        // Blocks until one task completes without throwing and returns its result. Remaining tasks
        // are cancelled. ExecutionException means every task failed.
        return exec.invokeAny(tasks);
    }

    /**
     * 任务超时时间内没完成 则抛出TimeoutException
     *
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return exec.invokeAny(tasks, timeout, unit);
    }

    /**
     * 延迟时间开启定时任务
     */
    public ScheduledFuture<?> schedule(final Runnable command, long delay, TimeUnit unit) {
        return scheduleExec.schedule(command, delay, unit);
    }

    /**
     * 延迟时间开启有返回值的定时任务
     */
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduleExec.schedule(callable, delay, unit);
    }

    /**
     * 延迟指定时间开始 指定周期重复任务
     */
    public ScheduledFuture<?> scheduleWithFixedRate(final Runnable command, long initialDelay, long period, TimeUnit unit) {
        // The period is measured start to start. If a run takes longer than the period, the next
        // run starts late instead of running concurrently. An exception suppresses all later runs.
        return scheduleExec.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * @param delay        任务结束后与 下一个任务开始执行的 间隔时间
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay is measured from the end of one run to the start of the next. As at fixed
        // rate, a thrown exception stops repetition.
        return scheduleExec.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
