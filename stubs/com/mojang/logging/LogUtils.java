// Stand-in for com.mojang.logging.LogUtils (Mojang), written for this project: only the members its code calls.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** returns the SLF4J logger for the calling class */
    public static Logger getLogger() { return LoggerFactory.getLogger(WALKER.getCallerClass()); }
}
