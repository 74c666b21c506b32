package com.prinora.domain.exceptions;

import app.core2.AnalyticsEvents;

public class WolaException extends Exception {
    /**
     * Reporting is skipped while this is null.
     */
    public static AnalyticsEvents logger;

    public final int   code;

    public WolaException(int code) {
        // Reports by default, with a null message.
        this(null, code, true);
    }

    public WolaException(String message, int code, boolean report) {
        super(message);
        // code is assigned before reporting because toString includes it.
        this.code = code;
        // Reports the exception when a logger has been installed
        if(report && logger != null)
            logger.logErrorRemote("WolaException", toString() );
    }

    @Override
    public String toString() {
        String message = getLocalizedMessage();
        return message != null ?
                "WolaException("+ code +", "+ message +")" :
                "WolaException("+ code +")";
    }
}
