// Stand-in for com.mojang.logging.LogUtils (Mojang), written for this project: only the members its code calls.
package com.mojang.logging;

import org.slf4j.Logger;

public final class LogUtils {
    /** returns the SLF4J logger for the calling class */
    public static Logger getLogger() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
