package tv.zenlemex.core.network.exception;

/**
 * 数据无效，不能继续处理
 */
public class InvalidException extends RuntimeException {
}
