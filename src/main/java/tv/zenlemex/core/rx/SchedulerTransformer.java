package tv.zenlemex.core.rx;

/**
 * 在 IO 线程执行，结果回到主线程（同 ResponseTransformer）
 */
public class SchedulerTransformer<T> extends ResponseTransformer<T> {
}
