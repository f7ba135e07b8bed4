package tv.zenlemex.core.rx;

/**
 * 请求在 IO 线程执行，结果回到主线程（同 ResponseTransformer）
 */
public class NormalSchedulerTransformer<T> extends ResponseTransformer<T> {
}
