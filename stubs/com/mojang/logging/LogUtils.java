/*
 * Names each logger after the calling class.
 */
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mojang {@code LogUtils} 的替身（stubs/，非原版代码）：以调用者的类名取 slf4j 日志记录器。
 */
public final class LogUtils {

    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    private LogUtils() {}
}
